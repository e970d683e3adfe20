/*
 * First stage of the version update. It shows a rotating spinner, runs the database update in the
 * background and, on success, chains to UpdateVersionWebTask. Any exception is logged and leads to
 * the update error dialog; the result is 1 for success and 3 for failure.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.authenticator.AgenttoUpdateVersion;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;

public class UpdateDatabaseTask extends AsyncTask<Void, Void, Integer>  {
	
	final AgenttoUpdateVersion version;

   private UpdateDatabaseTask(AgenttoUpdateVersion version)
	{
		this.version = version;
	}

	// The second parameter is not used.
	public UpdateDatabaseTask(AgenttoUpdateVersion version, UpdateDatabaseTask ignored)
	{
		this(version);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AgenttoUpdateVersion.getSpinner(version).setVisibility(View.VISIBLE);
		AgenttoUpdateVersion.getSpinner(version).startAnimation(AnimationUtils.loadAnimation(version.getApplicationContext(), R.anim.rotate_infinte));
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		return updateDatabase(params);
	}

	protected Integer updateDatabase(Void... params) {
		try {
			AgenttoUpdateVersion.callUpdateDatabase(version);
		} catch (Exception ex) {
			Logger.error("UPDATEVERSION",
					"Error while updating DB.", ex);
			return 3;
		}
		return 1;
	}

	protected void onPostExecute(Integer result) {
		handleDatabaseResult(result);
	}

	protected void handleDatabaseResult(Integer result) {
		super.onPostExecute(result);
		// Only 1 continues to the web stage; every other value, including 3, shows the error
		// dialog.
		switch (result) {
		case 1:
			new UpdateVersionWebTask(version).execute();
			break;
		default:
			AgenttoUpdateVersion.callShowUpdateErrorDialog(version);
			break;
		}
	}
}
