/*
 * Cancels the clicked dialog; used as the negative button of the GPS dialog.
 */
package agentto;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final ActivityHelper2 helper;

	DialogCancelListener(ActivityHelper2 helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
