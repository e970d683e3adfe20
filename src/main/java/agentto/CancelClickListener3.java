/*
 * Cancel button of the retry dialog. It closes the dialog and finishes the coordination activity,
 * whereas RetryClickListener3 restores the handler's state instead.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;

import android.view.View;

public class CancelClickListener3 implements View.OnClickListener {

	final CoordinationManagement activity;
	
	public CancelClickListener3(CoordinationManagement activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		CoordinationManagement.getRetryDialog(activity).dismiss();
		activity.finish();
	}
	
}
