/*
 * Fetches an auth token with retry at maximum thread priority and stores it in the owner's
 * authToken. A result starting with "@Exception@ " is replaced by null, so afterwards the field
 * holds null or a string without that prefix.
 */
package agentto;

import android.content.Context;

class TokenFetchThread extends Thread {

	final SipClient owner;
	private final Context context;

	TokenFetchThread(SipClient owner, Context context){
		this.owner = owner;
		this.context = context;
	}
	
	public void run() {
		setPriority(Thread.MAX_PRIORITY);

		Logger.debug(SipClient.TAG, SipClient.LOG_PREFIX + ">>" + "!!!!!!!!!!getTokenSIPClientAsync: !!!!!!!!!!!");
		owner.authToken = AuthTokens.getAuthTokenWithRetry(context);

		if(owner.authToken != null && owner.authToken.startsWith("@Exception@ "))
		{
			Logger.debug(SipClient.TAG, SipClient.LOG_PREFIX + ">>" + "!getTokenSIPClientAsync: !!!! TOKEN NULL !!!!!");
			owner.authToken = null;
		}
	}
}
