/*
 * Sends one registration to the server in the background while a non-cancelable progress dialog is
 * shown. The task takes the group and the item name and posts them as JSON for the current
 * profile. Back on the main thread, it either stores the group and opens the Agentto screen, or
 * shows an error dialog. That dialog's cancel and retry listeners read the controller and the
 * saved names from this task, then clear or replace controller.registerTask.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.application.shell.control.explorer.console.anticoaction.RegisterAntiCoaction;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONStringer;

class RegisterAntiCoactionTask extends AsyncTask<String, Void, Boolean>  {
	
	final AntiCoactionController controller;
	LayoutInflater inflater;
	View progressView;
	/**
	 * These are set at the start of doInBackground and read by RetryClickListener4 to resend the
	 * same pair.
	 */
	String itemName = "";
	String groupName = "";
	private final ProgressDialogHelper progressDialog ;
	
	RegisterAntiCoactionTask(AntiCoactionController controller){
		this.controller = controller;
		inflater = (LayoutInflater) this.controller.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because the root is non-null, inflate attaches the progress layout to the activity's
		// root_layout view.
		progressView = inflater.inflate(R.layout.custom_progressdialog, (ViewGroup)this.controller.activity.findViewById(R.id.root_layout));
		progressDialog = new ProgressDialogHelper(this.controller.activity, progressView);
	}
	
	@Override
	protected void onPreExecute(){
		
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		
		try{
			progressDialog.setLoadingText(this.controller.activity.getString(R.string.shell_registering));
			progressDialog.show();
			progressDialog.applyContentView();
			progressDialog.setCancelable(false);
		}
		catch(Exception ex)	{
		}
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(String... values) {
		try{
		// values must hold the group at index 0 and the item name at index 1, the order used by
		// AntiCoactionController and the retry listener.
		groupName = values[0];
		itemName = values[1];
		RegisterAntiCoaction controller = (RegisterAntiCoaction)this.controller.activity;
		PersonProfile me = PersonProfile.findFirstAsc(controller, PersonProfile.class,"",null);
		
		if (me != null){
			
			String personID = me.getProfileId();
			
			JSONStringer stringer = new JSONStringer()
			.object()
			.key("personId")
			.value(personID)
			.key("antiCoactionItem")
			.value(itemName)
			.key("antiCoactionGroup")
			.value(groupName);
			stringer.endObject();
			// For profile id 42, the URL is the favorite-places service base followed by
			// person/42/anticoactionitem.
			String url = controller.getString(R.string.integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl) + "person/" + personID + "/anticoactionitem";

			WebServiceHelper.postJson(controller, url, stringer,Priority.Low, false);
			// Returns true once postJson returns without throwing, and false when there is no
			// profile or anything throws.
			return true;
		}
		}
		catch(Exception ex)
		{
			Logger.error("REGISTER_ANTICOACTION", "Error sending the anticoaction to the servers", ex);
		}
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result){
		
		// An empty group counts as a failure, so an empty category is never saved.
		if (groupName.equals(""))
		{
			result = false;
		}
		
		if(result){
			AntiCoactionController.saveCategory(groupName, controller.activity);
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// Clearing registerTask lets a later click register again; on failure it stays set
			// until a retry replaces it or the cancel clears it.
			controller.registerTask= null;
			Intent intent = new Intent(controller.activity, Agentto.class);
			controller.activity.startActivity(intent);
			controller.activity.finish();
		}else
		{
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			
			Context ct = controller.activity;
			AlertDialogBuilder builder = new AlertDialogBuilder(ct);
			builder.setCancelable(false);
			builder.setTitle(ct.getString(R.string.shell_control_explorer_console_antiCoaction_connectionError_title));
			builder.setContent(VersionManager.withOutdatedWarning(ct, ct.getString(R.string.shell_register_anticoaction_error)));
			builder.setNegativeButton(ct.getString(R.string.shell_control_explorer_console_antiCoaction_errorCancel), new CancelClickListener5(this)) ;
			builder.setPositiveButton(ct.getString(R.string.shell_control_explorer_console_antiCoaction_errorTryAgain), new RetryClickListener4(this));
		
			builder.create().show();
			
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
		super.onPostExecute(result);
	}
}
