/*
 * Confirm button of the logout dialog: marks the Agentto screen to finish on stop, dismisses the
 * dialog, then calls the presenter's logout, which runs LogoutTask.
 */
package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.content.DialogInterface;

class LogoutConfirmListener2 implements DialogInterface.OnClickListener {
	final AgenttoPresenter owner;
    LogoutConfirmListener2(AgenttoPresenter owner){
    	this.owner = owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((Agentto) owner.activity).markFinishOnStop();
		dialog.dismiss();
		owner.logout();
	}

}
