/*
 * Hands an incoming chat push over to ChatMessageService. The JSON string in the
 * "notificationJson" extra is copied, unparsed, under chatMessageKey into a service start intent.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChatMessageReceiver extends BroadcastReceiver {
	/**
	 * Extra key shared with ChatMessageService, which reads the payload under this same name.
	 */
	public static final String chatMessageKey = "ChatMessage";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent notificationServiceIntent = new Intent(context, ChatMessageService.class);
		String encodedNotificationDataJson = intent.getExtras().getString("notificationJson");
		notificationServiceIntent.putExtra(chatMessageKey, encodedNotificationDataJson);
		context.startService(notificationServiceIntent);
	}
}
