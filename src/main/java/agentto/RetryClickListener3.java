/*
 * Retry button of the coordination activity's retry dialog. It closes the dialog and asks the
 * handler to restore again from the Bundle given when this listener was built, rather than
 * finishing as CancelClickListener3 does.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;

import android.os.Bundle;
import android.view.View;

public class RetryClickListener3 implements View.OnClickListener {

	final CoordinationManagement activity;
	private final Bundle savedState;
	
	public RetryClickListener3(CoordinationManagement activity, Bundle savedState) {
		this.activity = activity;
		this.savedState = savedState;
	}
	
	public void onClick(View view) {
		CoordinationManagement.getRetryDialog(activity).dismiss();
		((CoordinationMeetingHandler)CoordinationManagement.getHandler(activity)).onRestoreState(savedState);
	}
	
}
