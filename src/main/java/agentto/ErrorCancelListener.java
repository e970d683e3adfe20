/*
 * Cancel button of the load-error dialog: dismisses it and finishes the screen that owns the
 * failed task.
 */
package agentto;

import android.content.DialogInterface;

class ErrorCancelListener implements DialogInterface.OnClickListener {
	final AntiCoactionLoadTask task;
    ErrorCancelListener(AntiCoactionLoadTask task){
    	this.task = task;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		task.owner.activity.finish();
	}

}
