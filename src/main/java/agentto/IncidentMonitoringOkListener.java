/*
 * OK button of the monitoring dialog. After dismissing it, it passes the Bundle captured at
 * construction to the controller's onSlideDown. The controller must be an OccurrenceController for
 * the cast to hold.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentMonitoring;

import android.os.Bundle;
import android.view.View;

public class IncidentMonitoringOkListener implements View.OnClickListener {
	final IncidentMonitoring monitoring;
	private final Bundle bundle;

	public IncidentMonitoringOkListener(IncidentMonitoring monitoring, Bundle bundle) {
		this.monitoring = monitoring;
		this.bundle = bundle;
	}

	@Override
	public void onClick(View v) {
		IncidentMonitoring.getDialog(monitoring).dismiss();
		((OccurrenceController)IncidentMonitoring.getController(monitoring)).onSlideDown(bundle);
	}
}
