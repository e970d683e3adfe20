/*
 * Retry handler: each click closes the activity's dialog and then asks the activity's organization
 * info to load the working state again.
 */
package agentto;

import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;

import android.view.View;

/**
 * Closes the working-state error dialog and loads the working state again.
 */
public class RetryClickListener implements View.OnClickListener {
	final OrganizationDetailsActivity activity;

	public RetryClickListener(OrganizationDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the reload begins.
		OrganizationDetailsActivity.getDialogFromActivity(activity).dismiss();
		OrganizationDetailsActivity.getOrganizationInfoFromActivity(activity).loadWorkingState();
	}
}
