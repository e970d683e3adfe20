/*
 * Dialog button handler that starts the stored intent from the given activity, whatever button was
 * pressed; the dialog is not closed here.
 */
package agentto;

import agentto.application.shell.control.explorer.deviceLayoutState.ManagerJS;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public class IntentClickListener implements DialogInterface.OnClickListener {
	private final Intent intent;
	private final Activity activity;
	final ManagerJS manager;

	public IntentClickListener(ManagerJS manager, Activity activity, Intent intent) {
		super();
		this.manager = manager;
		this.activity = activity;
		// The reference is kept as passed, so later changes to that Intent object show up when the
		// button is clicked.
		this.intent = intent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Start the stored intent
    this.activity.startActivity(this.intent);
	}
}
