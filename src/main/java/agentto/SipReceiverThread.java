/*
 * Runnable that serves a SipClient's socket. It sets a 4 s read timeout, marks the proxy
 * PTT_Stopped, then calls receiveData repeatedly until the thread is interrupted or the socket
 * disconnects. If the timeout cannot be set, the SIP state becomes Disconnected and the socket is
 * reset before returning.
 */
package agentto;

import android.content.Context;

class SipReceiverThread implements Runnable {

	final SipClient session;
	private final Context context;
	
	SipReceiverThread(SipClient session, Context context) {
		this.session = session;
		this.context = context;
	}

	@Override
	public void run() {
		Logger.warn(SipClient.TAG, new StringBuilder(String.valueOf(SipClient.LOG_PREFIX)).append(">>").append("runsSipReceiverThread() !!! RUN !!!!").toString());
		
		try {
			// Bounds each blocking read on the socket to 4 s.
			session.socket.setSoTimeout(4000);
		}
		catch(Exception e) {
			session.setSipState(AppState.Disconnected);
			e.printStackTrace();
			try {
				session.resetSocket();
			}
			catch(Exception ee) {						
				
			}
			return;
		}
		session.setProxyState(ConnectionState.PTT_Stopped);

		while(!Thread.interrupted() && session.isSocketConnected()) {
			
			if(!session.isSocketConnected()) {
				session.setSipState(AppState.Disconnected);
				Logger.error(SipClient.TAG, new StringBuilder(String.valueOf(SipClient.LOG_PREFIX)).append(">>").append("runsSipReceiverThread() !!! SIP DISCONNECTED !!!!").toString());
				return;
			}
			session.receiveData(context);
		}
	}
}
