package agentto.people;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import agentto.ContactItemType;
import agentto.GeolocatedChatEntity;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;
import agentto.support.AppRun;

/** A chat older than yesterday is listed in the friend's chat with its date. */
@RunWith(RobolectricTestRunner.class)
public class ChatDateTest {

	@Before
	public void setUp() throws Exception {
		AppRun.startServer();
		PeopleRun.signedIn();
	}

	@After
	public void tearDown() {
		AppRun.stopServer();
	}

	@Test
	public void chatFromTenDaysAgoShowsItsDate() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		long sent = System.currentTimeMillis() - 10L * 24 * 3600 * 1000;
		Intent push = new Intent("agentto.intent.action.notificationReceived.Information");
		push.putExtra("notificationJson", "{\"MessageType\":\"Information\",\"$type\":\"InformationMessage\",\"Type\":\"Chat\","
				+ "\"Timestamp\":" + sent + ",\"NotificationData\":{\"$type\":\"ChatNotification\",\"DataType\":\"C\",\"ContextualData\":{},\"Message\":\"still there?\","
				+ "\"IndividualId\":\"1002\",\"SenderName\":\"Bruno\",\"Sender\":\"1002\",\"Comment\":\"T\",\"Title\":\"I\",\"ChatType\":\"MESSAGE\"}}");
		c.sendOrderedBroadcast(push, "agentto.application.permission");
		assertTrue(PeopleRun.runServices(
				() -> !GeolocatedChatEntity.findAll(c, GeolocatedChatEntity.class, null, null).isEmpty(), 5000, "ChatMessageService"));

		Intent open = new Intent(c, IndividualInformation.class).putExtra(IndividualInformation.EXTRA_INDIVIDUAL_ID, "1002")
				.putExtra(IndividualInformation.EXTRA_PERSON_TYPE, ContactItemType.Individual.toString())
				.putExtra(IndividualInformation.EXTRA_SHOW_CHAT, true);
		ActivityController<IndividualInformation> screen = Robolectric.buildActivity(IndividualInformation.class, open).setup();
		AppRun.idle();
		ListView list = (ListView) screen.get().findViewById(R.id.list_chat_messages);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		TextView day = (TextView) row.findViewById(R.id.chat_message_item_day);
		assertEquals(View.VISIBLE, day.getVisibility());
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(sent)) + " ", day.getText().toString());
		screen.pause().stop().destroy();
	}
}
