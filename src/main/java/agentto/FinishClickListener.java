/*
 * Dialog button handler that finishes the given activity, whatever button was pressed.
 */
package agentto;

import agentto.application.shell.control.explorer.deviceLayoutState.ManagerJS;

import android.app.Activity;
import android.content.DialogInterface;

public class FinishClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	final ManagerJS manager;

	public FinishClickListener(ManagerJS manager, Activity activity) {
		super();
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is not dismissed or cancelled here; ending the activity is the only effect.
		this.activity.finish();
	}
}
