/*
 * Specialises the shared active-occurrences list for suspicions. It supplies the subtitle, button
 * label, Information row binder and a query for active Suspicion rows in
 * InformationNotificationItem. Opening a row looks up its InformationNotification and hands its
 * group id and group row id to SuspicionMonitoring. A new suspicion starts at
 * SuspicionCategoryPicker with the forward-result flag set.
 */
package agentto.application.agenttoServices.bodyguard.service.Suspicion;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.ActiveOccurrencesList;
import agentto.FeatureCategory;
import agentto.InformationNotification;
import agentto.NotificationCategory;
import agentto.InformationType;

import android.content.Intent;

public class ActiveSuspicionsList extends ActiveOccurrencesList {
    
    @Override
	public String getSubtitle() {
		return getString(R.string.suspicion_active_list_subtitle);
	}

	@Override
	public String getButtonLabel() {
		return getString(R.string.suspicion_create_new);
	}
    
    @Override
    public Intent getOccurrenceIntent(long itemId) {
    	// Looks up the row within the Information category and casts the result. Its two group
    	// values become the extras for SuspicionMonitoring.
    	InformationNotification handlerInformation = (InformationNotification) InformationNotification.findByIdAndCategory(this, itemId, NotificationCategory.Information);
        Intent intent = new Intent(this, SuspicionMonitoring.class);
        intent.putExtra("EXTRA_GROUP_ID", handlerInformation.getGroupId());
        intent.putExtra("EXTRA_GROUP_ROW_ID", handlerInformation.getGroupRowId());
		return intent;
    }

	@Override
	public String getBaseQuery() {
		// Built from InformationType.Suspicion.toString() inside single quotes. IsActive is
		// compared with the text 'true'.
		return "SELECT * FROM InformationNotificationItem" +             
				" WHERE InformationType" +
				" = '" + InformationType.Suspicion.toString() +
				"' AND IsActive" +
				" = 'true'";
	}

	@Override
    public NotificationCategory getRowBinder() {
        return NotificationCategory.Information;
    }

	@Override
	public String getScreenTitle() {
		return getString(R.string.suspicion);
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return null;
	}

	@Override
	public Intent getNewOccurrenceIntent() {
		// This uses the same extra key and value as ActiveReportingsList.
		return new Intent(this, SuspicionCategoryPicker.class)
		.putExtra("bodyguard_occurrence_extra_forward_result", true);
	}

}
