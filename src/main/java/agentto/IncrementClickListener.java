/*
 * Moves the detail screen forward one item by raising its stored position by one and reloading it.
 * Keeping the position in range is left to InitiativeDetail.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.InitiativeDetail;

import android.view.View;

public class IncrementClickListener implements View.OnClickListener {
	final InitiativeDetail detail;
	
	public IncrementClickListener (InitiativeDetail detail) {
		this.detail = detail;
	}

	public void onClick (View view) {
		InitiativeDetail.setPosition(detail, InitiativeDetail.getPosition(detail) + 1);
		InitiativeDetail.reload(detail);
	}
	
}
