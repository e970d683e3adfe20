/*
 * Handler that applies progress updates to the initiative detail screen. A message with what equal
 * to 1 passes arg1 as a percentage to updatePercent. Every other code is ignored before the base
 * handler runs.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.InitiativeDetail;

import android.os.Handler;
import android.os.Message;

public class InitiativeDetailHandler extends Handler {
	final InitiativeDetail detail;
	
	public InitiativeDetailHandler (InitiativeDetail detail) {
		this.detail = detail;
	}

	@Override
    public void handleMessage (Message message) {
    	switch (message.what) {
    	case 1:
    		InitiativeDetail.updatePercent(detail, message.arg1);
    		break;
    	}
    	super.handleMessage(message);
    }
}
