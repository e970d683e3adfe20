/*
 * Drives SchedulerService under Robolectric and checks what it leaves in the application's result,
 * settings and request maps keyed by job number, and in the position buffer. Each test starts the
 * service from the intent the application queued or from one built by hand, then advances the
 * paused main looper so that posted work runs. setUp resets the StateStore mode and clears the
 * PositionBuffer singleton, and tearDown resets the mode again, so no test sees state left by
 * another.
 */
package agentto.scheduler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.PositionBuffer;
import agentto.SchedulerParams;
import agentto.StateStore;
import agentto.application.AgenttoApplication;
import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 1: the scheduler runs the background jobs of the current mode and turns location fixes into positions. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerServiceTest {

	/**
	 * Cast to AgenttoApplication so the tests can read getResults, getSettings and getRequests,
	 * each keyed by job number.
	 */
	private AgenttoApplication app;

	@Before
	public void setUp() {
		app = (AgenttoApplication) RuntimeEnvironment.getApplication();
		// The mode is reset before each test as well as after it, so a test starts from the mode
		// the store gives after a reset.
		StateStore.reset(app);
		// A new process: the buffer (and the screens observing it) are process-wide.
		org.robolectric.util.ReflectionHelpers.setStaticField(PositionBuffer.class, "instance", null);
	}

	@After
	public void tearDown() {
		StateStore.reset(app); // the mode is cached process-wide
	}

	/**
	 * Takes the next service start the application queued on its shadow and builds the service
	 * from that exact intent; create then startCommand(0, 1) runs the start lifecycle. The
	 * assertion fails when nothing was queued, so this must follow the call that starts the
	 * scheduler.
	 */
	private ServiceController<SchedulerService> startFromNextIntent() {
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		return Robolectric.buildService(SchedulerService.class, started).create().startCommand(0, 1);
	}

	/**
	 * Polls every 20 ms for up to 10 s of wall-clock time; sleeping gives time to work off the
	 * main thread, and idle runs whatever the looper has due. On timeout it returns without
	 * failing, leaving the caller's assertions to fail.
	 */
	private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startRunsTheContactJobAndReschedulesItAtTheModesTime() throws Exception {
		// The first-run wizard is marked completed before the application is asked to start the
		// scheduler, whose return value must be true.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("agentto.shell.control.explorer.wizard.completed", true).commit();
		assertTrue(app.startScheduler());
		startFromNextIntent();

		// Normal Mode / Idle: job 42 starts after 100 ms; job 52 (Alert Mode only) does not apply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Waits until the looper's next task lies in the future, so job 42 has run and only its
		// next run is queued.
		idleUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
		assertEquals(0, app.getResults().get(42));
		assertEquals(1, app.getSettings().get(42));
		assertFalse(app.getRequests().containsKey(52));

		// The expected delay comes from SchedulerParams for Normal Mode / Idle and job 42, passing
		// 1, the value settings holds for job 42 after its first run. It must equal the next task
		// time minus uptime exactly, because the paused looper clock does not move between the two
		// reads.
		long reschedule = SchedulerParams.forMode(new String[] { "Normal Mode", "Idle" }, 42).getRescheduleTime(app, 1);
		long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
		assertEquals(reschedule, next);
		// Advancing by exactly that delay makes the next run due; settings for job 42 going from 1
		// to 2 shows the second run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(reschedule));
		idleUntil(() -> Integer.valueOf(2).equals(app.getSettings().get(42)));
		assertEquals(2, app.getSettings().get(42));
	}

	@Test
	public void refreshTurnsTheNextFixIntoAPositionTheScreensSee() {
		// GPS is enabled on the shadow so the simulated fix below comes from an enabled provider.
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		final AtomicReference<Object> seen = new AtomicReference<Object>();
		// Plays the part of a screen: keeps the last item the buffer passes to its observers.
		Observer screen = new Observer() {
			public void update(Observable buffer, Object item) {
				seen.set(item);
			}
		};
		// setUp cleared the singleton, so this is a fresh buffer; the later assertSame checks that
		// the service wrote into this same instance.
		PositionBuffer.loadFromFile().addObserver(screen);

		// refreshLocation queues a service start, which startFromNextIntent then runs.
		app.refreshLocation();
		startFromNextIntent();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-23.55);
		fix.setLongitude(-46.63);
		fix.setAccuracy(20f);
		fix.setTime(System.currentTimeMillis());
		// The fix goes to listeners on the shadow, idle runs what they posted, and the observer is
		// removed before the checks so it does not outlive the test.
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		PositionBuffer.loadFromFile().deleteObserver(screen);

		// The observed item must be the very Position the buffer holds last, carrying the fix's
		// latitude and its accuracy as precision; the application's location must carry the fix's
		// longitude.
		Position position = (Position) seen.get();
		assertNotNull(position);
		assertSame(position, PositionBuffer.loadFromFile().getLast());
		assertEquals(-23.55, position.getLatitude(), 1e-9);
		assertEquals(20.0, position.getPrecision(), 1e-9);
		assertEquals(-46.63, app.getLocation().getLongitude(), 1e-9);
	}

	@Test
	public void enteringAlertModeAddsTheSlapModeJob() throws Exception {
		// The app needs the permission that the mode-change broadcast below demands of its
		// receivers.
		shadowOf(app).grantPermissions("agentto.application.permission");
		// Starts the service directly with operation -16 rather than through the application; the
		// assertion below shows Normal Mode has no job 52.
		Intent start = new Intent(app, SchedulerService.class).putExtra("SCHEDULER_OPERATION", -16);
		Robolectric.buildService(SchedulerService.class, start).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.getRequests().containsKey(52)); // Normal Mode: no job 52

		// After idle the StateStore must report Alert Mode, and the scheduler must then request
		// job 52 with result 0.
		app.sendBroadcast(new Intent("agentto.intent.action.STATEMACHINE_CHANGE_MODE").putExtra("mode", "Alert Mode"),
				"agentto.application.permission");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Alert Mode", StateStore.getInstance().getState(app));
		idleUntil(() -> app.getRequests().containsKey(52));
		assertEquals(0, app.getResults().get(52));
		Intent sync = null;
		// Drains every queued service start and keeps the last one whose class name ends in
		// SyncRelationshipService; draining also empties the queue that the final assertNull
		// checks.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (started.getComponent().getClassName().endsWith("SyncRelationshipService"))
				sync = started;
		}
		assertNotNull(sync); // job 52 refreshes the people and the recents

		// Its period is zero: it ran once on entering the mode and is not run again.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, app.getSettings().get(52));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
