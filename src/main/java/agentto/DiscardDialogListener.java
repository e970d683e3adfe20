package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;

import android.content.DialogInterface;

public class DiscardDialogListener implements DialogInterface.OnClickListener {

	final CoordinationManagement activity;
	
	public DiscardDialogListener(CoordinationManagement activity) {
		this.activity = activity;
	}
	
	/**
	 * Media sync starts before the dialog closes and the activity finishes.
	 */
	public void onClick(DialogInterface dialog, int which) {
		((CoordinationMeetingHandler)CoordinationManagement.getHandler(activity)).startMediaSync();
		dialog.dismiss();
		activity.finish();
	}
	
}
