/*
 * Runnable that reloads the detail screen's current initiative from storage by its id, stores the
 * fresh copy back on the screen, then refreshes the view so it shows the reloaded data.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.InitiativeDetail;

public class InitiativeDataLoader implements Runnable {	
	final InitiativeDetail detail;
	
	public InitiativeDataLoader (InitiativeDetail detail) {
		this.detail = detail;
	}

	public void run() {
		InitiativeDetail.setInitiative(detail, Initiative.findById(detail.getApplicationContext(), Initiative.class, InitiativeDetail.getInitiative(detail).getId()));
		detail.refreshView();
	}
}
