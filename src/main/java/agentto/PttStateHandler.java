/*
 * Handles the PTT state codes sent by OccurrenceDrawerController.setState. Only the
 * send-notification state does any work. It stops audio recording into a file named from a new
 * picture path and creates an audio message initiative for the current user's stakeholder in the
 * occurrence. It then stores the recording path on that initiative, tells the UI to refresh, and
 * starts the initiative queue service.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class PttStateHandler extends Handler {
	final OccurrenceActivity activity;
	
	public PttStateHandler (OccurrenceActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage (Message message) {
		switch(PttState.fromCode(message.what)) {
		case STATE_PTT_SEND_NOTIFICATION:
			String picturePath = Initiative.getNewPicturePath(activity.getApplicationContext(), activity.controller2.occurrence.getId());
			String audioPath = 
				AudioStreamingController.getInstance().finishRecording(picturePath + ".g711", false);
			Initiative initiative = OccurrenceController2.createAudioMessage(activity.getApplicationContext(), activity.controller2.occurrence.getId(), Stakeholder.findByOccurrenceForCurrentUser(activity.getApplicationContext(),activity.controller2.occurrence.getId()).getId());
			initiative.setData(audioPath);
			initiative.save();
			// Message code 0 goes to the UI handler only after save, so the new initiative is
			// already in storage.
			activity.uiHandler.sendEmptyMessage(0);
			Intent intent = new Intent(activity.getApplicationContext(), InitiativeQueueService.class);
    		activity.getApplicationContext().startService(intent);
			break;
		}
	}
}
