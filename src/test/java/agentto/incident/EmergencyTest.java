/*
 * Runs the emergency screen under Robolectric against the stub server. Each test signs in through
 * IncidentRun.signIn, which starts a server, and tearDown stops it. The first test starts an
 * incident and pushes the state machine into Panic Mode. It then lets the countdown run out on the
 * main looper and drains the request and initiative queues, so the server snapshot and the local
 * rows can be compared. The other tests cancel through the anti-coaction check, and turn the
 * screen mid-countdown.
 */
package agentto.incident;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.Initiative;
import agentto.MessageStatus;
import agentto.MessageType;
import agentto.Occurrence;
import agentto.Stakeholder;
import agentto.StateStore;
import agentto.application.agenttoServices.bodyguard.service.Incident.Emergency;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.stubs.server.StubServer;
import agentto.application.shell.control.explorer.console.anticoaction.AntiCoactionTest;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the emergency countdown; when it runs out the panic is raised and registered by the server. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

	/**
	 * Reassigned by setUp before every test, so no test sees another's application state.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = IncidentRun.signIn();
	}

	@After
	public void tearDown() {
		// signIn starts a server per test, so it is stopped here after each one.
		StubServer.stop();
	}

	@Test
	public void countdownRunsOutAndThePanicIsRegistered() throws Exception {
		// The slider's primary action starts the incident; its release sends SlideTwice with the row id.
		long rowId = Emergency.startIncident(app);
		// startIncident leaves its screen's intent on the application shadow, and the activity is
		// built from that same intent.
		Intent started = shadowOf(app).getNextStartedActivity();
		ActivityController<Emergency> screen = Robolectric.buildActivity(Emergency.class, started).setup();
		// The event goes out as an ordered broadcast under the permission signIn granted, and
		// occurrenceId carries the local row id that startIncident returned.
		Intent slide = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT").putExtra("event", "SlideTwice").putExtra("occurrenceId", rowId);
		app.sendOrderedBroadcast(slide, "agentto.application.permission");
		// Runs the receivers queued on the main looper, so the state is read after the event is
		// handled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Panic Mode", StateStore.getInstance().getState(app));

		// Advancing the looper clock 31 seconds runs the delayed tasks of a thirty-second
		// countdown, and the screen finishing shows it ran out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(screen.get().isFinishing());

		IncidentRun.drainRequests(); // the DeviceState goes over ADNP; the reply is PANIC_INCIDENT_ID
		// Lets work posted to the main looper by the reply run before the local row is read.
		shadowOf(Looper.getMainLooper()).idle();
		Occurrence occurrence = Occurrence.findById(app, Occurrence.class, rowId);
		// Only one incident is raised in this test, so the first server occurrence is taken as
		// this one.
		JSONObject server = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0);
		assertEquals(server.getString("OccurrenceId"), occurrence.getOccurrenceId());

		IncidentRun.runInitiativeQueue(); // the queued initiatives leave the queue
		Initiative scope = (Initiative) Initiative.findFirstAsc(app, Initiative.class, "InitiativeType = '" + MessageType.OCCURRENCE_SCOPE + "'", null);
		assertEquals(MessageStatus.SENT, scope.getStatus());
		assertEquals("Panic", server.getString("Title"));
		// A substring match on the serialized statusReports array: any report with State Panic
		// passes.
		assertTrue(StubServer.current().snapshot().getJSONArray("statusReports").toString().contains("\"State\":\"Panic\""));
	}

	@Test
	public void cancelStopsTheCountdown() {
		Emergency.startIncident(app);
		ActivityController<Emergency> screen = Robolectric.buildActivity(Emergency.class, shadowOf(app).getNextStartedActivity()).setup();
		screen.get().findViewById(agentto.application.R.id.agenttoServices_bodyguard_service_incident_abort_button).performClick();
		// The anti-coaction check (AntiCoactionTest) answers 100 once the user's picture is right.
		Intent check = shadowOf(app).getNextStartedActivity();
		assertEquals(AntiCoactionTest.class.getName(), check.getComponent().getClassName());
		// receiveResult delivers code 100 to the screen's result handling as if the check had
		// answered.
		shadowOf(screen.get()).receiveResult(check, 100, null);
		assertTrue(screen.get().isFinishing());
		// Idling past the countdown after the cancel proves that no scope initiative was queued
		// later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(0, Initiative.findAll(app, Initiative.class, "InitiativeType = '" + MessageType.OCCURRENCE_SCOPE + "'", null).size());
	}

	@Test
	public void turningTheScreenMidCountdownKeepsOneInitiatorAndTheCountdown() {
		long rowId = Emergency.startIncident(app);
		ActivityController<Emergency> screen = Robolectric.buildActivity(Emergency.class, shadowOf(app).getNextStartedActivity()).setup();
		// Ten of the thirty seconds pass before the screen is recreated.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The user turns the phone: the screen is recreated with the same intent.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// The recreated screen runs its setup again with the same intent, and exactly one
		// INITIATOR row for the incident shows it was not added twice.
		assertEquals(1, Stakeholder.findAll(app, Stakeholder.class, "OccurrenceRowId = " + rowId + " AND StakeholderType = 'INITIATOR'", null).size());
		// The countdown goes on where it was rather than starting again from thirty seconds.
		TextView countdown = (TextView) screen.get().findViewById(agentto.application.R.id.agenttoServices_bodyguard_service_incident_camPreview_help_countdown);
		String left = countdown.getText().toString();
		// The text is read as seconds with an "s" suffix: after 10 s, "20s" gives 20 and passes,
		// while a restarted countdown would show 30 and fail.
		assertTrue(left + " left", Integer.parseInt(left.replace("s", "")) <= 20);
	}
}
