/*
 * Reacts to connectivity-change broadcasts by moving SIP work onto a fresh thread. When the
 * network is reported connected and the SIP client singleton says it has started, a
 * SipConnectRunnable is launched. When the network is reported down, a SipCloseRunnable is
 * launched whether or not the client has started. Both cases are logged.
 */
package agentto.execution.voip.sipclient;

import agentto.Logger;
import agentto.SipCloseRunnable;
import agentto.SipClient;
import agentto.SipConnectRunnable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager extends BroadcastReceiver {
	private static String TAG = "D.A.V.O";
	private static String CLASS_NAME = "ConnectionManager";
	
	public static String getTag(){
		return TAG;
	}
	
	public static String getClassName(){
		return CLASS_NAME;
	}
		
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the connectivity action is handled; any other broadcast falls through and does
		// nothing.
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			
			NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(
					ConnectivityManager.EXTRA_NETWORK_INFO);
			
			if(networkInfo.isConnected()){
								
				// A client that was never started is not reconnected, but the recovery message
				// below is logged either way.
				if(SipClient.getInstance().isStarted()){
					
					//non bloccare lo UI thread
					new Thread(new SipConnectRunnable(this, context)).start();
					
				}
				
				Logger.info(TAG, CLASS_NAME + ">>" + "onReceive(): connection with internet recovered" );
				
			}else{
				
				//non bloccare lo UI thread
				new Thread(new SipCloseRunnable(this, context)).start();
								
				Logger.info(TAG, CLASS_NAME + ">>" + "onReceive(): connection with internet lost" );
				
			}
			
		}
		
	}

}
