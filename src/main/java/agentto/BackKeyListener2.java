/*
 * Back-key handler for the invitation progress dialog. Back cancels the InvitationTask, closes its
 * dialog and finishes the activity that owns the task's handler.
 */
package agentto;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener2 implements DialogInterface.OnKeyListener {
	final InvitationTask owner;

	BackKeyListener2(InvitationTask activity) {
		owner = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent arg2) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			owner.cancel(true);
			owner.progressDialog.dismiss();
			owner.owner.activity.finish();
		}
		return false;
	}

}
