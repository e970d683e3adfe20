/*
 * Answers the endPoint broadcast, which only holders of the app permission can send, with a
 * warning dialog whose single button runs LogoutConfirmListener3 to finish the activity and log
 * out. It is registered only between onResume and onPause.
 */
package agentto;

import agentto.application.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LogoutReceiver extends BroadcastReceiver {
	// Logging out if agentto.intent.action.endPoint broadcast is received.
	final ActivityHelper2 helper;

	LogoutReceiver(ActivityHelper2 helper) {
		this.helper = helper;
	}

	@Override
	public void onReceive(Context context, Intent receiver) {
		showLogoutDialog();
	}

	private void showLogoutDialog() {
		AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(helper.activity);
		alertDialogBuilder.setContent(helper.activity.getString(R.string.shell_control_explorer_console_agentto_logout_message_end_point));
		alertDialogBuilder.setPositiveButton(helper.activity
				.getString(R.string.shell_control_explorer_console_agentto_logout_message_end_point_confirm_button),
				new LogoutConfirmListener3(this));
		WarningDialog alertDialog = alertDialogBuilder.create();
		// If the builder yields no dialog, the broadcast is dropped without logging out.
		if (alertDialog != null)
			alertDialog.show();
	}

}
