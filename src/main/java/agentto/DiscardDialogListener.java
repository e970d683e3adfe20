package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;

import android.content.DialogInterface;

public class DiscardDialogListener implements DialogInterface.OnClickListener {

	final CoordinationManagement activity;
	
	public DiscardDialogListener(CoordinationManagement activity) {
		this.activity = activity;
	}
	
	/**
	 * The user leaves the meeting before the dialog closes and the activity finishes.
	 */
	public void onClick(DialogInterface dialog, int which) {
		((CoordinationMeetingHandler)CoordinationManagement.getHandler(activity)).leaveMeeting();
		dialog.dismiss();
		activity.finish();
	}
	
}
