package agentto.application.shell.central.sensors.host.newScheduler;

import agentto.Logger;
import agentto.PositionBuffer;
import agentto.SchedulerHandler;
import agentto.SchedulerParams;
import agentto.StateStore;
import agentto.WakefulThread;
import agentto.WakefulThreadFactory;
import agentto.application.AgenttoApplication;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;
import agentto.execution.cloudConnector.statusReport.statusEncode.StatusMessage;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;

import java.util.HashMap;

/**
 * Runs the background jobs (the WakefulThreadFactory threads, by request code) and the location
 * fixes that feed PositionBuffer. Started with the int extra SCHEDULER_OPERATION: -16 starts the
 * jobs, -128 refreshes the location.
 */
public class SchedulerService extends Service {

	public static final String EXTRA_OPERATION = "SCHEDULER_OPERATION";
	public static final int OPERATION_START = -16;
	public static final int OPERATION_REFRESH_LOCATION = -128;

	private static final String TAG = "NEWSCHEDULER";
	/**
	 * A location request that gets no fix within this time is given up.
	 */
	private static final long LOCATION_TIMEOUT_MILLIS = 60 * 1000;

	/**
	 * Receives the finish report of each WakefulThread (see WakefulThread.notifyFinished).
	 */
	public Handler handler;

	private final HashMap<Integer, WakefulThread> running = new HashMap<Integer, WakefulThread>();
	private final HashMap<Integer, Runnable> scheduled = new HashMap<Integer, Runnable>();
	private boolean jobsStarted = false;

	private LocationManager locationManager;
	private LocationListener locationListener;
	private Runnable locationTimeout;

	/**
	 * A state change (for example a new mode) can make a job apply that did not before, such as
	 * the Alert Mode job 52.
	 */
	private final BroadcastReceiver stateChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (jobsStarted && intent.getBooleanExtra("hasChanged", false)) {
				startJobs();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new SchedulerHandler(this);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		registerReceiver(stateChangedReceiver, new IntentFilter("agentto.intent.action.STATEMACHINE_STATE_CHANGED"),
				"agentto.application.permission", null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int operation = intent == null ? AgenttoApplication.NO_OPERATION
				: intent.getIntExtra(EXTRA_OPERATION, AgenttoApplication.NO_OPERATION);
		Logger.info(TAG, "SchedulerService operation " + operation);
		if (operation == OPERATION_START) {
			jobsStarted = true;
			startJobs();
		} else if (operation == OPERATION_REFRESH_LOCATION) {
			refreshLocation();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(stateChangedReceiver);
		for (Runnable task : scheduled.values()) {
			handler.removeCallbacks(task);
		}
		scheduled.clear();
		for (WakefulThread thread : running.values()) {
			thread.markStopped();
			thread.quit();
		}
		running.clear();
		stopLocationRequest();
		super.onDestroy();
	}

	/**
	 * Starts the scheduling afresh (on logout and data resets): the running service stops, its
	 * jobs marked stopped, and the application's job maps are cleared. The jobs start again from
	 * their first run at the next AgenttoApplication.startScheduler, which the login calls once an
	 * account is set up again.
	 */
	public static void startScheduling(Context context) {
		context.stopService(new Intent(context, SchedulerService.class));
		AgenttoApplication application = (AgenttoApplication) context.getApplicationContext();
		application.getSettings().clear();
		application.getRequests().clear();
		application.getResults().clear();
		application.resetScheduler();
	}

	/**
	 * Schedules every job that applies to the current state and is neither running nor waiting.
	 */
	private void startJobs() {
		for (Integer requestCode : WakefulThreadFactory.THREAD_TYPES) {
			if (running.containsKey(requestCode) || scheduled.containsKey(requestCode)) {
				continue;
			}
			SchedulerParams params = SchedulerParams.forMode(StateStore.getInstance().getStates(this), requestCode);
			if (params != null) {
				schedule(requestCode, params.startDelay);
			}
		}
	}

	private void schedule(final int requestCode, long delayMillis) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				scheduled.remove(requestCode);
				runJob(requestCode);
			}
		};
		scheduled.put(requestCode, task);
		handler.postDelayed(task, delayMillis);
	}

	private void runJob(int requestCode) {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "agentto:scheduler" + requestCode);
		wakeLock.acquire();
		WakefulThread thread = WakefulThreadFactory.create(requestCode, wakeLock, this, Process.THREAD_PRIORITY_BACKGROUND, null);
		if (thread == null) {
			wakeLock.release();
			return;
		}
		thread.jobId = requestCode;
		thread.setRequestCode(requestCode);
		running.put(requestCode, thread);
		Logger.info(TAG, "Starting job " + requestCode);
		thread.start();
	}

	/**
	 * Called on the main thread when a job's thread has ended. A job that ended normally runs
	 * again after its reschedule time for the current state (shorter for the first runs, see
	 * SchedulerParams.getRescheduleTime, counted by the application's run counts); a stopped job,
	 * one that no longer applies to the current state, or one with a zero period (it runs once when
	 * it starts to apply), is not.
	 */
	public void onCartridgeStopped(WakefulThread thread, boolean success) {
		if (thread == null) {
			return;
		}
		int requestCode = thread.jobId;
		if (running.get(requestCode) == thread) {
			running.remove(requestCode);
		}
		Logger.info(TAG, "Job " + requestCode + " stopped, success: " + success);
		if (!success) {
			return;
		}
		SchedulerParams params = SchedulerParams.forMode(StateStore.getInstance().getStates(this), requestCode);
		if (params != null && params.basePeriod > 0 && !scheduled.containsKey(requestCode)) {
			Object runs = ((AgenttoApplication) getApplicationContext()).getSettings().get(requestCode);
			schedule(requestCode, params.getRescheduleTime(this, runs == null ? 0 : (Integer) runs));
		}
	}

	/**
	 * Asks the enabled providers (GPS first, then network) for one fix. The first fix is added to
	 * PositionBuffer and becomes the application's location. A request already waiting is not
	 * repeated.
	 */
	private void refreshLocation() {
		if (locationListener != null) {
			return;
		}
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				stopLocationRequest();
				onLocationFix(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		boolean requested = false;
		String[] providers = new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
					requested = true;
				}
			} catch (Exception e) {
				Logger.error(TAG, "Location request on " + provider + " failed.", e);
			}
		}
		if (!requested) {
			Logger.warn(TAG, "No location provider enabled.");
			locationListener = null;
			return;
		}
		locationTimeout = new Runnable() {
			@Override
			public void run() {
				Logger.warn(TAG, "No location fix in time.");
				stopLocationRequest();
			}
		};
		handler.postDelayed(locationTimeout, LOCATION_TIMEOUT_MILLIS);
	}

	private void stopLocationRequest() {
		if (locationTimeout != null) {
			handler.removeCallbacks(locationTimeout);
			locationTimeout = null;
		}
		if (locationListener != null) {
			try {
				locationManager.removeUpdates(locationListener);
			} catch (Exception e) {
				Logger.error(TAG, "Removing location updates failed.", e);
			}
			locationListener = null;
		}
	}

	private void onLocationFix(Location location) {
		if (location == null) {
			return;
		}
		Position position = Position.fromLocation(location);
		position.DomainId = StatusMessage.getDeviceId(this);
		PositionBuffer buffer = PositionBuffer.loadFromFile();
		buffer.add(position);
		buffer.setLastUpdate(System.currentTimeMillis());
		((AgenttoApplication) getApplicationContext()).setLocation(location);
	}
}
