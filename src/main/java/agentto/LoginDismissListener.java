/*
 * Dialog button listener that only closes the dialog; it keeps the login screen reference but does
 * not use it on click.
 */
package agentto;

import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;

import android.content.DialogInterface;

public class LoginDismissListener implements DialogInterface.OnClickListener {

	final AgenttoLogin login;

	public LoginDismissListener(AgenttoLogin login) {
		this.login = login;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
