/*
 * Closes the shared SipClient connection, then refreshes its network quality with the stored
 * context. An IOException is logged as an error, and one thrown by closeConnection skips the
 * quality update.
 */
package agentto;

import agentto.execution.voip.sipclient.ConnectionManager;

import android.content.Context;

import java.io.IOException;

public class SipCloseRunnable  implements Runnable {

	final ConnectionManager manager;
	private final Context context;

	public SipCloseRunnable( ConnectionManager manager, Context context){
		this.manager= manager;
		this.context = context;
	}
	
	public void run() {
		try{
			SipClient.getInstance().closeConnection();						
			SipClient.getInstance().updateNetworkQuality(context);

		}catch(IOException ex){
			Logger.error(ConnectionManager.getTag(),
					ConnectionManager.getClassName() + ">>" + "onReceive(): SIP close error", ex);
		}
	}

}
