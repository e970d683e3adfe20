/*
 * Keeps process-wide state: a static self reference, three shared maps handed out by reference,
 * and the last stored location. startScheduler starts SchedulerService with operation -16 at most
 * once until resetScheduler is called, and only after the wizard flag in default preferences is
 * true. refreshLocation marks key 42 in the results map as -1 when the stored location is ten
 * minutes old or more, then starts the service with operation -128.
 */
package agentto.application;

import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class AgenttoApplication extends Application {
	private volatile HashMap requests;
	private volatile HashMap results;
	private volatile HashMap settings;
	private volatile Location location;
	/**
	 * Set in the constructor, so getAppContext returns null until the application object exists.
	 */
	private static Context instance;
	public int operationCount = 0;
	public long lastSyncTime = 0;
	private final int locationMaxAgeSeconds = 10 * 60; //in seconds
	private boolean schedulerStarted = false;
	public static final int NO_OPERATION = 0;

	public AgenttoApplication() {
		super();
		instance = this;
		requests = new HashMap();
		results = new HashMap();
		settings = new HashMap();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Starts background tasks
	 */
	public synchronized boolean startScheduler() {
		boolean result = false;
		if(!schedulerStarted && isWizardCompleted()) {
			Intent serviceIntent = new Intent(
					this,
					SchedulerService.class
					);
			serviceIntent.putExtra("SCHEDULER_OPERATION", -16);
			startService(serviceIntent);
			schedulerStarted = true;
			result = true;
		}
		return result;
	}

	/**
	 * Lets the next startScheduler start the background tasks again.
	 */
	public synchronized void resetScheduler() {
		schedulerStarted = false;
	}

	public static Context getAppContext() {
		return instance;
	}

	public HashMap getSettings() {
		return settings;
	}

	private boolean isWizardCompleted() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("agentto.shell.control.explorer.wizard.completed", false);
	}

	public HashMap getResults() {
		return results;
	}

	public HashMap getRequests() {
		return requests;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
		// Overwrites the fix's own time with now, so refreshLocation measures age from when it was
		// stored; passing null throws NullPointerException here.
		this.location.setTime(System.currentTimeMillis());
	}

	public void refreshLocation() {
		if(location != null) {
			long dt = System.currentTimeMillis() - location.getTime();
			// Example: a location stored 11 minutes ago gives dt 660000, at least 600000, so key
			// 42 becomes -1; the service starts whether or not the location is stale or null.
			if(dt >= locationMaxAgeSeconds * 1000) {
				results.put(42, -1);
			}
		}
		Intent serviceIntent = new Intent(
				this,
				SchedulerService.class
				);
		serviceIntent.putExtra(
				"SCHEDULER_OPERATION", 
				- 128
				);
		startService(serviceIntent);
	}
}
