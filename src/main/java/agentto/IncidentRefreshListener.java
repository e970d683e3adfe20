package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentActivity;

import android.view.View;

/**
 * Refresh button: rebuilds the incident screen by reapplying its default layout.
 */
public class IncidentRefreshListener implements View.OnClickListener {

	final IncidentActivity activity;
	
	public IncidentRefreshListener(IncidentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showNotifyProtectorsDialog();
	}

}
