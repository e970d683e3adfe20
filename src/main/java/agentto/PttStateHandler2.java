/*
 * Handler that turns push-to-talk state codes, carried in msg.what, into actions on an
 * IndividualInformation screen. Starting to receive records a pending message id and refreshes the
 * chat; stopping to receive finishes that message. Stopping to send sends the recorded message,
 * and the notification state sends without deleting. When a notifier exists, real-time retrieval
 * is switched on when receiving or sending starts and off when sending stops.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.os.Handler;
import android.os.Message;

public class PttStateHandler2 extends Handler {

    final IndividualInformation panel;

    public PttStateHandler2(IndividualInformation panel1) {
        panel = panel1;
    }
    
	public void handleMessage(Message msg) {
		switch(PttState.fromCode(msg.what)) {
			case STATE_PTT_START_RECEIVING:
				// Start receiving audio
				IndividualInformation.setPendingMessageId(panel, IndividualInformation.startReceivingPttMessage(panel));
                if (IndividualInformation.getNotifier(panel) != null)
                    IndividualInformation.getNotifier(panel).setRetrieving(true);
				IndividualInformation.refreshChat(panel, IndividualInformation.getRefreshFlag(panel));
				break;
			case STATE_PTT_STOP_RECEIVING:
				// Stop receiving audio
				IndividualInformation.finishReceivingPttMessage(panel);
				break;
			case STATE_PTT_START_SENDING:
				// Start sending audio
                if (IndividualInformation.getNotifier(panel) != null)
                    IndividualInformation.getNotifier(panel).setRetrieving(true);
				break;
			case STATE_PTT_STOP_SENDING:
				// Stop sending audio
                if (IndividualInformation.getNotifier(panel) != null)
                    IndividualInformation.getNotifier(panel).setRetrieving(false);
				IndividualInformation.sendPttMessage(panel);
				break;
			case STATE_PTT_SEND_NOTIFICATION:
                IndividualInformation.sendPttMessageNoDelete(panel);
                break;
		}
	}

}
