/*
 * Refreshes the activity's pager adapter on every message, ignoring its contents, so posting any
 * message redraws the notification pages.
 */
package agentto;

import agentto.application.shell.control.explorer.notification.NotificationsActivity;

import android.os.Handler;
import android.os.Message;

public class NotificationsHandler extends Handler {
	final NotificationsActivity activity;

	public NotificationsHandler(NotificationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.pagerAdapter.notifyDataSetChanged();
	}
}
