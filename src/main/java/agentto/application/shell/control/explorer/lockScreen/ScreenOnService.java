/*
 * Runs as a started, unbound service that disables the system keyguard and registers a
 * ScreenOnReceiver for screen-off and alert-update broadcasts, then undoes both when destroyed.
 */
package agentto.application.shell.control.explorer.lockScreen;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class ScreenOnService extends Service {

	public static final String UPDATE_ALERTS_ACTION = "ACTION_UPDATE_ALERTS";
    
	private BroadcastReceiver screenOffReceiver;
	KeyguardManager keyguardManager;
	/**
	 * Static, so every instance of the service shares one lock object.
	 */
	static KeyguardManager.KeyguardLock keyguardLock;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("BodyGuardLockScreen");
        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenOffFilter.addAction(UPDATE_ALERTS_ACTION);
        screenOffReceiver = new ScreenOnReceiver();
        // Delivery is limited to senders holding the app permission.
        registerReceiver(screenOffReceiver, screenOffFilter, "agentto.application.permission", null);
        keyguardLock.disableKeyguard();
        super.onCreate();
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();
        // The null check and reset keep a repeated onDestroy from unregistering twice, and the
        // keyguard is re-enabled only in that same branch.
        if (screenOffReceiver != null) {
			unregisterReceiver(screenOffReceiver);
			keyguardLock.reenableKeyguard();
			screenOffReceiver = null;
		}
	}

}
