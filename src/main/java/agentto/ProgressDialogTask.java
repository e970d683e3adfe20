/*
 * Runs a device logout on a background thread while a progress dialog shows. The constructor
 * inflates the dialog layout through the receiver's context. onPreExecute shows the dialog with
 * the logout text before the work starts, doInBackground splits the given id and has
 * EndPointNotFoundReceiver delete that device, and onPostExecute dismisses the dialog.
 */
package agentto;

import agentto.application.R;
import agentto.application.agentto.EndPointNotFoundReceiver;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ProgressDialogTask extends AsyncTask<String, Integer, Void> {

	final EndPointNotFoundReceiver receiver;
	LayoutInflater layoutInflater;
	View dialogView;
	private ProgressDialogHelper progressDialog;

	public ProgressDialogTask(EndPointNotFoundReceiver receiver) {
		this.receiver = receiver;

		layoutInflater = (LayoutInflater) EndPointNotFoundReceiver.getContext(receiver).getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		// The receiver's context must be an Activity, or this cast throws ClassCastException
		// during construction.
		ViewGroup rr = (ViewGroup) ((Activity) (EndPointNotFoundReceiver.getContext(receiver))).findViewById(R.id.root_layout);

		// rr only supplies layout params; the inflated layout is returned detached. If
		// root_layout is missing, rr is null and the layout is inflated without them.
		dialogView = layoutInflater.inflate(R.layout.custom_progressdialog, rr, false);
        progressDialog = new ProgressDialogHelper(EndPointNotFoundReceiver.getContext(receiver), dialogView);		
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setLoadingText(EndPointNotFoundReceiver.getContext(receiver).getString(R.string.shell_control_explorer_console_agentto_logout_processing));
		progressDialog.show();
		progressDialog.applyContentView();
		progressDialog.setOnKeyListener(new BackKeyListener3(this));
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params) {
		return executeLogout(params);
	}

	/**
	 * Expects params[0] shaped as "first#second". "a#b" deletes with "a" and "b", and "a#b#c"
	 * ignores "c". "a" or "a#" leaves one element, because split drops trailing empty parts, so
	 * data[1] throws ArrayIndexOutOfBoundsException.
	 */
	protected Void executeLogout(String... params) {
		String deviceId = params[0];
		
		String[] data = deviceId.split("#");
		EndPointNotFoundReceiver.deleteDeviceForUser(receiver, data[0], data[1]);

		return null;
	}	

	@Override
	protected void onPostExecute(Void result) {
		dismissProgress(result);
	}

	/**
	 * Dismisses only while the dialog is showing and ignores any exception from dismiss, so the
	 * post step does not fail here.
	 */
	protected void dismissProgress(Void result) {
		if (progressDialog.isShowing()) {
			try{
				progressDialog.dismiss();
			} catch(Exception ex){
			}
		}
		super.onPostExecute(result);
	}
}
