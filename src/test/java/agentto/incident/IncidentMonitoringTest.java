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

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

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

	/** Bruno's device raises a panic on the server (plain ADNP request); returns its occurrence id. */
	private static String brunoPanics() throws Exception {
		String token = IncidentRun.call("POST", "auth/token", "wrap_name=bruno%40agentto.example&wrap_password=bruno-secret", null);
		IncidentRun.call("POST", "person/RegisterDevice", "{\"deviceId\":\"dev-bruno\",\"personId\":\"1002\"}", token);
		String report = "0 [{\"DeviceState\":{\"DomainId\":\"dev-bruno\",\"State\":\"Panic\",\"CategoryId\":\"60\",\"IsTest\":\"0\"}},"
				+ "{\"Position\":{\"DomainId\":\"dev-bruno\",\"Latitude\":\"-23.5505\",\"Longitude\":\"-46.6333\",\"Precision\":\"10\"}}]";
		try (Socket s = new Socket("localhost", 8444)) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			byte[] body = report.getBytes(StandardCharsets.UTF_8);
			out.writeInt(body.length);
			out.write(body);
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			return new String(reply, StandardCharsets.UTF_8).split(" ", 2)[1].split("#")[0];
		}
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
