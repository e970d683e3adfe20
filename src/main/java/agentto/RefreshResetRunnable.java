/*
 * Delayed task that reloads visible photos and then clears searchRefreshPending, so the next
 * search keystroke may queue another reload.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.console.ChooseIndividuals;

class RefreshResetRunnable implements Runnable {
	
	final ChooseIndividualsController controller;

	RefreshResetRunnable(ChooseIndividualsController controller) {
		this.controller = controller;
	}

	public void run() {
		
		controller.loadVisiblePhotos(((ChooseIndividuals)controller.activity).getIndividualsList());
		controller.searchRefreshPending = false;
	}
}
