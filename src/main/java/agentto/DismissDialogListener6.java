/*
 * Dismisses the dialog stored on the owning presenter's activity when a dialog button is pressed;
 * the button's `which` value is ignored.
 */
package agentto;

import agentto.application.shell.control.explorer.notification.NotificationsActivity;

import android.content.DialogInterface;

class DismissDialogListener6 implements DialogInterface.OnClickListener {
	final NotificationsPresenter owner;

	DismissDialogListener6(NotificationsPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((NotificationsActivity) owner.activity).getDialog().dismiss();
	}
}
