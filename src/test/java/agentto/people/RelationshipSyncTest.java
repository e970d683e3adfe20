/*
 * Checks that the friends stored on the phone are brought in line with the server after sign-in
 * and setup. Each test starts the stub server and signs in through PeopleRun.signedIn. It then
 * does one of three things: changes data from a SecondDevice and delivers the push, sends a push
 * broadcast through push, or calls Individual.synchronizeAll with a JSON list.
 * PeopleRun.runServices runs only the services named in each call. The assertions read the local
 * Individual and ContactEntity rows and a shared-preference flag.
 */
package agentto.people;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agentto.ContactEntity;
import agentto.Individual;
import agentto.InteractionState;
import agentto.ptt.SecondDevice;
import agentto.stubs.server.PushStandIn;
import agentto.support.AppRun;

/** Job 3: data-change and position pushes bring the local friends in line with the server. */
@RunWith(RobolectricTestRunner.class)
public class RelationshipSyncTest {

	@Before
	public void setUp() throws Exception {
		// The server must be up before signedIn, because sign-in and setup download the friends
		// from it.
		AppRun.startServer();
		PeopleRun.signedIn();
	}

	@After
	public void tearDown() {
		// Stops the server started in setUp, so each test pairs one start with one stop.
		AppRun.stopServer();
	}

	/**
	 * Builds a broadcast shaped like an incoming notification. The action is a fixed prefix plus
	 * the message type, for example "Information" gives
	 * agentto.intent.action.notificationReceived.Information. The JSON goes in the
	 * notificationJson extra. Being ordered with a receiver permission, the broadcast reaches only
	 * receivers holding the app permission.
	 */
	private static void push(Context c, String type, String json) {
		Intent i = new Intent("agentto.intent.action.notificationReceived." + type);
		i.putExtra("notificationJson", json);
		c.sendOrderedBroadcast(i, "agentto.application.permission");
	}

	@Test
	public void relationshipChangePushResyncsTheFriendsFromTheServer() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Deleting 1002 locally makes its return the proof that a resync ran; the assertNull
		// confirms that the delete took effect.
		Individual.getByIndividualId(c, "1002").delete();
		assertNull(Individual.getByIndividualId(c, "1002"));

		// Bruno changes the relationship's type from his phone; the server tells Ana's app, which pulls the push.
		try (SecondDevice phone = new SecondDevice("bruno@agentto.example", "bruno-secret", "dev-bruno")) {
			// The change is made through the second device's HTTPS call, and try-with-resources
			// closes that device before the push is delivered.
			phone.https("POST", "relationship/people/1002/relationships/1001/update", "{\"requestType\":1,\"relationshipType\":\"Sister\"}");
		}
		PushStandIn.deliverMessage(c, null);
		// Of the services the push starts, only SyncRelationshipService is run; the others are
		// taken off the queue and dropped. The wait lasts up to 8000 ms for 1002 to be stored
		// again.
		assertTrue(PeopleRun.runServices(() -> Individual.getByIndividualId(c, "1002") != null, 8000, "SyncRelationshipService"));

		Individual bruno = Individual.getByIndividualId(c, "1002");
		assertEquals("Bruno", bruno.getName3());
		// The type matches the update sent from the second device, and 1003 still being present
		// shows that the resync kept the other friend.
		assertEquals("Sister", bruno.getRelationshipType());
		assertNotNull(Individual.getByIndividualId(c, "1003"));
		// The flag reads true when it is absent, so the wait ends only once the receiver has
		// explicitly written false.
		AppRun.idleUntil(() -> !PreferenceManager.getDefaultSharedPreferences(c).getBoolean("RelationshipChangedReceiver_hasPendences", true), 3000);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(c).getBoolean("RelationshipChangedReceiver_hasPendences", true));
	}

	@Test
	public void aFriendsOwnChangeFetchesThatFriendAlone() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		try (SecondDevice phone = new SecondDevice("bruno@agentto.example", "bruno-secret", "dev-bruno")) {
			// The low battery is reported as a DeviceStatus item and checked later through
			// getLowBattery on the local friend.
			phone.report(SecondDevice.item("DeviceStatus", "BatteryLevel", "0.10", "GPSEnabled", "1")); // his battery runs low
			phone.https("POST", "person/person/1002/settings", "{\"key\":\"CurrentActivity\",\"value\":\"Running\"}");
		}
		PushStandIn.deliverMessage(c, null);
		// The service stores the friend, then deletes its queue row.
		assertTrue(PeopleRun.runServices(() -> "Running".equals(Individual.getByIndividualId(c, "1002").getCurrentActivity())
				&& agentto.PersonSyncEntity.findAll(c, agentto.PersonSyncEntity.class, null, null).isEmpty(), 8000, "SyncPersonService"));
		// The per-person fetch also brought in the battery state that the second device reported,
		// not just the setting changed over HTTPS.
		assertTrue(Individual.getByIndividualId(c, "1002").getLowBattery());
	}

	@Test
	public void positionPushUpdatesTheFriendsPositionAndBattery() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// No service is run by name here; only idleUntil waits, so the position push must take
		// effect without runServices.
		push(c, "Information", "{\"MessageType\":\"Information\",\"$type\":\"InformationMessage\",\"StatusType\":\"PositionOnly\","
				+ "\"InformationType\":\"Relationship\",\"Contexts\":[\"L\"],\"NotificationData\":{\"DataType\":\"P\",\"SenderType\":\"Person\","
				+ "\"IndividualId\":\"1002\",\"Position\":{\"Latitude\":-23.6,\"Longitude\":-46.7,\"LastUpdated\":4102444800000}}}");
		// The wait is on the battery flag, which the position push carries alongside the
		// coordinates.
		AppRun.idleUntil(() -> Individual.getByIndividualId(c, "1002").getLowBattery(), 3000);

		Individual bruno = Individual.getByIndividualId(c, "1002");
		assertTrue(bruno.getLowBattery());
		// The latitude is a double parsed from JSON, so it is compared within 1e-9.
		assertEquals(-23.6, bruno.getPositionWithoutAddressObject().getLatitude(), 1e-9);
	}

	/** Layer rule (from the earlier sync test): the server's list replaces the local one. */
	@Test
	public void serverListReplacesTheLocalTable() {
		Context c = RuntimeEnvironment.getApplication();
		// A local friend p3 that the server's list lacks; the sync must remove it.
		Individual removed = new Individual(c);
		removed.setIndividualId("p3");
		removed.save();
		// Keeping 1002's row id shows that the sync updates the existing row in place instead of
		// deleting and reinserting it.
		long brunoRow = Individual.getByIndividualId(c, "1002").getId();

		String server = "[{\"PersonId\":\"1002\",\"Email\":\"bruno@x.org\",\"Name\":\"Bruno B\",\"PersonPosition\":null,\"Status\":\"C\",\"RelationshipLevel\":\"InnerCircle\"},"
				+ "{\"PersonId\":\"p2\",\"Email\":\"dora@x.org\",\"Name\":\"Dora\",\"PersonPosition\":null,\"Status\":\"C\",\"RelationshipLevel\":\"Trusty\"}]";
		// The list holds 1002 with a new name and e-mail and a new person p2; 1003 and p3 are
		// missing from it.
		assertTrue(Individual.synchronizeAll(server, true, c));

		assertEquals("Bruno B", Individual.getByIndividualId(c, "1002").getName3());
		assertEquals(brunoRow, Individual.getByIndividualId(c, "1002").getId());
		assertEquals("dora@x.org", Individual.getByIndividualId(c, "p2").getEmail());
		assertNull(Individual.getByIndividualId(c, "p3"));
		// 1003 goes as well, because the server's list replaces the local table rather than
		// merging into it.
		assertNull(Individual.getByIndividualId(c, "1003"));
		// A friend that arrives new from the server starts as never interacted with.
		assertEquals(InteractionState.A_NEVER_INTERACTED, Individual.getByIndividualId(c, "p2").getNewInteraction());
	}

	/** A person object without the PersonPosition field is synced like one whose position is null. */
	@Test
	public void personWithoutAPositionFieldIsSynced() {
		Context c = RuntimeEnvironment.getApplication();
		String server = "[{\"PersonId\":\"1002\",\"Email\":\"bruno@x.org\",\"Name\":\"Bruno B\",\"Status\":\"C\",\"RelationshipLevel\":\"InnerCircle\"}]";
		// This call passes false as the second argument, where the previous test passed true.
		assertTrue(Individual.synchronizeAll(server, false, c));

		assertEquals("Bruno B", Individual.getByIndividualId(c, "1002").getName3());
		assertEquals("bruno@x.org", Individual.getByIndividualId(c, "1002").getEmail());
	}

	/** A friend gone from the server's list is kept as a contact, even when another friend came in. */
	@Test
	public void removedFriendBecomesAContactWhenTheListDoesNotShrink() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Dora leaves the server's list and Bruno comes back to it, so the list does not shrink.
		Individual.getByIndividualId(c, "1002").delete();
		// p3 exists only locally, so the server's list lacks it.
		Individual dora = new Individual(c);
		dora.setIndividualId("p3");
		dora.setName("Dora");
		dora.save();

		// A Delete of the relationship p3 starts the relationship resync.
		push(c, "DataChange", "{\"MessageType\":\"DataChange\",\"Entity\":\"Relationship\",\"EntityId\":\"p3\",\"Operation\":\"Delete\"}");
		// The wait needs both 1002 restored and the pending flag cleared, so a finished resync is
		// not confused with a partial one.
		assertTrue(PeopleRun.runServices(() -> Individual.getByIndividualId(c, "1002") != null
				&& !PreferenceManager.getDefaultSharedPreferences(c).getBoolean("RelationshipChangedReceiver_hasPendences", true), 8000, "SyncRelationshipService"));

		assertNull(Individual.getByIndividualId(c, "p3"));
		// p3 is turned into a contact that keeps the name it had as a friend.
		assertNotNull(ContactEntity.findByPersonId(c, "p3"));
		assertEquals("Dora", ContactEntity.findByPersonId(c, "p3").getName4());
	}
}
