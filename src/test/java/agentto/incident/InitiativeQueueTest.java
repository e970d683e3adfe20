/*
 * Checks that the initiative queue sends queued initiatives and records their outcome. setUp signs
 * in and raises a panic for dev-13 over the stub server's socket. It stores a local Occurrence
 * with that id, its endpoints from string resources and the unknown category, and then saves an
 * initiator for it. queue() inserts ENQUEUED rows linked to both, and each test runs the queue
 * service before checking the row's status.
 */
package agentto.incident;

import static org.junit.Assert.*;

import agentto.Initiative;
import agentto.MessageStatus;
import agentto.MessageType;
import agentto.Occurrence;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Incident.Emergency;
import agentto.stubs.server.StubServer;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The initiative queue: queued initiatives are sent when it runs and marked with the outcome. */
@RunWith(RobolectricTestRunner.class)
public class InitiativeQueueTest {

	private Application app;
	/**
	 * The locally saved incident whose row id links every queued initiative.
	 */
	private Occurrence incident;
	/**
	 * Row id returned by saveInitiatorEvent, used as each initiative's stakeholder.
	 */
	private long initiator;

	@Before
	public void setUp() throws Exception {
		app = IncidentRun.signIn();
		incident = new Occurrence(app);
		// panicOf returns the occurrence id the server assigned, so the local row matches a server
		// incident.
		incident.setOccurrenceId(IncidentRun.panicOf("dev-13"));
		incident.setProgressEndpoint(app.getString(R.string.agenttoServices_bodyguard_service_incident_Progress));
		incident.setInitiativeEndpoint(app.getString(R.string.agenttoServices_bodyguard_service_incident_Initiative));
		incident.setEntryDate(new Date());
		incident.setCategoryRowId(agentto.OccurrenceCategory.getUnknownCategoryRowId(app));
		incident.save();
		// "1001" is the profile id signIn saves for the signed-in user.
		initiator = Emergency.saveInitiatorEvent(app, incident.getId(), "1001");
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Data and title both get the data string, so find() can locate the row by Data afterwards.
	 */
	private Initiative queue(MessageType kind, String data) {
		Initiative initiative = new Initiative(app);
		initiative.setOccurrenceRowId(incident.getId());
		initiative.setStakeholderRowId(initiator);
		initiative.setInitiativeKind(kind);
		initiative.setEntryDate(new Date());
		initiative.setData(data);
		initiative.setTitle(data);
		initiative.setStatus(MessageStatus.ENQUEUED);
		initiative.save();
		return initiative;
	}

	/** The initiative rows of the incident with the given data. */
	private Initiative find(String data) {
		return Initiative.findFirstAsc(app, Initiative.class, "OccurrenceRowId = " + incident.getId() + " AND Data = '" + data + "'", null);
	}

	@Test
	public void initiativeQueuedOfflineIsSentWhenTheNetworkReturns() throws Exception {
		queue(MessageType.MESSAGE, "Still here");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("agentto.shell.control.explorer.wizard.completed", true).commit();
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Announces a connected Wi-Fi network. If this starts no InitiativeQueueService,
		// runInitiativeQueue finds no intent and does nothing, and the SENT check fails.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		IncidentRun.runInitiativeQueue();

		Initiative sent = find("Still here");
		assertEquals(MessageStatus.SENT, sent.getStatus());
		String server = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0).getJSONArray("Initiatives").toString();
		// The server copy is matched by the InitiativeId the local row holds after sending.
		assertTrue(server, server.contains("\"InitiativeId\":\"" + sent.getInitiativeId() + "\""));
		assertTrue(server, server.contains("Still here"));
	}

	@Test
	public void audioWhoseFileIsGoneIsMarkedFailed() {
		queue(MessageType.AUDIO, "/nowhere/recording.3gp");
		// Started directly here, so runInitiativeQueue has a queue intent to run.
		app.startService(new Intent(app, agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService.class));
		IncidentRun.runInitiativeQueue();
		// The path names no existing file, so the audio cannot be sent and the row is marked
		// FAILED instead of staying queued.
		assertEquals(MessageStatus.FAILED, find("/nowhere/recording.3gp").getStatus());
	}
}
