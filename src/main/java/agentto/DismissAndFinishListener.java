/*
 * Click handler for a WarningDialog button that dismisses the dialog and then finishes the
 * organization picker activity.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintOrganizationPicker;

import android.view.View;

public class DismissAndFinishListener implements View.OnClickListener {

	private final WarningDialog dialog;
	final ComplaintOrganizationPicker owner;

	public DismissAndFinishListener(ComplaintOrganizationPicker owner, WarningDialog dialog) {
		// Both references are captured at construction, so the same dialog instance given here is
		// the one later dismissed.
		this.dialog = dialog;
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		this.owner.finish();
	}
}
