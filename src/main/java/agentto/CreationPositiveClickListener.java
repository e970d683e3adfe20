package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintCreation;

import android.view.View;

/**
 * Positive button of the anonymous complaint dialog: sets the anonymous choice to true and closes
 * the dialog.
 */
public class CreationPositiveClickListener implements View.OnClickListener {
	final ComplaintCreation creation;

	public CreationPositiveClickListener(ComplaintCreation creation) {
		this.creation = creation;
	}

	@Override
	public void onClick(View v) {
		creation.setAnonymous(true);
		creation.anonymousDialog.dismiss();
	}
}
