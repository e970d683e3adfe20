/*
 * Marks the current person's receiving chat messages as received, looking the person up from the
 * activity when run, not when built.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

public class RefreshRunnable implements Runnable {
	
	final IndividualInformation activity;
	
	public RefreshRunnable(IndividualInformation activity) {
		this.activity = activity;
	}

	public void run(){
		GeolocatedChatEntity.markReceivingAsReceived(activity.getApplicationContext(), IndividualInformation.getIndividualData(activity).getPersonId());
	}
}
