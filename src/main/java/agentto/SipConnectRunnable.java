/*
 * Connects the shared SipClient with the stored context on whatever thread runs it. The connected
 * message is logged only when connect returns normally; any exception is instead logged as a
 * warning with the exception attached.
 */
package agentto;

import agentto.execution.voip.sipclient.ConnectionManager;

import android.content.Context;

public class SipConnectRunnable  implements Runnable {

	final ConnectionManager manager;
	private final Context context;

	public SipConnectRunnable( ConnectionManager manager, Context context){
		this.manager= manager;
		this.context = context;
	}
	
	public void run() {
		try{
			SipClient.getInstance().connect(context);						

			Logger.error(ConnectionManager.getTag(),
					ConnectionManager.getClassName() + ">>" + "onReceive(): SIP connected!!!");

		}catch(Exception ex){
			Logger.warn(ConnectionManager.getTag(),
					ConnectionManager.getClassName() + ">>" + "onReceive(): SIP connection error", ex);
		}
	}

}
