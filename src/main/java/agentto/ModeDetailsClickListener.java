/*
 * Click handler for the expanded row's details button. It asks ModesExplanation to show the page
 * for the adapter's current expandedPosition.
 */
package agentto;

import agentto.application.shell.control.explorer.console.ModesExplanation;

import android.view.View;

class ModeDetailsClickListener implements View.OnClickListener {

	final ModesExplanationAdapter adapter;
	ModeDetailsClickListener(ModesExplanationAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		ModesExplanation.showPage(adapter.explanation, adapter.expandedPosition);
	}

}
