package agentto;

import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;

import android.os.Handler;
import android.os.Message;

/**
 * Receives, on the UI thread, what the chat services report from their worker threads: 5439 when
 * a message we sent was confirmed, 1437 when a new message of the open unit arrived (obj is its
 * text). Both requery the chat; a new message also shows the news mark while the chat is hidden.
 */
public class ChatMessageHandler extends Handler {

	private static final int MSG_CHAT_NEWS = 5439;
	private static final int MSG_CHAT_MESSAGE = 1437;

	final OrganizationDetailsActivity activity;

	public ChatMessageHandler(OrganizationDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CHAT_NEWS:
			OrganizationDetailsActivity.refreshChatFromActivity(activity);
			break;
		case MSG_CHAT_MESSAGE:
			OrganizationDetailsActivity.refreshChatFromActivity(activity);
			if (!OrganizationDetailsActivity.isShowingChatFromActivity(activity)) {
				activity.setNewsVisible(true);
			}
			break;
		}
	}
}
