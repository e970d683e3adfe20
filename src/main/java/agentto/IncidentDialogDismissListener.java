/*
 * Button handler for a warning dialog on the incident screen; a click dismisses the WarningDialog
 * this listener was built with.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentActivity;

import android.view.View;

public class IncidentDialogDismissListener implements View.OnClickListener {
	final IncidentActivity activity;
	private final WarningDialog dialog;

	public IncidentDialogDismissListener(IncidentActivity activity, final WarningDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
