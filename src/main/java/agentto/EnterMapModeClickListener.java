/*
 * Click listener that switches the occurrence screen into map mode by calling enterMapMode on the
 * activity; the clicked view is not used.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.view.View;

public class EnterMapModeClickListener implements View.OnClickListener {
	final OccurrenceActivity activity;
	
	public EnterMapModeClickListener (OccurrenceActivity activity) {
		this.activity = activity;
	}

	public void onClick (View view) {
		activity.enterMapMode();
	}	
}
