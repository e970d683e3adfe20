/*
 * Cancel button of the emergency screen: a click calls exitIncident on the Emergency this listener
 * was built with.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.Emergency;

import android.view.View;

public class EmergencyCancelClickListener implements View.OnClickListener {

	final Emergency emergency;
	
	public EmergencyCancelClickListener(Emergency emergency) {
		this.emergency = emergency;
	}
	
	@Override
	public void onClick(View v) {
		emergency.exitIncident();
	}

}
