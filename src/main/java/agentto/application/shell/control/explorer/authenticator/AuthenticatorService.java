/*
 * Returns, on each bind, the binder of a newly built AgenttoAccountAuthenticator so the account
 * framework can reach it.
 */
package agentto.application.shell.control.explorer.authenticator;

import agentto.AgenttoAccountAuthenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return new AgenttoAccountAuthenticator(this).getIBinder();
	}
}
