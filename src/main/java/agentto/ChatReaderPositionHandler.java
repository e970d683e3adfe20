/*
 * Handler that stops the given ChatReaderPositionService when it receives any message, whatever
 * its code, and then applies the default handling.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatReaderPositionService;

import android.os.Handler;
import android.os.Message;

public class ChatReaderPositionHandler extends Handler {
	final ChatReaderPositionService service;

	public ChatReaderPositionHandler(ChatReaderPositionService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		service.stopSelf();
		super.handleMessage(msg);
	}
}
