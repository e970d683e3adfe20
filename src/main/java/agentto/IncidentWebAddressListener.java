/*
 * Web address button: forwards the click to the controller's webAddress_onCLick, which shows the
 * stored address and password. The cast needs an IncidentOccurrenceController.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentActivity;

import android.view.View;

public class IncidentWebAddressListener implements View.OnClickListener {
	
	final IncidentActivity activity;

	public IncidentWebAddressListener(IncidentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		IncidentOccurrenceController controller = (IncidentOccurrenceController) 
		IncidentActivity.getController(activity);
		
		controller.webAddress_onCLick();
	}

}
