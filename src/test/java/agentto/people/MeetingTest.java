/*
 * Follows a coordination meeting from creation to leaving. First a chat from a second device makes
 * 1003 a contact, then the meeting button on friend 1002's chat screen creates a local Occurrence,
 * whose row id travels in the started intent. The request and response services give that
 * Occurrence a server OccurrenceId. CoordinationManagement, MeetingAddPeopleActivity and
 * MeetingDetailsActivity are then built in turn from the intents each screen starts, and
 * InitiativeQueueService carries the invitation and the leave to the server. Local state is read
 * from Occurrence and Stakeholder rows; server state is read from the last entry of the snapshot's
 * occurrences array.
 */
package agentto.people;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import agentto.ContactItemType;
import agentto.Initiative;
import agentto.InvitationStatus;
import agentto.Occurrence;
import agentto.Stakeholder;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;
import agentto.application.agenttoServices.bodyguard.service.coordination.MeetingAddPeopleActivity;
import agentto.application.agenttoServices.bodyguard.service.coordination.MeetingDetailsActivity;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;
import agentto.ptt.SecondDevice;
import agentto.stubs.server.PushStandIn;
import agentto.stubs.server.StubServer;
import agentto.support.AppRun;

/** Job 5: a coordination meeting made from a friend's chat, people added, invited, shown, left. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

	/**
	 * The application context set in setUp, used by every test for lookups, intents and service
	 * runs.
	 */
	private Application app;

	/**
	 * The receivers are removed only after signing in, so any state-machine receiver registered up
	 * to that point is removed as well.
	 */
	@Before
	public void setUp() throws Exception {
		AppRun.startServer();
		PeopleRun.signedIn();
		app = RuntimeEnvironment.getApplication();
		// The screen sends ordered state-machine events back to back; Robolectric delivers them to
		// one receiver instance and fails ("Broadcast already finished"): those receivers are left out.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.getIntentFilter().hasAction("agentto.intent.action.STATEMACHINE_PUT_EVENT"))
				app.unregisterReceiver(w.getBroadcastReceiver());
	}

	@After
	public void tearDown() {
		AppRun.stopServer();
	}

	/**
	 * Returns the server's most recent occurrence, or null when there is none. Callers that poll
	 * inside a try turn the resulting NullPointerException into false until the meeting exists.
	 */
	private static JSONObject serverMeeting() throws Exception {
		JSONArray all = StubServer.current().snapshot().getJSONArray("occurrences");
		return all.length() == 0 ? null : all.getJSONObject(all.length() - 1);
	}

	@Test
	public void meetingFromAChatWithPeopleAddedInvitedShownAndLeft() throws Exception {
		// Carla, not a friend, has the app on a device and has chatted with Ana (she is a contact now).
		try (SecondDevice carla = new SecondDevice("carla@agentto.example", "carla-secret", "dev-carla")) {
			// A chat from a user who is not a friend, addressed to 1001, is what makes that sender
			// a contact.
			carla.report(SecondDevice.item("Chat", "To", "1001", "Message", "hi", "PersonType", "I", "ChatType", "0", "MediaType", "T"));
		}
		PushStandIn.deliverMessage(app, null);
		// Waits until the contact row for 1003 exists, so the add-people picker can offer that
		// contact later.
		assertTrue(PeopleRun.runServices(() -> agentto.ContactEntity.findByPersonId(app, "1003") != null, 5000, "ChatMessageService"));

		// Bruno's chat: the meeting button makes the meeting; its chat opens it on the server.
		Intent open = new Intent(app, IndividualInformation.class).putExtra(IndividualInformation.EXTRA_INDIVIDUAL_ID, "1002")
				.putExtra(IndividualInformation.EXTRA_PERSON_TYPE, ContactItemType.Individual.toString())
				.putExtra(IndividualInformation.EXTRA_SHOW_CHAT, true);
		ActivityController<IndividualInformation> chat = Robolectric.buildActivity(IndividualInformation.class, open).setup();
		chat.get().findViewById(R.id.ptt_left).performClick();
		Intent meetingIntent = shadowOf(chat.get()).getNextStartedActivity();
		// The click creates the local Occurrence and puts its row id in the started intent under
		// EXTRA_GROUP_ROW_ID; -1 here would mean the extra is missing.
		long rowId = meetingIntent.getLongExtra("EXTRA_GROUP_ROW_ID", -1);
		// The occurrence id stays empty until the server answers, so the request and response
		// services run until it is filled, for up to 10000 ms.
		assertTrue(PeopleRun.runServices(() -> !Occurrence.findById(app, Occurrence.class, rowId).getOccurrenceId().isEmpty(), 10000,
				"RequestService", "ChatResponseService"));
		String meetingId = Occurrence.findById(app, Occurrence.class, rowId).getOccurrenceId();
		// The local id must match the occurrence the server holds last.
		assertEquals(meetingId, serverMeeting().getString("OccurrenceId"));

		ActivityController<CoordinationManagement> meeting = Robolectric.buildActivity(CoordinationManagement.class, meetingIntent).setup();
		// Both the loaded occurrence and the initiatives adapter must be set before the screen's
		// buttons are used; the wait allows up to 8000 ms.
		assertTrue(AppRun.idleUntil(() -> CoordinationManagement.getHandler(meeting.get()).occurrence != null
				&& meeting.get().initiativesAdapter != null, 8000));

		// Followed from the server: the meeting's initiatives there are fetched into its list.
		String opening = serverMeeting().getJSONArray("Initiatives").getJSONObject(0).getString("InitiativeId");
		// The server's first initiative must reach the local Initiative table; its id is
		// concatenated into the where clause as a quoted string.
		assertTrue(AppRun.idleUntil(() -> Initiative.findFirstAsc(app, Initiative.class, "InitiativeId = '" + opening + "'", null) != null, 5000));

		// Add people: Carla is offered (Bruno already is in the meeting) and picked.
		meeting.get().findViewById(R.id.button_add_people).performClick();
		Intent addIntent = shadowOf(meeting.get()).getNextStartedActivity();
		// The picker is built from the intent the meeting screen started, so it receives that
		// meeting's identity.
		MeetingAddPeopleActivity add = Robolectric.buildActivity(MeetingAddPeopleActivity.class, addIntent).setup().get();
		ListView people = (ListView) add.findViewById(R.id.meeting_add_people_list);
		AppRun.idle();
		assertEquals(2, people.getAdapter().getCount()); // the "C" header and Carla
		assertEquals("1003", people.getChildAt(1).getTag());
		// Clicking row 1, the row after the header, with its adapter item id selects contact 1003.
		people.performItemClick(people.getChildAt(1), 1, people.getAdapter().getItemId(1));
		add.findViewById(R.id.mvc_done_button).performClick();
		assertEquals(222, shadowOf(add).getResultCode());
		// Done ends the picker with result code 222, and receiveResult hands that code and the
		// result intent back to the meeting screen as if the picker had returned.
		shadowOf(meeting.get()).receiveResult(addIntent, 222, shadowOf(add).getResultIntent());

		// The invitation goes out through the initiative queue.
		String where = "OccurrenceRowId = " + rowId + " AND PersonId = '1003'";
		// Polls until the server's stakeholder list mentions 1003, matched as a substring of the
		// array's JSON text.
		assertTrue(PeopleRun.runServices(() -> {
			try {
				return serverMeeting().getJSONArray("Stakeholders").toString().contains("1003");
			} catch (Exception e) {
				return false;
			}
		}, 10000, "InitiativeQueueService"));
		Stakeholder invited = Stakeholder.findFirstAsc(app, Stakeholder.class, where, null);
		// Once the queue has sent the invitation, the invited person's local stakeholder row reads
		// NOTIFIED.
		assertEquals(InvitationStatus.NOTIFIED, invited.getStatus());

		// Details: the participants.
		meeting.get().findViewById(R.id.button_meeting_info).performClick();
		Intent detailsIntent = shadowOf(meeting.get()).getNextStartedActivity();
		// The details screen is built from the intent started by the info button.
		MeetingDetailsActivity details = Robolectric.buildActivity(MeetingDetailsActivity.class, detailsIntent).setup().get();
		ListView participants = (ListView) details.findViewById(R.id.meeting_participants_list);
		assertEquals(3, participants.getAdapter().getCount()); // Ana, Bruno, Carla

		// Leaving: asked, then the leave goes out through the queue.
		meeting.get().findViewById(R.id.agenttoservices_bodyguard_service_occurrence_shut_down).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Leaving first shows a confirmation dialog; only pressing its positive button starts the
		// leave.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls until the server's initiatives mention left, again as a substring of the JSON
		// text.
		assertTrue(PeopleRun.runServices(() -> {
			try {
				return serverMeeting().getJSONArray("Initiatives").toString().contains("left");
			} catch (Exception e) {
				return false;
			}
		}, 10000, "InitiativeQueueService"));
		// After leaving, the meeting screen is finishing and the user's own stakeholder row
		// (person 1001) reads LEFT.
		assertTrue(meeting.get().isFinishing());
		String mine = "OccurrenceRowId = " + rowId + " AND PersonId = '1001'";
		assertEquals(InvitationStatus.LEFT, Stakeholder.findFirstAsc(app, Stakeholder.class, mine, null).getStatus());
	}

	@Test
	public void anInvitationToSomeoneElsesMeetingReachesTheApp() throws Exception {
		try (SecondDevice bruno = new SecondDevice("bruno@agentto.example", "bruno-secret", "dev-bruno")) {
			// Bruno's meeting chat to Carla opens a meeting; then he invites Ana to it.
			String meetingId = new JSONObject(bruno.report(SecondDevice.item("Chat", "To", "1003", "Message", "meet at 5",
					"PersonType", "C", "ChatType", "2", "MediaType", "T"))).getString("OccurrenceId");
			// Invites person 1001 to that meeting. The body's data field is itself a JSON string,
			// hence the double escaping.
			bruno.https("POST", "coordination/progress/" + meetingId + "/invitation", "{\"data\":\"{\\\"PID\\\":\\\"1001\\\"}\"}");
			PushStandIn.deliverMessage(app, null);
			// The invitation must surface as an Activity notification item grouped under the
			// meeting id, titled with the inviter's name.
			assertTrue(PeopleRun.runServices(() -> agentto.NotificationItem.findLatestByGroup(app, meetingId, agentto.NotificationCategory.Activity) != null,
					8000, "ChatMessageService"));
			assertEquals("Bruno", agentto.NotificationItem.findLatestByGroup(app, meetingId, agentto.NotificationCategory.Activity).getTitle());
		}
	}

	@Test
	public void addPeopleToAMeetingWithNoStakeholdersYetListsTheFriends() throws Exception {
		// A bare open Occurrence saved only locally, with no stakeholders and no server id.
		Occurrence meeting = new Occurrence(app);
		meeting.setStatus(agentto.OccurrenceStatus.OPEN);
		meeting.save();

		// The picker takes nothing but the local row id, under occurrenceRowId.
		Intent addIntent = new Intent(app, MeetingAddPeopleActivity.class).putExtra("occurrenceRowId", meeting.getId());
		MeetingAddPeopleActivity add = Robolectric.buildActivity(MeetingAddPeopleActivity.class, addIntent).setup().get();
		ListView people = (ListView) add.findViewById(R.id.meeting_add_people_list);
		AppRun.idle();
		assertEquals(2, people.getAdapter().getCount()); // the "B" header and Bruno
		// With no one in the meeting yet, friend 1002 is offered.
		assertEquals("1002", people.getChildAt(1).getTag());
	}
}
