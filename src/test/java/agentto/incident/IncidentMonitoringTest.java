package agentto.incident;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.Initiative;
import agentto.Occurrence;
import agentto.OccurrenceStatus;
import agentto.Stakeholder;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentMonitoring;
import agentto.ptt.SecondDevice;
import agentto.stubs.server.PushStandIn;
import agentto.stubs.server.StubServer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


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

	/** Bruno's phone raises a panic on the server; returns its occurrence id. */
	private static String brunoPanics(SecondDevice bruno) throws Exception {
		return bruno.report(SecondDevice.item("DeviceState", "State", "Panic", "CategoryId", "60", "IsTest", "0"),
				SecondDevice.item("Position", "Latitude", "-23.5505", "Longitude", "-46.6333", "Precision", "10")).split("#")[0];
	}

	/** Someone's panic followed on its screen (opened from its notification), the state-machine receivers left out. */
	private IncidentMonitoring follow(String occurrenceId) {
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
		return screen;
	}

	@Test
	public void someoneElsesPanicFromItsNotification() throws Exception {
		String occurrenceId;
		try (SecondDevice bruno = new SecondDevice("bruno@agentto.example", "bruno-secret", "dev-bruno")) {
			occurrenceId = brunoPanics(bruno);
		}
		follow(occurrenceId);
		Occurrence occurrence = Occurrence.findFirstAsc(app, Occurrence.class, "OccurrenceId = '" + occurrenceId + "'", null);
		assertNotNull(occurrence);
		assertEquals("https://localhost:8443/web/o/" + occurrenceId, occurrence.getWebAddress());
		String where = "OccurrenceRowId = " + occurrence.getId();
		assertTrue("the server's initiatives are fetched",
				IncidentRun.idleUntil(() -> Initiative.findAll(app, Initiative.class, where, null).size() > 0));
		assertEquals(-23.5505, occurrence.getPosition().getLatitude(), 1e-6);
	}

	@Test
	public void theFollowedPanicMovesAndEndsWithItsOwnersPicture() throws Exception {
		try (SecondDevice bruno = new SecondDevice("bruno@agentto.example", "bruno-secret", "dev-bruno")) {
			String occurrenceId = brunoPanics(bruno);
			// Ana's app pulls each push as it comes (Robolectric can't run two ordered broadcasts at once).
			int started = shadowOf(app).getAllStartedServices().size();
			PushStandIn.deliverMessage(app, null);
			assertTrue(IncidentRun.idleUntil(() -> shadowOf(app).getAllStartedServices().size() > started)); // the panic notification
			IncidentMonitoring screen = follow(occurrenceId);
			// Someone else's incident: the protectors are shown, publishing is the owner's.
			assertTrue(screen.findViewById(R.id.incident_bottom_section_protectors_image).isShown());
			assertFalse(screen.findViewById(R.id.incident_bottom_section_publish_image).isShown());
			Occurrence occurrence = Occurrence.findFirstAsc(app, Occurrence.class, "OccurrenceId = '" + occurrenceId + "'", null);
			String brunoThere = "OccurrenceRowId = " + occurrence.getId() + " AND PersonId = '1002'";

			// Bruno moves: his position reaches Ana's app as a position-only push.
			bruno.report(SecondDevice.item("Position", "Latitude", "-23.5600", "Longitude", "-46.6400", "Precision", "10"));
			PushStandIn.deliverMessage(app, null);
			assertTrue(IncidentRun.idleUntil(() -> {
				Stakeholder s = Stakeholder.findFirstAsc(app, Stakeholder.class, brunoThere, null);
				return s != null && s.getPosition() != null && Math.abs(s.getPosition().getLatitude() + 23.56) < 1e-6;
			}));

			// He writes on it: Ana's app stores the pushed text, and her screen opened again fetches it
			// once more from the server; it stays one initiative.
			String text = new org.json.JSONArray(bruno.https("POST", "occurrence/initiative/" + occurrenceId + "/initiatives/text",
					"{\"data\":\"Near the station\"}")).getString(0);
			PushStandIn.deliverMessage(app, null);
			assertTrue(IncidentRun.idleUntil(() -> Initiative.findByInitiativeId(app, text) != null));
			follow(occurrenceId);
			assertTrue(IncidentRun.idleUntil(() -> text.equals(Occurrence.findById(app, Occurrence.class, occurrence.getId()).getLastInitiativeId())));
			assertEquals(1, Initiative.countWhere(app, Initiative.class, "InitiativeId = '" + text + "'"));

			// Back to Normal with a picture that is not his: the incident stays open.
			bruno.https("POST", "person/person/1002/anticoactionitem", "{\"antiCoactionItem\":\"Bus\",\"antiCoactionGroup\":\"Vehicles\"}");
			bruno.report(SecondDevice.item("DeviceState", "State", "Normal", "AntiCoaction", "Bike", "IsTest", "0"));
			assertEquals(0, StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0).getInt("Status"));

			// With his picture it is finished there, and in Ana's app.
			bruno.report(SecondDevice.item("DeviceState", "State", "Normal", "AntiCoaction", "Bus", "IsTest", "0"));
			assertEquals(5 /* TERMINATED */, StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0).getInt("Status"));
			PushStandIn.deliverMessage(app, null);
			assertTrue(IncidentRun.idleUntil(() -> Occurrence.findById(app, Occurrence.class, occurrence.getId()).getStatus() == OccurrenceStatus.TERMINATED));
			assertNotNull(Initiative.findFirstAsc(app, Initiative.class, "InitiativeType = '" + agentto.MessageType.OCCURRENCE_FINALIZATION + "'", null));
			// Her screen shows it finished.
			assertEquals(View.VISIBLE, screen.findViewById(R.id.occurrence_closed_strip).getVisibility());
		}
	}
}
