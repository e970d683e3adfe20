/*
 * Retries by dismissing the error dialog and executing a new AntiCoactionLoadTask for the same
 * presenter, because an AsyncTask instance can be executed only once.
 */
package agentto;

import android.content.DialogInterface;

class ErrorRetryListener  implements DialogInterface.OnClickListener {
	final AntiCoactionLoadTask task;
    ErrorRetryListener(AntiCoactionLoadTask task){
    	this.task = task;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new AntiCoactionLoadTask(task.owner).execute();
	}

}
