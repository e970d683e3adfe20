/*
 * Click handler for the suspicion button. It counts active suspicion notifications. With none, it
 * opens the suspicion category picker; otherwise it opens the list of active suspicions. Both
 * screens are started for a result with request code 555, so the activity receives the outcome in
 * either case.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.Communicate;
import agentto.application.agenttoServices.bodyguard.service.Suspicion.ActiveSuspicionsList;
import agentto.application.agenttoServices.bodyguard.service.Suspicion.SuspicionCategoryPicker;

import android.content.Intent;
import android.view.View;

public class SuspicionClickListener implements View.OnClickListener {
	final Communicate activity;
	
	public SuspicionClickListener (Communicate activity) {
		this.activity = activity;
	}

	public void onClick (View view) {
		// without an active suspicion a category has to be picked first
		if (InformationNotification.countWhere(activity, InformationNotification.class, "InformationType = 'Suspicion' AND IsActive = 'true'") == 0) {
			Intent intent = new Intent(activity, SuspicionCategoryPicker.class);
			// Only the picker gets this extra, set to true; the list is started without it.
			intent.putExtra("bodyguard_occurrence_extra_forward_result", true);
			activity.startActivityForResult(intent, 555);
		} else {			
			Intent intent = new Intent(activity, ActiveSuspicionsList.class);
			activity.startActivityForResult(intent, 555);			
		}
		
	}	
}
