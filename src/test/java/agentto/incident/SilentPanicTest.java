package agentto.incident;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.Occurrence;
import agentto.OccurrenceScope;
import agentto.OccurrenceStatus;
import agentto.StateStore;
import agentto.application.shell.central.sensors.host.statemachine.StateMachineReceiver;
import agentto.application.shell.control.explorer.deviceLayoutState.SilentPanicStateMachineReceiver;
import agentto.stubs.server.StubServer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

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

	/** Hands the state-machine broadcasts the app sent to the state machine's receiver. */
	private void runStateMachine() {
		for (Intent sent : new java.util.ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
			if ("agentto.intent.action.STATEMACHINE_PUT_EVENT".equals(sent.getAction()) && !sent.hasExtra("handled"))
				new StateMachineReceiver().onReceive(app, sent.putExtra("handled", true));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fire(String event) {
		new StateMachineReceiver().onReceive(app, new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT").putExtra("event", event));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void threeSlapsOpenAPrivatePanicThatEndsWithTheMode() throws Exception {
		fire("SlideOnce");
		IncidentRun.drainRequests();
		app.sendBroadcast(new Intent("agentto.intent.action.THREE_SLAPS_DETECTED"));
		shadowOf(Looper.getMainLooper()).idle();
		runStateMachine();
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
		new StateMachineReceiver().onReceive(app, new Intent("agentto.intent.action.STATEMACHINE_CHANGE_MODE").putExtra("mode", "Normal Mode"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(OccurrenceStatus.TERMINATED, Occurrence.findById(app, Occurrence.class, rowId).getStatus());
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getLong(HELP_INCIDENT_ID, -1));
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
}
