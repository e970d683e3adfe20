/*
 * Key handler for the organization lookup's progress dialog: a back press cancels the fetch,
 * dismisses the dialog and closes the picker screen.
 */
package agentto;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final OrganizationFetchTask task;

	BackKeyListener(OrganizationFetchTask task) {
		this.task = task;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.task.cancel(true);
			this.task.progressDialog.dismiss();
			this.task.controller.picker.finish();
		}
		// Returning false leaves the key event unconsumed, even after handling back.
		return false;
	}
}
