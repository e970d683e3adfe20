package agentto.incident;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.Initiative;
import agentto.Occurrence;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentMonitoring;
import agentto.stubs.server.StubServer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: someone else's panic, opened from its notification, shows the server's occurrence. */
@RunWith(RobolectricTestRunner.class)
public class IncidentMonitoringTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = IncidentRun.signIn();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Bruno's device raises a panic on the server; returns its occurrence id. */
	private static String brunoPanics() throws Exception {
		String token = IncidentRun.call("POST", "auth/token", "wrap_name=bruno%40agentto.example&wrap_password=bruno-secret", null);
		IncidentRun.call("POST", "person/RegisterDevice", "{\"deviceId\":\"dev-bruno\",\"personId\":\"1002\"}", token);
		return IncidentRun.panicOf("dev-bruno");
	}

	@Test
	public void someoneElsesPanicFromItsNotification() throws Exception {
		String occurrenceId = brunoPanics();
		// The screen sends two ordered state-machine events at once (StartCoordination, SlideDown);
		// Robolectric delivers both to one receiver instance and fails ("Broadcast already
		// finished"), so the state-machine receivers are left out of this run.
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.getIntentFilter().hasAction("agentto.intent.action.STATEMACHINE_PUT_EVENT"))
				app.unregisterReceiver(w.getBroadcastReceiver());
		Intent fromNotification = new Intent(app, IncidentMonitoring.class).putExtra("EXTRA_GROUP_ID", occurrenceId);
		IncidentMonitoring screen = Robolectric.buildActivity(IncidentMonitoring.class, fromNotification).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		IncidentRun.idleUntil(() -> Occurrence.findFirstAsc(app, Occurrence.class, "OccurrenceId = '" + occurrenceId + "'", null) != null);
		Occurrence occurrence = Occurrence.findFirstAsc(app, Occurrence.class, "OccurrenceId = '" + occurrenceId + "'", null);
		assertNotNull(occurrence);
		assertEquals("https://localhost:8443/web/o/" + occurrenceId, occurrence.getWebAddress());
		String where = "OccurrenceRowId = " + occurrence.getId();
		assertTrue("the server's initiatives are fetched",
				IncidentRun.idleUntil(() -> Initiative.findAll(app, Initiative.class, where, null).size() > 0));
		assertEquals(-23.5505, occurrence.getPosition().getLatitude(), 1e-6);
	}
}
