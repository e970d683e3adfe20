/*
 * Drives the one-friend chat screen under Robolectric, with every test starting the server and
 * signing in first and stopping the server afterwards. Outgoing chats are checked in three steps:
 * the local GeolocatedChatEntity row right after the click (Sending), then the row once
 * PeopleRun.runServices has run the request and response services until it reads Sent, and finally
 * the server snapshot's chats array, whose date the row must match. Incoming chats arrive either
 * from a second signed-in device followed by a push delivery, or from an ordered information
 * broadcast. In both cases ChatMessageService is run until the row appears, and the screen or
 * notification built from it is then inspected.
 */
package agentto.people;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import agentto.AudioFiles;
import agentto.AudioStreamingController;
import agentto.ChatType;
import agentto.PttState;
import agentto.ContactItemType;
import agentto.GeolocatedChatEntity;
import agentto.MessageStatus2;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;
import agentto.stubs.server.StubServer;
import agentto.support.AppRun;

/** Job 4: one friend's chat over the ADNP channel, and an incoming chat push. */
@RunWith(RobolectricTestRunner.class)
public class IndividualChatTest {

	/**
	 * The server is started before signing in, so every test begins with a signed-in user against
	 * a running server; tearDown stops it again.
	 */
	@Before
	public void setUp() throws Exception {
		AppRun.startServer();
		PeopleRun.signedIn();
	}

	@After
	public void tearDown() {
		AppRun.stopServer();
	}

	/**
	 * Returns every stored chat row, with no selection and no ordering argument. Most tests read
	 * index 0 as their one expected chat; the last test reads index 1 as the chat pushed second.
	 */
	private static List<?> rows(Context c) {
		return GeolocatedChatEntity.findAll(c, GeolocatedChatEntity.class, null, null);
	}

	/**
	 * Bruno's map from the people panel: the closed chat lies only in the 45dp strip at the screen's
	 * right edge; opened from the chat button, its message input and send button lie on the screen.
	 */
	@Test
	public void chatClosedLeavesTheMapAndOpensOntoTheScreen() throws Exception {
		// setup() takes the panel through create, start and resume, but its grids may still be
		// empty when it returns, hence the wait below.
		ActivityController<PeoplePanelActivity> panel = Robolectric.buildActivity(PeoplePanelActivity.class).setup();
		GridView share = (GridView) panel.get().findViewById(R.id.agenttoServices_bodyguard_service_relationship_panel_grid);
		// Idles the main looper for up to 8000 ms until the first friend cell exists; without
		// this, getChildAt(0) could be null.
		assertTrue(AppRun.idleUntil(() -> share.getChildCount() > 0, 8000));
		share.performItemClick(share.getChildAt(0), 0, 0);
		// The intent the panel started on the cell click builds the chat screen, so it gets
		// exactly the extras the panel put there.
		ActivityController<IndividualInformation> screen = Robolectric.buildActivity(IndividualInformation.class, AppRun.nextStarted(panel.get())).setup();
		IndividualInformation friend = screen.get();
		AppRun.idle();
		int width = friend.getWindow().getDecorView().getWidth();
		// 45dp converted to pixels and rounded up: at density 1.5 this is ceil(67.5) = 68, so the
		// closed chat must be visible exactly from width - 68 to width.
		int tab = (int) Math.ceil(45 * friend.getResources().getDisplayMetrics().density);
		Rect r = new Rect();
		// getGlobalVisibleRect gives only the on-screen part of layoutTwo, so its left edge equals
		// width - tab only when the rest of the layout lies beyond the right edge.
		friend.findViewById(R.id.layoutTwo).getGlobalVisibleRect(r);
		assertEquals(width - tab, r.left);
		assertEquals(width, r.right);

		friend.findViewById(R.id.button_chat).performClick();
		// Idling the main looper for one simulated second runs what the click posted, so the
		// positions measured next are the settled ones.
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int id : new int[] {R.id.input_message, R.id.button_send_message}) {
			assertTrue(friend.findViewById(id).getGlobalVisibleRect(r));
			// Each control must lie between the tab's width and the screen's right edge and have a
			// nonzero width; the rect's short string is the failure message, so a miss shows the
			// real bounds.
			assertTrue(r.toShortString(), r.left >= tab && r.right <= width && r.width() > 0);
		}
		screen.pause().stop().destroy();
		panel.pause().stop().destroy();
	}

	@Test
	public void textChatIsStoredPendingAndMarkedSentWithTheServersDate() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Opening the screen directly takes the friend id, the person type as the enum's name, and
		// the show-chat flag, so the chat view is up without going through the panel.
		Intent open = new Intent(c, IndividualInformation.class).putExtra(IndividualInformation.EXTRA_INDIVIDUAL_ID, "1002")
				.putExtra(IndividualInformation.EXTRA_PERSON_TYPE, ContactItemType.Individual.toString())
				.putExtra(IndividualInformation.EXTRA_SHOW_CHAT, true);
		ActivityController<IndividualInformation> screen = Robolectric.buildActivity(IndividualInformation.class, open).setup();
		((EditText) screen.get().findViewById(R.id.input_message)).setText("hello bruno");
		// The click stores the chat at once, before any service has run, which is why the row read
		// next is still Sending.
		screen.get().findViewById(R.id.button_send_message).performClick();

		GeolocatedChatEntity pending = (GeolocatedChatEntity) rows(c).get(0);
		assertEquals(MessageStatus2.Sending, pending.getMessageStatus());

		// Runs the request service and then the chat response service until row 0 reads Sent,
		// giving up after 10000 ms. The boolean result is not asserted here; the status check
		// below catches a timeout.
		PeopleRun.runServices(() -> ((GeolocatedChatEntity) rows(c).get(0)).getMessageStatus() == MessageStatus2.Sent, 10000,
				"RequestService", "ChatResponseService");
		// The server keeps each chat it receives in the snapshot's chats array; index 0 is this
		// test's only chat.
		JSONObject chat = StubServer.current().snapshot().getJSONArray("chats").getJSONObject(0);
		assertEquals("hello bruno", chat.getString("Message"));
		assertEquals("1002", chat.getString("To"));
		GeolocatedChatEntity sent = (GeolocatedChatEntity) rows(c).get(0);
		assertEquals(MessageStatus2.Sent, sent.getMessageStatus());
		// Dates are compared in whole seconds, so only the milliseconds may differ: a server date
		// of 5123 and a local 5999 both divide down to 5.
		assertEquals(chat.getLong("Date") / 1000, sent.getDate().getTime() / 1000);
		AppRun.idle();
		// After idling, the chat list holds one item, the row stored by the send.
		assertEquals(1, ((ListView) screen.get().findViewById(R.id.list_chat_messages)).getAdapter().getCount());
		screen.pause().stop().destroy();
	}

	@Test
	public void incomingChatPushIsStoredAsReceived() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Bruno's phone sends Ana a chat over ADNP; the push service wakes Ana's app, which pulls it.
		try (agentto.ptt.SecondDevice bruno = new agentto.ptt.SecondDevice("bruno@agentto.example", "bruno-secret", "dev-bruno")) {
			// A text chat (ChatType 0, MediaType T) is reported to 1001, the signed-in user. The
			// second device is closed when the try block ends, before the push is delivered.
			bruno.report(agentto.ptt.SecondDevice.item("Chat", "To", "1001", "Message", "where are you?", "PersonType", "I",
					"ChatType", "0", "MediaType", "T", "MediaFileName", ""));
		}
		// Delivery alone stores nothing; the chat is in the database only once ChatMessageService
		// has run.
		agentto.stubs.server.PushStandIn.deliverMessage(c, null);

		assertTrue(PeopleRun.runServices(() -> !rows(c).isEmpty(), 5000, "ChatMessageService"));
		GeolocatedChatEntity received = (GeolocatedChatEntity) rows(c).get(0);
		assertEquals("where are you?", received.getMessage());
		// For an incoming chat the individual id is the sender, 1002, not the recipient 1001.
		assertEquals("1002", received.getIndividualId());
		assertEquals(MessageStatus2.Received, received.getMessageStatus());
		// The received row carries the server's date for the chat, compared in whole seconds.
		assertEquals(StubServer.current().snapshot().getJSONArray("chats").getJSONObject(0).getLong("Date") / 1000, received.getDate().getTime() / 1000);
		// Shown: a status-bar notification that opens Bruno's chat.
		android.app.NotificationManager nm = (android.app.NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be posted within 3000 ms; a second notification for the
		// same chat would fail the count.
		assertTrue(AppRun.idleUntil(() -> org.robolectric.Shadows.shadowOf(nm).getAllNotifications().size() == 1, 3000));
		List<android.app.Notification> posted = org.robolectric.Shadows.shadowOf(nm).getAllNotifications();
		// The ticker is the sender's name, a colon and a space, then the message.
		assertEquals("Bruno: where are you?", posted.get(0).tickerText.toString());
		// getSavedIntent unwraps the PendingIntent, so its extras show what a tap opens: the
		// sender's chat with the chat view showing.
		Intent opens = org.robolectric.Shadows.shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals("1002", opens.getStringExtra("individualId"));
		assertTrue(opens.getBooleanExtra("showChat", false));
	}

	@Test
	public void whereAreYouFromAFriendsCellGoesToTheServerAsThatKindOfChat() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		ActivityController<PeoplePanelActivity> panel = Robolectric.buildActivity(PeoplePanelActivity.class).setup();
		GridView share = (GridView) panel.get().findViewById(R.id.agenttoServices_bodyguard_service_relationship_panel_grid);
		assertTrue(AppRun.idleUntil(() -> share.getChildCount() > 0, 8000));
		// A long press on Bruno shows his chat buttons; "where are you" sends the question.
		View bruno = share.getChildAt(0);
		// The listener is called directly with the grid, the cell, position 0 and the adapter's
		// item id, the arguments a real long press would pass.
		share.getOnItemLongClickListener().onItemLongClick(share, bruno, 0, share.getAdapter().getItemId(0));
		// The button is looked up inside the long-pressed cell, because that is where the long
		// press shows it.
		bruno.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_where_are_you_button).performClick();

		// The question is stored locally before any service runs, typed WHERE_ARE_YOU and
		// addressed to 1002.
		GeolocatedChatEntity asked = (GeolocatedChatEntity) rows(c).get(0);
		assertEquals(ChatType.WHERE_ARE_YOU, asked.getChatType());
		assertEquals("1002", asked.getIndividualId());
		assertTrue(PeopleRun.runServices(() -> ((GeolocatedChatEntity) rows(c).get(0)).getMessageStatus() == MessageStatus2.Sent, 10000,
				"RequestService", "ChatResponseService"));
		JSONObject chat = StubServer.current().snapshot().getJSONArray("chats").getJSONObject(0);
		assertEquals("1002", chat.getString("To"));
		// On the wire the chat type is the enum's ordinal, so reordering the ChatType constants
		// changes the number the server receives.
		assertEquals(ChatType.WHERE_ARE_YOU.ordinal(), chat.getInt("ChatType"));
		// The message is the localized resource string, not text typed by the user.
		assertEquals(c.getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_where_are_you), chat.getString("Message"));
		panel.pause().stop().destroy();
	}

	@Test
	public void voiceMessageForAFriendWhoCannotTalkNowIsStoredAndSentAsAnAudioChat() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Intent open = new Intent(c, IndividualInformation.class).putExtra(IndividualInformation.EXTRA_INDIVIDUAL_ID, "1002")
				.putExtra(IndividualInformation.EXTRA_PERSON_TYPE, ContactItemType.Individual.toString())
				.putExtra(IndividualInformation.EXTRA_SHOW_CHAT, true);
		ActivityController<IndividualInformation> screen = Robolectric.buildActivity(IndividualInformation.class, open).setup();
		// What the microphone thread leaves when the push-to-talk button is let go ...
		byte[] recorded = new byte[20000]; // 16000 bytes at least: a shorter recording is dropped
		for (int i = 0; i < recorded.length; i++)
			recorded[i] = (byte) (i % 61 + 1);
		// The recording is placed on the shared controller before the state change, because the
		// file written from it must hold exactly these 20000 bytes.
		AudioStreamingController.getInstance().setSendBuffer(recorded);
		// ... and the SIP side's answer that Bruno can't take a live talk (PttButtonController, SendNotification).
		IndividualInformation.getPttButton(screen.get()).notifyState(PttState.STATE_PTT_SEND_NOTIFICATION);
		// Idling runs the work the state change posted, so the voice chat row and its file exist
		// before they are read.
		AppRun.idle();

		GeolocatedChatEntity voice = (GeolocatedChatEntity) rows(c).get(0);
		assertEquals("A", voice.getMediaType());
		assertEquals(MessageStatus2.Sending, voice.getMessageStatus());
		// While unsent, the voice chat is an audio row (MediaType A) in Sending state, with a file
		// name carrying the NODELETE_ prefix.
		assertTrue(voice.getMediaFileName().startsWith("NODELETE_"));
		// The file at the friend's audio path for that name holds the whole recording, byte for
		// byte in length.
		assertEquals(recorded.length, new File(AudioFiles.buildFilePath(c, voice.getMediaFileName(), "1002")).length());

		assertTrue(PeopleRun.runServices(() -> ((GeolocatedChatEntity) rows(c).get(0)).getMessageStatus() == MessageStatus2.Sent, 10000,
				"RequestService", "ChatResponseService"));
		JSONObject chat = StubServer.current().snapshot().getJSONArray("chats").getJSONObject(0);
		assertEquals("1002", chat.getString("To"));
		assertEquals("A", chat.getString("MediaType"));
		// Sent: the recording keeps its name without the NODELETE_ mark.
		GeolocatedChatEntity sent = (GeolocatedChatEntity) rows(c).get(0);
		// The sent name is the pending name minus its prefix, so NODELETE_abc becomes abc.
		assertEquals(voice.getMediaFileName().substring("NODELETE_".length()), sent.getMediaFileName());
		assertTrue(new File(AudioFiles.buildFilePath(c, sent.getMediaFileName(), "1002")).exists());
		// Once sent, the row's message text is replaced by the resource string for a sent audio
		// message.
		assertEquals(c.getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_sent_audio_message), sent.getMessage());
		screen.pause().stop().destroy();
	}

	/** A chat older than yesterday is listed with its date. */
	@Test
	public void chatFromTenDaysAgoShowsItsDate() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Ten days in milliseconds: 10 × 24 × 3600 × 1000 = 864000000. The 10L keeps the
		// arithmetic in long.
		long sent = System.currentTimeMillis() - 10L * 24 * 3600 * 1000;
		Intent push = new Intent("agentto.intent.action.notificationReceived.Information");
		push.putExtra("notificationJson", "{\"MessageType\":\"Information\",\"$type\":\"InformationMessage\",\"Type\":\"Chat\","
				+ "\"Timestamp\":" + sent + ",\"NotificationData\":{\"$type\":\"ChatNotification\",\"DataType\":\"C\",\"ContextualData\":{},\"Message\":\"still there?\","
				+ "\"IndividualId\":\"1002\",\"SenderName\":\"Bruno\",\"Sender\":\"Lima\",\"Comment\":\"T\",\"Title\":\"I\",\"ChatType\":\"MESSAGE\"}}");
		// Sent as an ordered broadcast that requires the app's permission, so only receivers
		// holding that permission get the push.
		c.sendOrderedBroadcast(push, "agentto.application.permission");
		// ChatMessageService is run until the pushed chat has been stored, for up to 5000 ms.
		assertTrue(PeopleRun.runServices(
				() -> !GeolocatedChatEntity.findAll(c, GeolocatedChatEntity.class, null, null).isEmpty(), 5000, "ChatMessageService"));

		Intent open = new Intent(c, IndividualInformation.class).putExtra(IndividualInformation.EXTRA_INDIVIDUAL_ID, "1002")
				.putExtra(IndividualInformation.EXTRA_PERSON_TYPE, ContactItemType.Individual.toString())
				.putExtra(IndividualInformation.EXTRA_SHOW_CHAT, true);
		ActivityController<IndividualInformation> screen = Robolectric.buildActivity(IndividualInformation.class, open).setup();
		AppRun.idle();
		ListView list = (ListView) screen.get().findViewById(R.id.list_chat_messages);
		assertEquals(1, list.getAdapter().getCount());
		// getView is called with no view to recycle, so a fresh row is inflated and bound for
		// inspection.
		View row = list.getAdapter().getView(0, null, list);
		TextView day = (TextView) row.findViewById(R.id.chat_message_item_day);
		assertEquals(View.VISIBLE, day.getVisibility());
		// The day label is the send date formatted dd/MM/yyyy in the default time zone, followed
		// by one space.
		assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(sent)) + " ", day.getText().toString());
		screen.pause().stop().destroy();
	}

	/** A chat push as the push service hands it to the app; title "I" marks a friend, "C" a contact. */
	private static void chatPush(Context c, String individualId, String senderName, String title) {
		// Builds the same push JSON as the dated test, but with the current time, the fixed
		// message hello and an empty Sender. The id, name and title are spliced in without
		// escaping, so they must not contain quotes.
		Intent push = new Intent("agentto.intent.action.notificationReceived.Information");
		push.putExtra("notificationJson", "{\"MessageType\":\"Information\",\"$type\":\"InformationMessage\",\"Type\":\"Chat\",\"Timestamp\":"
				+ System.currentTimeMillis() + ",\"NotificationData\":{\"$type\":\"ChatNotification\",\"DataType\":\"C\",\"ContextualData\":{},\"Message\":\"hello\","
				+ "\"IndividualId\":\"" + individualId + "\",\"SenderName\":\"" + senderName + "\",\"Sender\":\"\",\"Comment\":\"T\",\"Title\":\"" + title + "\",\"ChatType\":\"MESSAGE\"}}");
		c.sendOrderedBroadcast(push, "agentto.application.permission");
	}

	/** A chat whose title is neither "I" nor "C", from someone the app doesn't know, is kept, and the service goes on. */
	@Test
	public void chatOfNoKnownKindFromAStrangerIsStoredAndTheNextChatStillArrives() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		chatPush(c, "2001", "Eva", "");
		// Exactly one row after the first push shows the unknown chat was stored, not dropped.
		assertTrue(PeopleRun.runServices(() -> rows(c).size() == 1, 5000, "ChatMessageService"));
		assertEquals("2001", ((GeolocatedChatEntity) rows(c).get(0)).getIndividualId());

		chatPush(c, "1002", "Bruno", "I");
		// Row 2 appears only if the service goes on handling pushes after the unknown one.
		assertTrue(PeopleRun.runServices(() -> rows(c).size() == 2, 5000, "ChatMessageService"));
		assertEquals("1002", ((GeolocatedChatEntity) rows(c).get(1)).getIndividualId());
	}
}
