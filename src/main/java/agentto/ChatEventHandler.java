/*
 * Dispatches the four chat message codes of OrganizationDetailsActivity to activity calls; other
 * codes are ignored.
 */
package agentto;

import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the chat events posted through OrganizationDetailsActivity.postMessage on the UI thread.
 */
public class ChatEventHandler extends Handler {

	final OrganizationDetailsActivity activity;

	public ChatEventHandler(OrganizationDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Refresh goes through the static accessor, and show reloads the list. Hide and
		// new-message only toggle the news marker.
		case OrganizationDetailsActivity.MSG_REFRESH_CHAT:
			OrganizationDetailsActivity.refreshChatFromActivity(activity);
			break;
		case OrganizationDetailsActivity.MSG_SHOW_CHAT:
			activity.refreshChatList();
			break;
		case OrganizationDetailsActivity.MSG_HIDE_CHAT:
			activity.setNewsVisible(false);
			break;
		case OrganizationDetailsActivity.MSG_NEW_MESSAGE:
			activity.setNewsVisible(true);
			break;
		}
	}
}
