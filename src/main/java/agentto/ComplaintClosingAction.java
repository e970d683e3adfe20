/*
 * Presents closing a complaint-type occurrence through the shared OccurrenceTaskPresenter flow,
 * supplying complaint-specific text and behaviour. The shutdown screen is
 * FinalizationMotivePicker, configured with complaint title, subtitle and solve/cancel labels. Its
 * three endpoint methods return empty strings. Its notification category is Information.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintMonitoring;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.FinalizationMotivePicker;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public class ComplaintClosingAction extends OccurrenceTaskPresenter {

	public ComplaintClosingAction(OccurrenceActivity activity) {
		super(activity);		
	}


	@Override
	protected Intent createShutDownIntent() {			
		// Each extra is a resolved display string, so the picker shows complaint wording rather
		// than its defaults.
		Intent config = new Intent(activity, FinalizationMotivePicker.class);
		config.putExtra("extra_activity_title", activity.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_closing_complaint_title));
		config.putExtra("extra_activity_sub_title", activity.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_finish_motive));
		config.putExtra("extra_solve", activity.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_problem_solved));
		config.putExtra("extra_cancel", activity.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_cancel));
		return config;
	}	

	@Override
	protected String getTitle() {
		return activity.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_closing_complaint);
	}


	@Override
	public void cancelNotification() {		
		// Does nothing when no occurrence is loaded. Otherwise it marks the occurrence read,
		// cancels the tagged status-bar notification and clears pending ones with the same tag.
		if (occurrence != null) {		
			Initiative.markAsRead(activity, occurrence.getId());
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel("Notification", 4637770);
            PendingStatusBarNotification.cancelNotifications(activity, "Notification");
        }
	}

	@Override
	public String initiativeEndpoint() {
		return "";
	}


	@Override
	public String structureEndpoint() {
		return "";
	}

	@Override
	public String progressEndpoint() {		
		return "";
	}

	@Override
	public long getOrCreateUserStakeholderRowId() {
		
		// Looks up the first stakeholder for the current person on this occurrence. If none
		// exists, it creates an acknowledged initiator only while the occurrence is RUNNING or
		// OPEN. For example, a closed occurrence with no match returns -1 and creates nothing.
		long occurrenceRowId = this.occurrence.getId();
        Stakeholder stakeholder = null;
        Logger.verbose("MIGRATION COMPLAINT", "PersonId = '" + this.currentPersonId + "' AND OccurrenceRowId =" + occurrenceRowId);
        
        stakeholder = Stakeholder.findFirstAsc(this.activity, Stakeholder.class, "PersonId = '" +  this.currentPersonId + "' AND OccurrenceRowId =" + occurrenceRowId, null);

        if (stakeholder == null) {                	
            OccurrenceStatus status = this.occurrence.getStatus();
            boolean isOpen = status == OccurrenceStatus.RUNNING || status == OccurrenceStatus.OPEN;

            return isOpen ? this.createStakeholder(StakeholderType.INITIATOR, InvitationStatus.ACKNOWLEDGED).getId() : -1;
        }
        return stakeholder.getId();
	}
	
	@Override
	protected void onReset(){
        ((ComplaintMonitoring) activity).loadOrganizationName();
		super.onReset();
	}
	
	@Override
	public NotificationCategory getNotificationCategory() {	
		return NotificationCategory.Information;
	}
}
