/*
 * Bound to a button inside a WarningDialog raised by ComplaintCreation. The dialog is fixed when
 * the listener is built, and a click acts on that dialog alone, not on the owner.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintCreation;

import android.view.View;

/**
 * Only dismisses the "unavailable" warning.
 */
public class UnavailableWarningOkListener implements View.OnClickListener {
	final ComplaintCreation owner;
	private final WarningDialog dialog;

	public UnavailableWarningOkListener(ComplaintCreation owner, WarningDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
