package agentto;

import agentto.application.shell.control.explorer.lockScreen.ScreenOnReceiver;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Listens to the call state so that the lock is skipped
 * while a call is ringing or in progress.
 */
public class CallStateListener extends PhoneStateListener {
	final ScreenOnReceiver receiver;

	public CallStateListener(ScreenOnReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// The flag is cleared first, so idle and any unknown state leave the lock enabled.
		ScreenOnReceiver.setSkipLock(false);

  	switch(state) {
	  	case TelephonyManager.CALL_STATE_OFFHOOK:
	  		ScreenOnReceiver.setSkipLock(true);
				break;
	    case TelephonyManager.CALL_STATE_RINGING:
	    	ScreenOnReceiver.setSkipLock(true);
	      break;
	    case TelephonyManager.CALL_STATE_IDLE:
	    	ScreenOnReceiver.setSkipLock(false);
	    	break;
	    default: 
	  }
	}
}
