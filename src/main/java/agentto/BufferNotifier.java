package agentto;

import agentto.application.AgenttoApplication;

import android.os.Handler;
import android.os.Message;

/**
 * Fires notifications on the proper thread context 
 */
class BufferNotifier extends Handler {
	final BaseBuffer owner;

	public BufferNotifier( BaseBuffer baseBuffer ) {
		// Handler constructor to associate Looper with application main thread
		super( AgenttoApplication.getAppContext().getMainLooper() );
		owner = baseBuffer;
	}

	@Override
	public void handleMessage(Message msg) {
		// notifyObservers does nothing unless the changed flag is set, and it clears the flag, so
		// it must be set for every message.
		owner.setChanged();			
		owner.notifyObservers( msg.obj ); 
	}
}
