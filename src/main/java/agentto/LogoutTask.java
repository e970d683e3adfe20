/*
 * Runs logout behind a progress dialog. In the background it asks the server to delete this
 * device, then clears local state through LogoutHelper; on completion it dismisses the dialog and
 * finishes the screen. Its single parameter is the profileId#deviceId string built by
 * AgenttoPresenter.logout.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

class LogoutTask extends AsyncTask<String, Void, Void> {

	final AgenttoPresenter owner;
	View view;
	LayoutInflater inflater;
	
	private ProgressDialogHelper dialog;
	
	public LogoutTask(AgenttoPresenter owner) {
		super();
		this.owner = owner;
		inflater = (LayoutInflater) owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.custom_progressdialog, (ViewGroup) owner.activity.findViewById(R.id.root_layout));
		dialog = new ProgressDialogHelper(owner.activity, view);
	}
	
    @Override
    protected void onPreExecute() {
		dialog.setLoadingText(owner.activity.getString(R.string.shell_control_explorer_console_agentto_logout_processing));
		dialog.show();
		dialog.applyContentView();
		dialog.setOnKeyListener(new LogoutKeyListener(this));
        super.onPreExecute();
    }

	@Override
	protected Void doInBackground(String... params) {
		return performLogout(params);
	}

	protected Void performLogout(String... params) {
		
		// Server failures are logged and swallowed so local logout still runs; for example, "p1"
		// with no '#' splits into one part, and split[1] throws into this catch.
		try {
			String deviceWithProfile = params[0];
			String[] split = deviceWithProfile.split("#");
			final String profileId = split[0];
			final String deviceId = split[1];
			owner.deleteDeviceOnServer(profileId, deviceId);
		} catch (Exception e) {
			Logger.error("Logout", "Exception in Logout!", e);
		}
		
		LogoutHelper.logout(owner.activity);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onLogoutFinished(result);
	}
	
	protected void onLogoutFinished(Void result){
		// Errors while dismissing are ignored, so finish is still called.
		if (dialog.isShowing()){
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}	
		}
		owner.activity.finish();
		super.onPostExecute(result);
	}

}
