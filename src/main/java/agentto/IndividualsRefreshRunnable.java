/*
 * Delayed task that reloads photos for the visible rows of the choose-individuals list through the
 * controller and its activity.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.console.ChooseIndividuals;

class IndividualsRefreshRunnable implements Runnable {
	
	final ChooseIndividualsController controller;

	IndividualsRefreshRunnable(ChooseIndividualsController controller) {
		this.controller = controller;
	}

	public void run() {
		controller.loadVisiblePhotos(((ChooseIndividuals)controller.activity).getIndividualsList());
	}
}
