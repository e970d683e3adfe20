/*
 * Background task that waits for the SIP client's proxy connection to settle, then answers the
 * pending request. It sends 200 OK if the proxy reaches Connected, and 404 if it reaches
 * Disconnected or if 10.5 s pass without either. On the UI thread the result sets the proxy state
 * to PTT_Receiving on success, PTT_Stopped otherwise.
 */
package agentto;

import android.content.Context;
import android.os.AsyncTask;

class SendSipResponseTask extends AsyncTask<Context, Void, Boolean>{
	final SipClient session;
	
	SendSipResponseTask(SipClient session) {
		this.session = session;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(Context... params) {
		// Starts the window from now; the loop rereads this field on each pass, so any later write
		// to it restarts the wait.
		session.lastUpdateMillis = System.currentTimeMillis();
		// Busy-waits up to 10.5 s for the proxy to either connect or disconnect
	    while (System.currentTimeMillis() - session.lastUpdateMillis <= 10500) {
	    	if(session.proxyState == ConnectionState.Connected) {
				return session.sendSipResponse(params[0], SipStatusCode.SIPResponseOK);
			}
			else if(session.proxyState == ConnectionState.Disconnected) {
				session.sendSipResponse(params[0], SipStatusCode.SIPRequestFailureStatusCode_NotFound);
    			return false;
			}
	    }
	    
		Logger.warn(SipClient.TAG, new StringBuilder(String.valueOf(SipClient.LOG_PREFIX)).append(">>").append("SendSIPResponseTask: doInBackground TIME OUT").toString());
		session.sendSipResponse(params[0], SipStatusCode.SIPRequestFailureStatusCode_NotFound);
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result){
		notifyResult(result);
	}
	
	protected void notifyResult(Boolean result) {
		session.setProxyState(result ? ConnectionState.PTT_Receiving : ConnectionState.PTT_Stopped);
	}
}
