/*
 * Retry button for a failed photo load. It dismisses the dialog and runs a new BitmapLoadTask on
 * the same view with the row id at the detail screen's current position.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.InitiativeDetail;

import android.content.DialogInterface;

class RetryClickListener2 implements DialogInterface.OnClickListener {
	final BitmapLoadTask task;
	
	RetryClickListener2 (BitmapLoadTask task) {
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		(new BitmapLoadTask (task.detail, task.imageView))
		.execute((Long) InitiativeDetail.getRowIds(task.detail).get(InitiativeDetail.getPosition(task.detail)));
	}
	
}
