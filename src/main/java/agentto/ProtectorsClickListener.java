package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentActivity;

import android.view.View;

/**
 * Protectors button: opens the dialog that asks whether to notify the protectors.
 */
public class ProtectorsClickListener implements View.OnClickListener {

	final IncidentActivity activity;
	
	public ProtectorsClickListener(IncidentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showNotifyProtectorsDialog();
	}

}
