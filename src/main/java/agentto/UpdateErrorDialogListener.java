package agentto;

import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog shown when the working state could not be updated.
 */
public class UpdateErrorDialogListener implements View.OnClickListener {
	final OrganizationDetailsActivity activity;
	private final Dialog dialog;

	public UpdateErrorDialogListener(OrganizationDetailsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
