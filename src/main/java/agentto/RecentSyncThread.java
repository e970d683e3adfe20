package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.cache.SyncRelationshipService;
import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;

import android.content.Intent;
import android.os.PowerManager;

/**
 * Scheduler job 52: starts the relationship sync, which refreshes the people and the interaction
 * data the recents list shows.
 */
public class RecentSyncThread extends WakefulThread {

	public RecentSyncThread(PowerManager.WakeLock wakeLock, SyncListener callback, SchedulerService service) {
		super(wakeLock, "RecentSyncThread", service, 52, callback);
	}

	@Override
	protected void onPreRun() {
		super.onPreRun();
		recordLastRun();
		quit();
	}

	@Override
	protected void execute() {
		service.startService(new Intent(service, SyncRelationshipService.class));
	}
}
