/*
 * Cancel button of UpdateVersionWebTask's connection error dialog; it closes the dialog and
 * finishes the update activity.
 */
package agentto;

import android.content.DialogInterface;

class ConnectionErrorCancelListener2 implements
		DialogInterface.OnClickListener {

	final UpdateVersionWebTask task;

	ConnectionErrorCancelListener2(UpdateVersionWebTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		task.version.finish();
	}
}
