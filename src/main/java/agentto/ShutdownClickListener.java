/*
 * Click listener that passes shutdown button taps, along with the clicked view, to the activity's
 * controller2.shutDown_onClick handler.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.view.View;

public class ShutdownClickListener implements View.OnClickListener {
	final OccurrenceActivity activity;
	
	public ShutdownClickListener (OccurrenceActivity activity) {
		this.activity = activity;
	}

	public void onClick (View view) {
		activity.controller2.shutDown_onClick(view);
	}
}
