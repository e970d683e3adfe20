/*
 * Button listener for a Dialog shown by OrganizationDetailsActivity. The dialog is fixed when the
 * listener is built, and a click dismisses it without touching the activity.
 */
package agentto;

import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the "organization updated" dialog.
 */
public class UpdatedDialogListener implements View.OnClickListener {
	final OrganizationDetailsActivity activity;
	private final Dialog dialog;

	public UpdatedDialogListener(OrganizationDetailsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
