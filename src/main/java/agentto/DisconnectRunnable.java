/*
 * Closes the owner's proxy channel when one exists and flags it closed. Then, if the owner is
 * started but its socket is not connected, it sets the state to Disconnected and reconnects with
 * the stored context.
 */
package agentto;

import android.content.Context;

class DisconnectRunnable  implements Runnable {

	final SipClient owner;
	private final Context context;

	DisconnectRunnable( SipClient owner, Context context){
		this.owner = owner;
		this.context = context;
	}
	
	public void run() {
		// An exception from close jumps straight to the catch, so the reconnect check is skipped.
		try {
			if (owner.proxyChannel != null) {
				owner.proxyChannel.close();
				owner.proxyChannel.setClosed(true);
			}

			if (owner.isStarted() && !owner.isSocketConnected()) {

				owner.changeSipState(AppState.Disconnected);
				owner.connect(context);
			}
		} catch (Exception ex) {

		}
	}
}
