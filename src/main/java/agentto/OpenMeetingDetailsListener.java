/*
 * Opens the meeting details screen for the occurrence the handler is showing. It reads that
 * occurrence and the current user's stakeholder row from storage and passes three extras: the row
 * id, the stored description and whether the user is the initiator.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;
import agentto.application.agenttoServices.bodyguard.service.coordination.MeetingDetailsActivity;

import android.content.Intent;
import android.view.View;

public class OpenMeetingDetailsListener implements View.OnClickListener {

	final CoordinationManagement activity;
	
	public OpenMeetingDetailsListener(CoordinationManagement activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		long occurrenceRowId = CoordinationManagement.getHandler(activity).occurrence.getId();
		// Reloaded by row id so that the description passed along is the stored one.
		Occurrence occurrence = Occurrence.findById(activity, Occurrence.class, occurrenceRowId);
		Stakeholder stakeholder = Stakeholder.findByOccurrenceForCurrentUser(activity, occurrenceRowId);
		Intent intent = new Intent(activity, MeetingDetailsActivity.class);
		// True only when the current user's stakeholder type is INITIATOR.
		intent.putExtra("isInitiator", stakeholder.getStakeholderType()==StakeholderType.INITIATOR);
		intent.putExtra("occurrenceRowId", occurrenceRowId);
		intent.putExtra("meetingDescription", occurrence.getDescription());
		// Started without a result request. The details screen saves any description change itself
		// through SaveDescriptionClickListener.
		activity.startActivity(intent);
	}
	
}
