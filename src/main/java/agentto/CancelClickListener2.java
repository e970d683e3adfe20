/*
 * Dialog button handler that dismisses the photo-load error dialog and closes the detail screen
 * that owns the failed task.
 */
package agentto;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
	final BitmapLoadTask task;
	
	CancelClickListener2 (BitmapLoadTask task) {
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		task.detail.finish();
	}

}
