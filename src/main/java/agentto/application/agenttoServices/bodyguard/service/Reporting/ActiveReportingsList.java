/*
 * Specialises the shared active-occurrences list for reports. It supplies the subtitle and button
 * label, a query for active Reporting rows in InformationNotificationItem, the Information row
 * binder, and the intents for opening a row or starting a new report. Opening a row looks up its
 * InformationNotification and passes that item's group id and group row id to ReportingMonitoring.
 * A new report starts at ReportingCategoryPicker.
 */
package agentto.application.agenttoServices.bodyguard.service.Reporting;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.ActiveOccurrencesList;
import agentto.FeatureCategory;
import agentto.InformationNotification;
import agentto.NotificationCategory;
import agentto.InformationType;

import android.content.Intent;

public class ActiveReportingsList extends ActiveOccurrencesList {
    
    @Override
	public String getSubtitle() {
		return getString(R.string.reporting_active_list_subtitle);
	}

	@Override
	public String getButtonLabel() {
		return getString(R.string.reporting_create_new);
	}
	
    @Override
    public Intent getOccurrenceIntent(long itemId) {
        // Looks up the row id within the Information category and casts the result. The two group
        // values it carries are what ReportingMonitoring receives as extras.
        InformationNotification handlerInformation = (InformationNotification) InformationNotification.findByIdAndCategory(this, itemId, NotificationCategory.Information);
        Intent intent = new Intent(this, ReportingMonitoring.class);
        intent.putExtra("EXTRA_GROUP_ID", handlerInformation.getGroupId());
        intent.putExtra("EXTRA_GROUP_ROW_ID", handlerInformation.getGroupRowId());
		return intent;
    }

	@Override
	public Intent getNewOccurrenceIntent() {
		// The forward-result flag is set to true. ActiveSuspicionsList uses the same extra key.
		return new Intent(this, ReportingCategoryPicker.class)
		.putExtra("bodyguard_occurrence_extra_forward_result", true);
	}
	
	@Override
	public String getBaseQuery() {
		// The type value comes from InformationType.Reporting.toString() and is placed inside
		// single quotes. IsActive is compared with the quoted text 'true', not with a numeric or
		// boolean literal.
		return "SELECT * FROM InformationNotificationItem" +             
				" WHERE InformationType" +
				" = '" + InformationType.Reporting.toString() +
				"' AND IsActive" +
				" = 'true'";
	}
	
    @Override
    public NotificationCategory getRowBinder() {
        return NotificationCategory.Information;
    }
    
    @Override
	public String getScreenTitle() {
		return getString(R.string.reporting);
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return null;
	}
}
