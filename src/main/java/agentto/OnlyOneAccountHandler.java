/*
 * Shows the only-one-account toast with the authenticator's context for every message it receives.
 * addAccount sends it a message when an account already exists.
 */
package agentto;

import agentto.application.R;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class OnlyOneAccountHandler extends Handler {

	final AgenttoAccountAuthenticator authenticator;

	OnlyOneAccountHandler(AgenttoAccountAuthenticator authenticator) {
		this.authenticator = authenticator;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(authenticator.context, R.string.shell_control_explorer_authenticator_onlyOneAccount, Toast.LENGTH_LONG).show();
	}
}
