/*
 * Turns a web-service reply broadcast for a sent chat into a ChatResponseService start. The intent
 * carries the chat row id, taken from the request id, and the raw result JSON.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.chat;

import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChatResponseReceiver extends BroadcastReceiver {

	/**
	 * Public keys shared with ChatResponseService, which reads the extras under these names.
	 */
	public static String chatIdExtra = "chatId";
	public static String responseResultExtra = "responseResult";


	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the action built from RequestService.chatActionPrefix plus "Chat" is handled; other
		// actions are ignored.
		if (intent.getAction().equals(RequestService.chatActionPrefix + "Chat")){ 
			// The request id starts with the chat id, followed by "_"
			long chatId = Long.parseLong(intent.getExtras().getString(RequestService.callExtra).split("_")[0]);
			String responseResult = intent.getExtras().getString("result");
			
			Intent notificationServiceIntent = new Intent(context, ChatResponseService.class);
			notificationServiceIntent.putExtra(chatIdExtra, chatId);
			notificationServiceIntent.putExtra(responseResultExtra, responseResult);
			context.startService(notificationServiceIntent);
		}
	}
}
