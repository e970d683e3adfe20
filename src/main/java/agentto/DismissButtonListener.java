/*
 * Dismisses the dialog stored on the owning presenter's activity when a view is clicked; that
 * activity must be a NotificationsActivity.
 */
package agentto;

import agentto.application.shell.control.explorer.notification.NotificationsActivity;

import android.view.View;

class DismissButtonListener implements View.OnClickListener {
	final NotificationsPresenter owner;

	DismissButtonListener(NotificationsPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		((NotificationsActivity) owner.activity).getDialog().dismiss();
	}
}
