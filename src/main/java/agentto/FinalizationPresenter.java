/*
 * Specializes the occurrence-task presenter for closing a report. It supplies the screen title,
 * the intent that opens the finalization motive picker, the Information notification category and
 * empty endpoint strings. It also finds or creates the current user's stakeholder row for the
 * occurrence.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.FinalizationMotivePicker;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.content.Intent;
import android.database.DatabaseUtils;

public class FinalizationPresenter extends OccurrenceTaskPresenter {

	public FinalizationPresenter(OccurrenceActivity a) {
		super(a);
	}

	@Override
	protected String getTitle() {
		return activity.getString(R.string.reporting_closing);
	}
	@Override
	protected Intent createShutDownIntent() {
		// The extras give the picker its title, its subtitle and the labels of its finalize and
		// cancel choices, all read from string resources.
		Intent intent = new Intent(activity, FinalizationMotivePicker.class);
		intent.putExtra("extra_activity_title", activity.getString(R.string.reporting));
		intent.putExtra("extra_activity_sub_title", activity.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_finish_motive));
		intent.putExtra("extra_solve", activity.getString(R.string.reporting_finalize_motive));
		intent.putExtra("extra_cancel", activity.getString(R.string.reporting_cancel));
		
		return intent;
	}

	@Override
	public String initiativeEndpoint() {
		return "";
	}

	@Override
	public long getOrCreateUserStakeholderRowId() {
		// Stays -1 when no stakeholder exists and the occurrence status does not allow creating
		// one.
		long id = -1;
		long occurrenceRowId = occurrence.getId();
		
		Logger.verbose("MIGRATION COMPLAINT", "PersonId = '" + currentPersonId +"' AND OccurrenceRowId =" + occurrenceRowId);
		
		Stakeholder stakeholder = Stakeholder.findFirstAsc(activity, Stakeholder.class, "PersonId = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(currentPersonId))
				+ " AND OccurrenceRowId =" + occurrenceRowId, null);
	
		if (stakeholder == null) {
			OccurrenceStatus status = occurrence.getStatus();
			
			// A missing stakeholder is created as an ACKNOWLEDGED WITNESS only while the status is
			// RUNNING or OPEN. For SOLVED, CANCELED, null or any other value, nothing is created.
			if (status == OccurrenceStatus.RUNNING || status == OccurrenceStatus.OPEN) {
				stakeholder = createStakeholder(StakeholderType.WITNESS, InvitationStatus.ACKNOWLEDGED);
				id = stakeholder.getId();
			}
		} else {
			id = stakeholder.getId();
		}
		
		return id;
	}

	@Override
	public NotificationCategory getNotificationCategory() {
		return NotificationCategory.Information;
	}

	@Override
	public String structureEndpoint() {
		return "";
	}

	@Override
	public String progressEndpoint() {
		return "";
	}
}
