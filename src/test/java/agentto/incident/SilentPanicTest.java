package agentto.incident;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.ActiveOccurrencesHelper;
import agentto.Occurrence;
import agentto.OccurrenceScope;
import agentto.OccurrenceStatus;
import agentto.StateStore;
import agentto.application.shell.control.explorer.deviceLayoutState.SilentPanicStateMachineReceiver;
import agentto.stubs.server.PushStandIn;
import agentto.stubs.server.StubServer;
import agentto.application.agenttoServices.bodyguard.service.Incident.SensingEventReceiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: three slaps and the SILENT_PANIC broadcast open a private panic; leaving panic finishes the incident. */
@RunWith(RobolectricTestRunner.class)
public class SilentPanicTest {

	private static final String HELP_INCIDENT_ID = "agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = IncidentRun.signIn();
		StateStore.reset(app);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private void fire(String event) {
		app.sendOrderedBroadcast(new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT").putExtra("event", event), "agentto.application.permission");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void threeSlapsOpenAPrivatePanicThatEndsWithTheMode() throws Exception {
		fire("SlideOnce");
		IncidentRun.drainRequests();
		// The sensing layer's three-slaps event (delivered to the receiver directly: Robolectric
		// cannot finish an ordered broadcast sent from inside another broadcast's receiver).
		new SensingEventReceiver().onReceive(app, new Intent("agentto.intent.action.THREE_SLAPS_DETECTED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Panic Mode", StateStore.getInstance().getState(app));
		long rowId = PreferenceManager.getDefaultSharedPreferences(app).getLong(HELP_INCIDENT_ID, -1);
		Occurrence occurrence = Occurrence.findById(app, Occurrence.class, rowId);
		assertEquals(OccurrenceScope.PRIVATE, occurrence.getOccurenceScope());

		IncidentRun.drainRequests();
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject server = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0);
		assertEquals(91, server.getInt("CategoryId"));
		assertEquals(server.getString("OccurrenceId"), Occurrence.findById(app, Occurrence.class, rowId).getOccurrenceId());

		// Leaving panic (the anti-coaction check passed) changes the mode: the incident is finished.
		app.sendBroadcast(new Intent("agentto.intent.action.STATEMACHINE_CHANGE_MODE").putExtra("mode", "Normal Mode"), "agentto.application.permission");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(OccurrenceStatus.TERMINATED, Occurrence.findById(app, Occurrence.class, rowId).getStatus());
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getLong(HELP_INCIDENT_ID, -1));
	}

	@Test
	public void theServerEndingTheSilentPanicTakesTheAppOutOfIt() throws Exception {
		fire("SlideTwice");
		app.sendBroadcast(new Intent("agentto.intent.action.SILENT_PANIC"), "agentto.application.permission");
		shadowOf(Looper.getMainLooper()).idle();
		IncidentRun.drainRequests(); // the panic reaches the server, silent there
		// Still shown Normal, she slides to Alert and back down with her picture (as the anti-coaction screen sends it).
		fire("SlideOnce");
		app.sendOrderedBroadcast(new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT").putExtra("event", "SlideDown")
				.putExtra("antiCoation", "Cat"), "agentto.application.permission");
		shadowOf(Looper.getMainLooper()).idle();
		IncidentRun.drainRequests();
		assertEquals(5 /* TERMINATED */, StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0).getInt("Status"));
		assertEquals("Panic Mode", StateStore.getInstance().getState(app));

		// The app pulls what the server sent her own device: it leaves the silent panic.
		PushStandIn.deliverMessage(app, null);
		assertTrue(IncidentRun.idleUntil(() -> !PreferenceManager.getDefaultSharedPreferences(app)
				.getBoolean(SilentPanicStateMachineReceiver.KEY_IS_SILENT_PANIC, true)));
		assertTrue(IncidentRun.idleUntil(() -> "Normal Mode".equals(StateStore.getInstance().getState(app))));
	}

	@Test
	public void silentPanicShowsNormalModeAndSwallowsSlides() {
		fire("SlideTwice");
		app.sendBroadcast(new Intent("agentto.intent.action.SILENT_PANIC"), "agentto.application.permission");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Panic Mode", StateStore.getInstance().getState(app));
		assertEquals("Normal Mode", SilentPanicStateMachineReceiver.getCurrentMode(app));

		// In silent panic a slide is taken by the silent receiver (priority 1) and never reaches the state machine.
		app.sendOrderedBroadcast(new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT").putExtra("event", "SlideOnce"), "agentto.application.permission");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Alert Mode", SilentPanicStateMachineReceiver.getCurrentMode(app));
		assertEquals("Panic Mode", StateStore.getInstance().getState(app));
	}

	@Test
	public void silentPanicIgnoresAStateMachineBroadcastWithoutAnEvent() {
		fire("SlideTwice");
		app.sendBroadcast(new Intent("agentto.intent.action.SILENT_PANIC"), "agentto.application.permission");
		shadowOf(Looper.getMainLooper()).idle();

		app.sendOrderedBroadcast(new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT"), "agentto.application.permission");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Normal Mode", SilentPanicStateMachineReceiver.getCurrentMode(app));
		assertEquals("Panic Mode", StateStore.getInstance().getState(app));
	}

	@Test
	public void aReloadKeepsTheNewestOfTwoOwnPanicsAsTheCurrentOne() throws Exception {
		String panic = "{\"occurrenceCategoryId\":91,\"title\":\"Help\",\"occScope\":3}";
		IncidentRun.call("POST", "incident/progress/occurrence", panic, IncidentRun.token);
		String newest = new JSONArray(IncidentRun.call("POST", "incident/progress/occurrence", panic, IncidentRun.token)).getString(3);
		new ActiveOccurrencesHelper(app).loadActiveOccurrences();
		long current = PreferenceManager.getDefaultSharedPreferences(app).getLong(HELP_INCIDENT_ID, -1);
		assertEquals(newest, Occurrence.findById(app, Occurrence.class, current).getOccurrenceId());

		// The next load (each app start builds a new helper) finds the newest panic already stored.
		new ActiveOccurrencesHelper(app).loadActiveOccurrences();
		assertEquals(current, PreferenceManager.getDefaultSharedPreferences(app).getLong(HELP_INCIDENT_ID, -1));
	}
}
