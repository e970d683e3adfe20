/*
 * Checks that learning events broadcast in the app are written to the day's learning file and
 * handed to the stub server when the daily alarm fires. setUp signs in through SignedIn, grants
 * the app permission, turns the feedback setting on, reports storage as mounted, clears the
 * LearningControl singleton and makes a connected Wi-Fi network active; tearDown undoes the
 * sign-in and the singleton. Each test fakes the next day through aDayLaterTheAlarmGoesOff, which
 * rewinds the stored send time, drops the singleton and fires the scheduled alarm's PendingIntent.
 * It then polls the stub server's snapshot, the file system or preferences until the expected
 * effect shows or a timeout passes.
 */
package agentto.background;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.LearningBroadcaster;
import agentto.application.R;
import agentto.application.shell.central.sensors.host.learning.LearningControl;
import agentto.application.shell.central.sensors.host.learning.LearningReceiver;
import agentto.application.shell.central.sensors.host.learning.MediaStatusReceiver;
import agentto.stubs.server.StubServer;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import agentto.support.AppRun;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Job 2: usage events go to the learning file and, a day later over Wi-Fi, to the server. */
@RunWith(RobolectricTestRunner.class)
public class LearningTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Signing in also starts the stub server that later assertions read through
		// StubServer.current().
		SignedIn.start(context);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("agentto.application.permission");
		// Feedback is turned on before any event; the second test expects a learning status of -1
		// to turn this same key off.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.shell_central_instrumentation_settings_enableFeedback_key), true).commit();
		// Set before the singleton is dropped, so the control rebuilt by the first event sees
		// storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Cleared so the first event builds a control from this test's application and preferences
		// instead of one left by an earlier test.
		dropControl();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network; the third test swaps it for mobile data and back.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// newInstance takes only the type number, so the type name is written by reflection for
		// code that reads the name.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
	}

	/** The control is a process-wide singleton: a new process (or test) starts without one. */
	private static void dropControl() throws Exception {
		// A static field, so set(null, null) needs no target object; the next use of the control
		// makes a new one.
		Field instance = LearningControl.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void tearDown() throws Exception {
		// Reset here as well as in setUp, so a failing test leaves no server or control behind for
		// the next.
		SignedIn.stop();
		dropControl();
	}

	@Test
	public void eventsAreRecordedAndSentWhenTheDailyAlarmFires() throws Exception {
		// One event with tag RQ and value 3; the upload is later searched for the text ";RQ;3"
		// followed by a newline.
		LearningBroadcaster.broadcastLearning(context, "RQ", 3);
		// A second event; the test expects a ";PC;" field for it in the same upload.
		context.sendBroadcast(new Intent("android.intent.action.ACTION_POWER_CONNECTED"));
		// Runs the main looper's queued work so both broadcasts are handled before the alarm is
		// faked.
		shadowOf(Looper.getMainLooper()).idle();

		aDayLaterTheAlarmGoesOff(); // on Wi-Fi
		// The send finishes asynchronously, so the loop idles the looper every 50 ms for up to 15
		// s of real time; do-while checks at least once.
		long end = System.currentTimeMillis() + 15000;
		JSONArray sent;
		do {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			sent = StubServer.current().snapshot().getJSONArray("sensingData");
		} while (sent.length() == 0 && System.currentTimeMillis() < end);

		// Exactly one upload, carrying both events and the device id that SignedIn registered.
		assertEquals(1, sent.length());
		assertEquals(SignedIn.DEVICE, sent.getJSONObject(0).getString("deviceId"));
		String data = sent.getJSONObject(0).getString("data");
		assertTrue(data, data.contains(";RQ;3\n"));
		assertTrue(data, data.contains(";PC;"));
	}

	@Test
	public void theServersLearningStatusDecidesWhatHappensToTheFiles() throws Exception {
		LearningBroadcaster.broadcastLearning(context, "RQ", 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Path and file name are read before the alarm, so the same file can be checked for
		// deletion afterwards.
		String path = LearningControl.getLearningPath(LearningControl.getInstance());
		String file = PreferenceManager.getDefaultSharedPreferences(context).getString("shell_central_sensors_learning_currentfilename", null);

		setLearningStatus(0); // "0": the server is not learning; the day's file is deleted unsent
		aDayLaterTheAlarmGoesOff();
		// idleUntil polls up to 10 s for the file to disappear; the server must then hold no
		// sensing data.
		assertTrue(AppRun.idleUntil(() -> !new File(path, file).exists(), 10000));
		assertEquals(0, StubServer.current().snapshot().getJSONArray("sensingData").length());

		setLearningStatus(-1); // "-1": learning is off for this app; the feedback setting is switched off
		// A second faked day with the new status; setLearningStatus changed the server's state
		// directly, with no request.
		aDayLaterTheAlarmGoesOff();
		String feedback = context.getString(R.string.shell_central_instrumentation_settings_enableFeedback_key);
		// getBoolean defaults to true, so only an explicit false stored under the key passes.
		assertTrue(AppRun.idleUntil(() -> !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(feedback, true), 10000));
	}

	@Test
	public void offWifiTheDaysFileWaitsForWifiAndGoesOnceADay() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The Wi-Fi info from setUp is kept to be restored after the mobile-only phase.
		NetworkInfo wifi = connectivity.getActiveNetworkInfo();
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
				true, NetworkInfo.State.CONNECTED);
		// The type name is set by reflection, as for Wi-Fi in setUp.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(connectivity).setActiveNetworkInfo(mobile); // mobile data only
		LearningBroadcaster.broadcastLearning(context, "RQ", 2);
		shadowOf(Looper.getMainLooper()).idle();
		aDayLaterTheAlarmGoesOff();
		shadowOf(Looper.getMainLooper()).idle();
		// With only mobile data the faked day must send nothing.
		assertEquals(0, StubServer.current().snapshot().getJSONArray("sensingData").length());

		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		// Both the active network and the broadcast extra say Wi-Fi, so a receiver reading either
		// sees it.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi)); // Wi-Fi comes up
		assertTrue(AppRun.idleUntil(() -> sensingDataCount() == 1, 15000));

		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The send schedules the next alarm; its trigger time must be within one minute of now
		// plus 86,400,000 ms (24 × 3600 × 1000).
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		long next = alarm.triggerAtTime;
		assertTrue(Math.abs(next - (System.currentTimeMillis() + 24 * 3600 * 1000L)) < 60000); // the next send is a day ahead
		alarm.operation.send(); // the alarm again the same day: nothing more
		// The condition is never true, so this idles a fixed 500 ms, giving any send the alarm
		// started time to reach the server before the count.
		AppRun.idleUntil(() -> false, 500);
		assertEquals(1, sensingDataCount());
	}

	/**
	 * Wraps the checked JSON exceptions so the count can be used inside the lambdas given to
	 * idleUntil.
	 */
	private static int sensingDataCount() {
		try {
			return StubServer.current().snapshot().getJSONArray("sensingData").length();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The send time stored has passed (the process was restarted meanwhile) and the daily alarm fires. */
	private void aDayLaterTheAlarmGoesOff() throws Exception {
		// 1 ms after the epoch is earlier than any current clock time, so the stored time has
		// always passed.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("shell_central_sensors_learning_nextsend", 1).commit();
		// Dropped after the write, so a new control is built from the rewound preference.
		dropControl();
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Needs an alarm already scheduled by an earlier event; getNextScheduledAlarm returns null
		// otherwise.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
	}

	/** The server's learning switch (seed "learningStatus"), as its operator sets it. */
	private static void setLearningStatus(int status) throws Exception {
		// The stub server's state is reached through its non-public state() method, and
		// learningStatus is written into it by reflection.
		Object state = ReflectionHelpers.callInstanceMethod(StubServer.current(), "state");
		ReflectionHelpers.setField(state, "learningStatus", status);
	}
}
