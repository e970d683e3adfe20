/*
 * Lists active complaints by giving the base list screen its query, texts and target screens. The
 * query selects InformationNotificationItem rows of type Complaint whose IsActive is 'true'.
 * Tapping a row opens ComplaintMonitoring for that notification's group, and creating a new
 * complaint starts at ComplaintOrganizationPicker.
 */
package agentto.application.agenttoServices.bodyguard.service.Complaint;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.ActiveOccurrencesList;
import agentto.FeatureCategory;
import agentto.InformationNotification;
import agentto.NotificationCategory;
import agentto.InformationType;

import android.content.Intent;

public class ActiveComplaintsList extends ActiveOccurrencesList {
	@Override
	public String getSubtitle() {
		return getString(R.string.contact_active_list_subtitle);
	}
	
	@Override
	public String getButtonLabel() {
		return getString(R.string.contact_create_new);
	}

	@Override
	public Intent getOccurrenceIntent(long notificationId) {
		// Looks up the notification by id within the Information category; the cast assumes the
		// record is an InformationNotification.
		InformationNotification information = (InformationNotification) 
											InformationNotification.findByIdAndCategory(
													this, 
													notificationId, 
													NotificationCategory.Information);
		 
		Intent intent = new Intent(this, ComplaintMonitoring.class);
		 // ComplaintMonitoring receives the group id and the group row id rather than the
		 // notification id.
		 intent.putExtra("EXTRA_GROUP_ID", information.getGroupId());
		 intent.putExtra("EXTRA_GROUP_ROW_ID", information.getGroupRowId());

		return intent;
	}
	
	@Override
	public String getBaseQuery() {
		// IsActive is matched as the text 'true'.
		return "SELECT * FROM InformationNotificationItem" + 
				" WHERE InformationType" + 
				" = '" + InformationType.Complaint.toString() + "'" + 
				" AND IsActive = 'true'";
	}
	
	@Override
	public NotificationCategory getRowBinder() {
		return NotificationCategory.Information;
	}
	
	@Override
	public String getScreenTitle() {
		return getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_title);
	}
	
	@Override
	public FeatureCategory getFeatureCategory() {
		// Returns null, so this list reports no feature category.
		return null;
	}
	
	@Override
	public Intent getNewOccurrenceIntent() {
		return new Intent(this, ComplaintOrganizationPicker.class);
	}
}
