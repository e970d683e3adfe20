/*
 * Each click fetches the activity's current dialog through a static accessor and dismisses it,
 * with no other effect.
 */
package agentto;

import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;

import android.view.View;

/**
 * Closes the working-state error dialog without retrying.
 */
public class CancelClickListener implements View.OnClickListener {
	final OrganizationDetailsActivity activity;

	public CancelClickListener(OrganizationDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		OrganizationDetailsActivity.getDialogFromActivity(activity).dismiss();
	}
}
