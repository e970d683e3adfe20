package agentto;

import android.content.DialogInterface;

/**
 * On confirmation, finishes the current activity and then passes it to LogoutHelper.logout.
 */
class LogoutConfirmListener3 implements DialogInterface.OnClickListener {
	// Action to be performed on confirmation of logout of user
	final LogoutReceiver receiver;

	LogoutConfirmListener3(LogoutReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		receiver.helper.activity.finish();
		LogoutHelper.logout(receiver.helper.activity);
	}
}
