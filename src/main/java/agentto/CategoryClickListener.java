/*
 * Click listener that forwards category button taps, along with the clicked view, to the
 * activity's controller2.changeCategory_onClick handler.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.view.View;

public class CategoryClickListener implements View.OnClickListener {
	final OccurrenceActivity activity;
	
	public CategoryClickListener (OccurrenceActivity activity) {
		this.activity = activity;
	}

	public void onClick (View view) {
		activity.controller2.changeCategory_onClick (view);
	}
}
