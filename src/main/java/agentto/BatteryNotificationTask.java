/*
 * Sends the battery-notification setting chosen in Settings to the person settings web service in
 * the background. A non-cancellable progress dialog is shown from onPreExecute until
 * onPostExecute. doInBackground takes the new value as its first parameter and returns true if the
 * post completes without an exception, false otherwise; onPostExecute does not read that result.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.central.settings.Settings;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONStringer;

public class BatteryNotificationTask  extends AsyncTask {
	
	final Settings settings;

	LayoutInflater inflater;
	View view; 
	private final ProgressDialogHelper progressDialog;
	
	public BatteryNotificationTask(Settings settings) {
		this.settings = settings;
		inflater = (LayoutInflater)settings.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);        
		view = inflater.inflate(R.layout.custom_progressdialog, (ViewGroup)settings.findViewById(R.id.root_layout));
		progressDialog = new ProgressDialogHelper(settings, view);
	}

	/**
	 * The second argument is ignored.
	 */
	public BatteryNotificationTask(Settings settings, BatteryNotificationTask other) { this(settings); }
	
	@Override
	protected void onPreExecute() {
		// A dialog that is still showing is dismissed before it is set up again. Errors while
		// showing it are swallowed, so the task still runs.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		try
		{
			progressDialog.setLoadingText(settings.getString(R.string.shell_sending));        
		    progressDialog.show();
		    progressDialog.applyContentView();
		    progressDialog.setCancelable(false);
		} catch (Exception e) {
		}
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendBatteryNotificationSetting((Boolean) params[0]);
	}
	
	protected Boolean sendBatteryNotificationSetting(Boolean... params)
	{
		try
		{
			String webServiceUrl = settings.getString(R.string.integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl);
			// Uses the profile id of the first PersonProfile. Any exception during the lookup, the
			// JSON building or the post yields false.
			String profileId = PersonProfile.findFirstAsc(settings, PersonProfile.class, null, null).getProfileId();
			JSONStringer json = new JSONStringer();
			// The body is {"key":"ReceiveBatteryNotifications","value":"True"} (or "False"),
			// posted to the service URL plus person/<profileId>/settings at low priority.
			json.object().key("key").value("ReceiveBatteryNotifications").key("value").value(params[0] ? "True" : "False").endObject();
			WebServiceHelper.postJson(settings, webServiceUrl + "person/" + profileId + "/settings", json, Priority.Low, false);
			return true;
		} catch (Exception ex)
		{				
			return false;
		}
	}

}
