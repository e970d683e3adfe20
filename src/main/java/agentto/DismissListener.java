/*
 * Click handler for a WarningDialog button that only dismisses the dialog and leaves the
 * organization picker open.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintOrganizationPicker;

import android.view.View;

public class DismissListener implements View.OnClickListener {
	
	private final WarningDialog dialog;
	/**
	 * Stored but not read by onClick.
	 */
	final ComplaintOrganizationPicker owner;

	public DismissListener(ComplaintOrganizationPicker owner, WarningDialog dialog) {
		this.dialog = dialog;
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();	
	}
}
