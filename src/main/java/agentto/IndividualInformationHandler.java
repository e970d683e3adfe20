package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.os.Handler;
import android.os.Message;

public class IndividualInformationHandler extends Handler {

	final IndividualInformation activity;
	
	public IndividualInformationHandler(IndividualInformation activity) {
		super();
		this.activity = activity;
	}
	/***
	 * Manejador de mensajes
	 */
	public void handleMessage (Message msg) {
		// Every time we receive a message, we reload the messages into the view
		if (IndividualInformation.getIndividualData(activity) != null) {
			// The reload needs an individual, but statuses are refreshed and the refresh flag set
			// for every message.
			IndividualInformation.refreshChat(activity, true);
		}
		IndividualInformation.updateUnreadCount(activity); // refresh statuses
		
		IndividualInformation.setNeedsRefresh(activity, true);                

		// Checking msg.what (source of the message)
		switch (msg.what) {  
		// msg.what 2 signals a where-are-you. The "I'm here" reply is put in the input only when
		// it is empty, so typed text is kept.
		case 2:
			if (IndividualInformation.getMessageInput(activity).getText().toString().equals(""))
				activity.chatController.sendImHere();
			break;
		// msg.what 1 signals a new recording.
		case 1:
			IndividualInformation.refreshPersonTrack(activity);
			break;
		default:
		}
	}

}
