package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintCreation;

import android.view.View;

/**
 * Negative button of the anonymous complaint dialog: sets the anonymous choice to false and closes
 * the dialog.
 */
public class CreationNegativeClickListener implements View.OnClickListener {
	final ComplaintCreation creation;

	public CreationNegativeClickListener(ComplaintCreation creation) {
		this.creation = creation;
	}

	@Override
	public void onClick(View v) {
		creation.setAnonymous(false);
		creation.anonymousDialog.dismiss();
	}
}
