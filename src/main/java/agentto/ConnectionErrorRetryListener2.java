/*
 * Retry button of that dialog. It closes the dialog and runs a new UpdateVersionWebTask for the
 * same activity, because an AsyncTask executes only once.
 */
package agentto;

import android.content.DialogInterface;

class ConnectionErrorRetryListener2 implements DialogInterface.OnClickListener
{
	final UpdateVersionWebTask task;

	ConnectionErrorRetryListener2(UpdateVersionWebTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new UpdateVersionWebTask(task.version).execute();
	}		
}
