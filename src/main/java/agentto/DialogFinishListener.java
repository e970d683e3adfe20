/*
 * Dialog button handler that dismisses the clicked dialog and then finishes the organization
 * picker activity.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintOrganizationPicker;

import android.content.DialogInterface;

public class DialogFinishListener implements DialogInterface.OnClickListener {

	final ComplaintOrganizationPicker owner;

	public DialogFinishListener(ComplaintOrganizationPicker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// The dialog is dismissed before finish so it is not left attached to a closing activity.
		arg0.dismiss();
		this.owner.finish();
	}
}
