/*
 * Click handler for the reporting button. It counts active reporting notifications. With none, it
 * opens the reporting category picker; otherwise it opens the list of active reportings. Both
 * screens are started for a result with request code 555, so the activity receives the outcome in
 * either case.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.Communicate;
import agentto.application.agenttoServices.bodyguard.service.Reporting.ActiveReportingsList;
import agentto.application.agenttoServices.bodyguard.service.Reporting.ReportingCategoryPicker;

import android.content.Intent;
import android.view.View;

public class ReportingClickListener implements View.OnClickListener {
	final Communicate activity;
	
	public ReportingClickListener (Communicate activity) {
		this.activity = activity;
	}

	public void onClick (View view) {		
		// without an active reporting a category has to be picked first
		if (InformationNotification.countWhere(activity, InformationNotification.class, "InformationType = 'Reporting' AND IsActive = 'true'") == 0) {
			Intent intent = new Intent(activity, ReportingCategoryPicker.class);
			// Only the picker gets this extra, set to true; the list is started without it.
			intent.putExtra("bodyguard_occurrence_extra_forward_result", true);
			activity.startActivityForResult(intent, 555);
		} else {
			Intent intent = new Intent(activity, ActiveReportingsList.class);
			activity.startActivityForResult(intent, 555);
			
		}
		
	}	
}
