package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.contact.ContactsSyncService;
import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;

import android.os.PowerManager;
import android.os.Process;

/**
 * Scheduler job 42: imports the phone's contacts while holding the job's wake lock, at the
 * thread priority the scheduler asks for.
 */
public class ContactSyncThread extends WakefulThread {

	private final int priority;

	public ContactSyncThread(PowerManager.WakeLock wakeLock, SyncListener callback, int priority, SchedulerService service) {
		super(wakeLock, "ContactSyncThread", service, 42, callback);
		this.priority = priority;
	}

	@Override
	protected void onPreRun() {
		super.onPreRun();
		Process.setThreadPriority(priority);
		recordLastRun();
		quit();
	}

	@Override
	protected void execute() {
		ContactsSyncService.sync(service.getApplicationContext());
	}
}
