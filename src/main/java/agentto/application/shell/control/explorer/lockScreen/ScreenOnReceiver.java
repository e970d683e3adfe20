/*
 * Reacts to screen-off broadcasts by watching call state and starting LockScreen in a new task
 * unless the lock is being skipped. It does nothing when the system pattern lock is enabled.
 */
package agentto.application.shell.control.explorer.lockScreen;

import agentto.CallStateListener;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ScreenOnReceiver extends BroadcastReceiver {

	/**
	 * Static, so the value set through setSkipLock applies to every instance of this receiver.
	 */
	private static boolean skipLock = false;

	private static CallStateListener callStateListener;

	public static void setSkipLock(boolean skipLock) {
		ScreenOnReceiver.skipLock = skipLock;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        // Any other action is ignored, including the alerts-update action the service also
        // registers.
        if (!action.equals(Intent.ACTION_SCREEN_OFF)) {
               
                return;
        }

        ContentResolver resolver = context.getContentResolver();
        int setting = Settings.System.getInt(resolver, Settings.System.LOCK_PATTERN_ENABLED, 0);
        boolean patternEnabled = setting == 1;
       
        if (!patternEnabled) {
        	
        	Intent i = new Intent(context, LockScreen.class);
        	
        	CallStateListener listener = new CallStateListener(this);
        	TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        	// Only one call-state listener stays registered: the previous one is detached before
        	// the new one replaces it, even when skipLock later stops the launch.
        	if (callStateListener != null) {
        		manager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        	}
        	callStateListener = listener;
        	manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        	
        	// Required because the start comes from a receiver context, not from an activity.
        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	if (!skipLock) {
        		context.startActivity(i);
        	}
        }

	}
	

}
