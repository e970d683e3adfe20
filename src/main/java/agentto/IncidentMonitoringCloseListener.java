/*
 * Close button of the monitoring dialog: it dismisses the dialog and then finishes the monitoring
 * activity.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentMonitoring;

import android.view.View;

public class IncidentMonitoringCloseListener implements View.OnClickListener {
	final IncidentMonitoring monitoring;

	public IncidentMonitoringCloseListener(IncidentMonitoring monitoring) {
		this.monitoring = monitoring;
	}

	@Override
	public void onClick(View v) {
		IncidentMonitoring.getDialog(monitoring).dismiss();
		monitoring.finish();
	}
}
