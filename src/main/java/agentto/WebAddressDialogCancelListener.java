package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentActivity;

import android.content.DialogInterface;

/**
 * Forgets the web address dialog's views when it is cancelled, so a late address is not written
 * into a closed dialog.
 */
public class WebAddressDialogCancelListener implements DialogInterface.OnCancelListener {
	final IncidentActivity activity;

	public WebAddressDialogCancelListener(IncidentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.webAddressContainer = null;
		activity.webAddressLoading = null;
	}
}
