/*
 * Counts, off the UI thread, professional notifications that have new items and unread
 * professional chat messages. It then shows the biz marker on the Agentto screen if either count
 * is above zero, and otherwise hides it with GONE, which also frees its space.
 */
package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.os.AsyncTask;
import android.view.View;

public class NotificationBadgeTask extends AsyncTask<Void, Void, Boolean> {
	final Agentto activity;

	public NotificationBadgeTask(Agentto activity){
		this.activity = activity;
	}

	public NotificationBadgeTask(Agentto activity, NotificationBadgeTask other) { this(activity); }

	@Override
	protected Boolean doInBackground(Void... params) {
		return hasPendingNotifications(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		updateBadgeVisibility(result);
	}
	
	protected Boolean hasPendingNotifications(Void... voids){
		StringBuilder where = new StringBuilder();
		int newNotifications =
				NotificationItem.countWhere(activity, NotificationItem.class, "NewNotificationsCount > 0 AND NotificationScope = 'PROFESSIONAL'");
		where.append("ChatType").append(" = '").append(ChatType.PROFESSIONAL.toString()).append("' AND ").append("Read").append(" = 'false'");
		int unreadMessages = GeolocatedChatEntity.countWhere(activity, GeolocatedChatEntity.class, where.toString());

		return newNotifications > 0 || unreadMessages > 0;
	}

	protected void updateBadgeVisibility(Boolean hasNotifications){
		if (hasNotifications){
			Agentto.getBizMarker(activity).setVisibility(View.VISIBLE);
		} else {
			Agentto.getBizMarker(activity).setVisibility(View.GONE);
		}
	}
}
