/*
 * When the dialog is cancelled, clears the activity's webAddressContainer and webAddressLoading
 * fields, dropping its references to those views.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentActivity;

import android.content.DialogInterface;

public class IncidentDialogCancelListener implements DialogInterface.OnCancelListener {
	final IncidentActivity activity;

	public IncidentDialogCancelListener(IncidentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.webAddressContainer = null;
		activity.webAddressLoading = null;
	}

}
