package agentto;

import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the "organization deleted" dialog and the details screen of the deleted organization.
 */
public class DeletedDialogListener implements View.OnClickListener {
	final OrganizationDetailsActivity activity;
	private final Dialog dialog;

	public DeletedDialogListener(OrganizationDetailsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
