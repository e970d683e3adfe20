/*
 * Cancel button on incident management: it dismisses the confirm dialog and then calls
 * finishAndReturn, so the dialog closes before the screen finishes.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentManagement;

import android.view.View;

public class IncidentManagementCancelListener implements View.OnClickListener {
	final IncidentManagement management;

	public IncidentManagementCancelListener(IncidentManagement management) {
		this.management = management;
	}

	@Override
	public void onClick(View v) {
		IncidentManagement.getConfirmDialog(management).dismiss();
		IncidentManagement.finishAndReturn(management);
	}
}
