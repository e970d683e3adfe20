/*
 * Second stage of the version update, started by UpdateDatabaseTask. It runs the post-update tasks
 * and then sends the app version. Result 1 saves the last updated version and dbIsUpToDate, opens
 * the Agentto screen and finishes the update activity. Result 2 (WebServiceUpdateException) offers
 * retry or cancel, and result 3 (any other exception) shows the update error dialog.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.authenticator.AgenttoUpdateVersion;
import agentto.application.shell.control.explorer.console.Agentto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

public class UpdateVersionWebTask extends AsyncTask<Void, Void, Integer> {

   final AgenttoUpdateVersion version;

   UpdateVersionWebTask(AgenttoUpdateVersion version)
	{
		this.version = version;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return updateWebServices(params);
	}

	protected Integer updateWebServices(Void... params) {
		try {
			// Post-update tasks run before the version is sent, and a failure in either one stops
			// the rest.
			AgenttoUpdateVersion.callRunPostUpdateTasks(version);
			AgenttoUpdateVersion.callSendAppVersion(version);
		} catch (WebServiceUpdateException ex) {
			// Caught ahead of the general Exception so that web service failures map to 2 and the
			// retry dialog.
			Logger.error("UPDATEVERSION",
					"Error while calling web methods.", ex);
			return 2;
		} catch (Exception ex) {
			Logger.error("UPDATEVERSION",
					"Error while calling web methods.", ex);
			return 3;
		}
		return 1;
	}

	protected void onPostExecute(Integer result) {
		handleUpdateResult(result);
	}

	protected void handleUpdateResult(Integer result) {
		super.onPostExecute(result);
		switch (result) {
		case 1:
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(version).edit();
			editor.putString("agentto.shell.control.explorer.wizard.version",
					AgenttoUpdateVersion.getLastVersionWithUpdate(version));
			editor.putBoolean("dbIsUpToDate", true);
			editor.commit();
			Intent intent = new Intent(version.getApplicationContext(),
					Agentto.class);
			// CLEAR_TOP removes any activities above an existing Agentto instance before the
			// update activity finishes.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			version.startActivity(intent);
			version.finish();
			break;
		case 2:
			Context context = version;
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			// Not cancellable, so the dialog closes only through its retry or cancel button.
			builder.setCancelable(false);
			builder.setTitle(context
					.getString(R.string.shell_control_explorer_console_antiCoaction_connectionError_title));
			builder.setContent(VersionManager
					.withOutdatedWarning(
							context,
							context.getString(R.string.shell_control_explorer_console_antiCoaction_connectionError)));
			builder.setNegativeButton(
					context.getString(R.string.shell_control_explorer_console_antiCoaction_errorCancel),
					new ConnectionErrorCancelListener2(this));
			builder.setPositiveButton(
					context.getString(R.string.shell_control_explorer_console_antiCoaction_errorTryAgain),
					new ConnectionErrorRetryListener2(this));
			builder.create().show();
			break;
		default:
			AgenttoUpdateVersion.callShowUpdateErrorDialog(version);
			break;
		}
	}
}
