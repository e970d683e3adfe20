/*
 * Cancel button of the logout dialog: it only dismisses the dialog and leaves the session logged
 * in.
 */
package agentto;

import android.content.DialogInterface;

class LogoutCancelListener2 implements DialogInterface.OnClickListener {
	final AgenttoPresenter owner;
    LogoutCancelListener2(AgenttoPresenter owner){
    	this.owner = owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
