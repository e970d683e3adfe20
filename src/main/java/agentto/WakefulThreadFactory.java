/*
 * Maps a scheduler request code to its sync thread: 42 gives a ContactSyncThread, 52 a
 * RecentSyncThread, and any other code returns null, which callers have to handle.
 */
package agentto;

import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;

import android.os.PowerManager;

public class WakefulThreadFactory {
    
	public static final Integer[] THREAD_TYPES = new Integer[] { 42, 52 };
	
	public static synchronized WakefulThread create(int requestCode, PowerManager.WakeLock wakeLock, SchedulerService service, int priority, SyncListener syncListener) {
		WakefulThread service2 = null;
		// THREAD_TYPES holds boxed Integers, so each comparison unboxes to an int and compares
		// values.
		if (requestCode == THREAD_TYPES[0]) {	            
			service2 = new ContactSyncThread(wakeLock, syncListener, priority, service);
		} else if (requestCode == THREAD_TYPES[1]) {
            service2 = new RecentSyncThread(wakeLock, syncListener, service);
        }
		
		return service2;
	}
	
}
