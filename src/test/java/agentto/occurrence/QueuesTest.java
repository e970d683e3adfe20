/*
 * Exercises the queue that carries the signed-in user's initiatives to the server, and the pushes
 * that bring other users' initiatives back, under Robolectric against the stub server. Each test
 * signs in through OccurrenceRun in setUp and stops it in tearDown. submitComplaint fills a
 * complaint and confirms the photo-hint dialog. After that, the started InitiativeQueueService has
 * to be run by hand with runStartedServices before the creation row's status shows the outcome.
 * Pushes are pulled through PushStandIn, and each test then awaits the stored initiative, since
 * the push is handled asynchronously.
 */
package agentto.occurrence;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import agentto.*;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintCreation;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.stubs.server.PushStandIn;
import agentto.stubs.server.StubServer;

/** The initiative queue: held while the server can't be reached, sent when the network returns; pushed initiatives applied. */
@RunWith(RobolectricTestRunner.class)
public class QueuesTest {
	/**
	 * Set for each test by OccurrenceRun.signIn in setUp.
	 */
	Context context;

	@Before public void setUp() throws Exception { context = OccurrenceRun.signIn(); }
	@After public void tearDown() { OccurrenceRun.stop(); }

	/**
	 * The complaint is only handed over once the latest dialog's send button is clicked, and the
	 * queue service still has to be run afterwards.
	 */
	static void submitComplaint() {
		ComplaintCreation creation = ComplaintCycleTest.create("Broken lift", "Out of order");
		ShadowDialog.getLatestDialog().findViewById(R.id.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_send_button).performClick();
	}

	/**
	 * Finds the first row in ascending order whose InitiativeType equals OCCURRENCE_CREATION in
	 * its string form, quoted into the where clause. Each test submits a single complaint, so this
	 * is that complaint's row.
	 */
	static Initiative creationRow(Context context) {
		return Initiative.findFirstAsc(context, Initiative.class, "InitiativeType = '" + MessageType.OCCURRENCE_CREATION + "'", null);
	}

	@Test
	public void queuedComplaintIsSentWhenTheNetworkReturns() throws Exception {
		// With the stub server stopped, the queue's send attempt cannot succeed, so the creation
		// row must stay ENQUEUED.
		StubServer.stop();
		submitComplaint();
		OccurrenceRun.runStartedServices(InitiativeQueueService.class);
		assertEquals(MessageStatus.ENQUEUED, creationRow(context).getStatus());

		// The server is restarted and the token renewed before the network broadcast, so the
		// retried send finds a server and a valid token.
		agentto.support.AppRun.startServer();
		OccurrenceRun.renewToken();
		// A CONNECTED Wi-Fi NetworkInfo in a CONNECTIVITY_ACTION broadcast wakes the queue. Idling
		// the main looper lets the receivers run. The count of 1 shows that the broadcast started
		// InitiativeQueueService exactly once.
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, OccurrenceRun.runStartedServices(InitiativeQueueService.class));

		assertEquals(MessageStatus.SENT, creationRow(context).getStatus());
		// The server-side id of the first occurrence in the stub's snapshot must have been written
		// into the local occurrence that the creation row points to.
		JSONObject sent = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0);
		assertEquals("Broken lift", sent.getString("Title"));
		Occurrence local = Occurrence.findById(context, Occurrence.class, creationRow(context).getOccurrenceRowId());
		assertEquals(sent.getString("OccurrenceId"), local.getOccurrenceId());
	}

	@Test
	public void pushedFinalizationClosesTheOccurrence() throws Exception {
		// Here the server is up, so a single queue run sends the complaint, and the local
		// occurrence starts OPEN.
		submitComplaint();
		OccurrenceRun.runStartedServices(InitiativeQueueService.class);
		Occurrence local = Occurrence.findById(context, Occurrence.class, creationRow(context).getOccurrenceRowId());
		assertEquals(OccurrenceStatus.OPEN, local.getStatus());

		// Bruno finalizes it from his phone; the server tells Ana's app, which pulls the push.
		String finalization = new org.json.JSONArray(OccurrenceRun.postAs("bruno@agentto.example", "bruno-secret",
				"occurrence/initiative/" + local.getOccurrenceId() + "/initiatives/finalization", "{\"occurrenceStatus\":\"SOLVED\"}")).getString(0);
		PushStandIn.deliverMessage(context, null);
		assertTrue(OccurrenceRun.await(() -> Initiative.findByInitiativeId(context, finalization) != null));

		// A pushed finalization with status SOLVED leaves the local occurrence TERMINATED, and the
		// initiative is stored as RECEIVED with the finalization type.
		assertEquals(OccurrenceStatus.TERMINATED, Occurrence.findById(context, Occurrence.class, local.getId()).getStatus());
		Initiative pushed = Initiative.findByInitiativeId(context, finalization);
		assertEquals(MessageStatus.RECEIVED, pushed.getStatus());
		assertEquals(MessageType.OCCURRENCE_FINALIZATION, pushed.getInitiativeKind());
	}

	@Test
	public void pushedAudioIsDownloadedByTheMediaQueue() throws Exception {
		submitComplaint();
		OccurrenceRun.runStartedServices(InitiativeQueueService.class);
		Occurrence local = Occurrence.findById(context, Occurrence.class, creationRow(context).getOccurrenceRowId());
		String occ = local.getOccurrenceId();
		// The audio initiative is posted with empty data, and its content is then uploaded
		// separately under the media path keyed by occurrence and initiative id.
		String audioId = new org.json.JSONArray(OccurrenceRun.postAs("bruno@agentto.example", "bruno-secret",
				"occurrence/initiative/" + occ + "/initiatives/audio", "{\"data\":\"\"}")).getString(0);
		// 48 * 1024 = 49152 bytes from a Random seeded with 3, so the content is the same on every
		// run and can be compared byte for byte.
		byte[] sound = new byte[48 * 1024];
		new java.util.Random(3).nextBytes(sound);
		OccurrenceRun.uploadAs("bruno@agentto.example", "bruno-secret", "occurrence/media/" + occ + "/initiatives/" + audioId, "audio/mpeg", sound);

		PushStandIn.deliverMessage(context, null); // Ana's app pulls the push the server formed from Bruno's audio
		assertTrue(OccurrenceRun.await(() -> Initiative.findByInitiativeId(context, audioId) != null));
		// The pushed audio is stored without its content, as WAITING_MEDIA_CONTENT. One run of
		// MediaQueueService downloads it, after which getData holds a file path whose bytes must
		// equal the upload.
		assertEquals(MessageStatus.WAITING_MEDIA_CONTENT, Initiative.findByInitiativeId(context, audioId).getStatus());
		assertEquals(1, OccurrenceRun.runStartedServices(agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.MediaQueueService.class));

		String path = Initiative.findByInitiativeId(context, audioId).getData();
		assertArrayEquals(sound, java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()));
	}
}
