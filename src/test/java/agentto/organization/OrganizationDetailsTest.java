/*
 * Checks the organization details screen against the stub server: its name, the working-now switch
 * that is saved on the server, the list of professional panics filtered by organization, and the
 * professional chat reached by button or from a chat notification. Helpers feed
 * NotificationService and ChatMessageService with built push messages, running each intent service
 * synchronously, so the data is stored before the screen opens. Where the screen changes only
 * after the server answers, the tests poll with short sleeps and main-looper idles. Each test
 * signs in with SignedIn in setUp and stops it in tearDown.
 */
package agentto.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agentto.Organization2;
import agentto.WorkingState;
import agentto.application.R;
import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatMessageReceiver;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatMessageService;
import agentto.application.shell.control.explorer.notification.NotificationService;
import agentto.notification.NotificationServiceRulesTest;
import agentto.notification.PushToNotificationTest;
import agentto.notification.SignedIn;
import agentto.ptt.SecondDevice;
import agentto.stubs.server.PushStandIn;
import agentto.stubs.server.StubServer;

/**
 * Job 4, details: the organization's screen shows it, reads and sets "working now" on the server
 * and lists the organization's professional panics; a professional chat's notification opens the
 * screen on its unit's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationDetailsTest {

    /**
     * The test application used as context for services, the notification manager and resources.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignedIn.start(app);
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    /**
     * Polls up to 200 times, 25 ms apart, about five seconds in all, idling the main looper each
     * time so that posted results are applied. The closing assert fails with the last state seen.
     */
    static void waitFor(OrganizationDetailsActivity screen, WorkingState state) throws InterruptedException {
        for (int i = 0; i < 200 && OrganizationDetailsActivity.getWorkingStateFromActivity(screen) != state; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(state, OrganizationDetailsActivity.getWorkingStateFromActivity(screen));
    }

    /**
     * Builds a Panic StatusInitiation push for groupId with PROFESSIONAL scope, ValidFrom set to
     * the organization id and ValidUntil set to organizationId * 10 + 1. For organization 1 that
     * gives 11, and for 2 it gives 21. NotificationService handles it synchronously.
     */
    public static void professionalPanic(Application app, String groupId, long organizationId) throws Exception {
        JSONObject m = NotificationServiceRulesTest.push("Panic", "StatusInitiation", groupId).put("Scope", "PROFESSIONAL")
                .put("ValidFrom", organizationId).put("ValidUntil", organizationId * 10 + 1);
        Intent intent = new Intent(app, NotificationService.class).putExtra("PushMessage", m.toString());
        Robolectric.buildIntentService(NotificationService.class, intent).create().handleIntent();
    }

    /** A professional chat from the organization's unit, as ChatMessageReceiver hands it on. */
    public static void professionalChat(Application app, long organizationId, long unitId, String text) throws Exception {
        // Uses a fixed Timestamp so that callers who don't care about the send time get the same
        // message every time.
        professionalChat(app, organizationId, unitId, text, 1797400000000L);
    }

    /**
     * ValidFrom carries the organization id and ValidUntil the unit id. The message goes to
     * ChatMessageService under ChatMessageReceiver.chatMessageKey and is handled synchronously.
     */
    static void professionalChat(Application app, long organizationId, long unitId, String text, long sent) throws Exception {
        JSONObject m = new JSONObject().put("MessageType", "Information").put("$type", "InformationMessage").put("Type", "Chat")
                .put("Timestamp", sent).put("ValidFrom", organizationId).put("ValidUntil", unitId)
                .put("NotificationData", new JSONObject().put("$type", "ChatNotification").put("DataType", "C")
                        .put("ContextualData", new JSONObject()).put("Message", text).put("IndividualId", "2001")
                        .put("SenderName", "Downtown desk").put("Comment", "T").put("Title", "O").put("ChatType", "PROFESSIONAL"));
        Intent intent = new Intent(app, ChatMessageService.class).putExtra(ChatMessageReceiver.chatMessageKey, m.toString());
        Robolectric.buildIntentService(ChatMessageService.class, intent).create().handleIntent();
    }

    @Test
    public void aUnitChatFromAFellowMembersPhoneIsNotifiedAndItsNotificationOpensTheUnitsChat() throws Exception {
        // Stores organization 1 and its units as fetched for the signed-in person, so the chat can
        // be matched to its unit.
        Organization2.fetchForPerson(app, SignedIn.PERSON_ID, 1L);
        // Carla, who also works at Downtown, writes to the unit from her phone; Ana's app pulls the push.
        try (SecondDevice carla = new SecondDevice("carla@agentto.example", "carla-secret", "dev-carla")) {
            carla.report(SecondDevice.item("Chat", "To", "11", "Message", "all quiet downtown", "PersonType", "O", "ChatType", "3", "MediaType", "T"));
        }
        PushStandIn.deliverMessage(app, null);
        // The pulled push starts ChatMessageService, which is run here by hand.
        Intent chatPush = PushToNotificationTest.nextStarted(app, ChatMessageService.class);
        Robolectric.buildIntentService(ChatMessageService.class, chatPush).create().handleIntent();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The chat notification is tagged "Chat" and numbered with the unit id, 11.
        Notification notification = shadowOf(nm).getNotification("Chat", 11);
        assertNotNull("the chat is notified", notification);
        // The saved intent inside the PendingIntent is what a tap on the notification would
        // launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        org.robolectric.android.controller.ActivityController<OrganizationDetailsActivity> c =
                Robolectric.buildActivity(OrganizationDetailsActivity.class, tap).setup();
        OrganizationDetailsActivity screen = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OrganizationDetailsActivity.isShowingChatFromActivity(screen));
        ListView chat = (ListView) screen.findViewById(R.id.organization_chat_messages);
        assertEquals(1, chat.getCount());
        // The list is given a 480 by 800 layout, so that its rows exist as child views whose text
        // can be read.
        chat.layout(0, 0, 480, 800);
        assertTrue(agentto.support.AppRun.texts(chat).contains("all quiet downtown"));
        c.pause().stop().destroy();
    }

    @Test
    public void chatsThatCameBeforeTheScreenOpenedShowTheNewsMarker() throws Exception {
        Organization2.fetchForPerson(app, SignedIn.PERSON_ID, 1L);
        // 10 * 24 * 3600 * 1000 = 864,000,000 ms before now.
        long sent = System.currentTimeMillis() - 10L * 24 * 3600 * 1000; // ten days ago
        professionalChat(app, 1, 11, "all quiet downtown", sent);
        Intent open = new Intent(app, OrganizationDetailsActivity.class).putExtra(OrganizationDetailsActivity.EXTRA_ORGANIZATION_ID, 1L);
        org.robolectric.android.controller.ActivityController<OrganizationDetailsActivity> c =
                Robolectric.buildActivity(OrganizationDetailsActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A chat stored before the screen opened shows the news marker.
        assertEquals(android.view.View.VISIBLE, c.get().findViewById(R.id.organization_chat_news).getVisibility());
        // Sent ten days ago, its row shows its date above its hour.
        ListView chat = (ListView) c.get().findViewById(R.id.organization_chat_messages);
        TextView day = (TextView) chat.getAdapter().getView(0, null, chat).findViewById(R.id.chat_message_item_day);
        assertEquals(android.view.View.VISIBLE, day.getVisibility());
        // The day label is the send date in dd/MM/yyyy form, using the default locale and time
        // zone, followed by one space.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(sent)) + " ", day.getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void anAttenderWithoutAChatUnitOpensTheOrganizationFromItsChatNotification() throws Exception {
        // Ana attends the Downtown unit instead of working in the field there.
        JSONObject seed = new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(StubServer.DEFAULT_SEED)), "UTF-8"));
        seed.getJSONArray("people").getJSONObject(0).getJSONArray("Units").getJSONObject(0).put("Roles", new org.json.JSONArray().put("Attender"));
        java.io.File seedFile = java.io.File.createTempFile("seed-attender", ".json");
        seedFile.deleteOnExit();
        java.nio.file.Files.write(seedFile.toPath(), seed.toString().getBytes("UTF-8"));
        SignedIn.start(app, seedFile.getPath());
        Organization2.fetchForPerson(app, SignedIn.PERSON_ID, 1L);
        professionalChat(app, 1, 11, "all quiet downtown");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getNotification("Chat", 11).contentIntent).getSavedIntent();
        // An exception no thread catches ends the app's process, as on a device.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is swapped for one that records the exception and is restored in
        // finally, so later tests keep the original.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            org.robolectric.android.controller.ActivityController<OrganizationDetailsActivity> c =
                    Robolectric.buildActivity(OrganizationDetailsActivity.class, tap).setup();
            // Idles until an exception is caught or the limit passes, both while the screen is
            // open and again after it is destroyed, so a failure in late work is also caught.
            agentto.support.AppRun.idleUntil(() -> crash[0] != null, 500);
            assertEquals("City Guard", ((TextView) c.get().findViewById(R.id.organization_details_name)).getText().toString());
            c.pause().stop().destroy();
            agentto.support.AppRun.idleUntil(() -> crash[0] != null, 300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // No thread may have thrown while the screen was opened from the attender's notification.
        assertNull(crash[0]);
    }

    @Test
    public void detailsShowTheOrganizationSetWorkingNowOnTheServerAndListItsPanics() throws Exception {
        // The organization and its units as the app fetches them for the signed-in person.
        Organization2.fetchForPerson(app, SignedIn.PERSON_ID, 1L);
        // The stored row's local id, not the server id, is what opens the screen.
        Organization2 org = OrganizationChangeTest.stored(app, 1);
        // Panics for organizations 1 and 2 are stored so the list can be shown to keep only
        // organization 1's.
        professionalPanic(app, "801", 1);
        professionalPanic(app, "802", 2);

        Intent open = new Intent(app, OrganizationDetailsActivity.class).putExtra(OrganizationDetailsActivity.EXTRA_ORGANIZATION_ID, org.getId());
        org.robolectric.android.controller.ActivityController<OrganizationDetailsActivity> c =
                Robolectric.buildActivity(OrganizationDetailsActivity.class, open).setup();
        OrganizationDetailsActivity screen = c.get();
        assertFalse(screen.isFinishing());
        assertEquals("City Guard", ((TextView) screen.findViewById(R.id.organization_details_name)).getText().toString());
        // The screen first reads NO_WORKING from the server.
        waitFor(screen, WorkingState.NO_WORKING);

        TextView workingSwitch = (TextView) screen.findViewById(R.id.organization_details_working_switch);
        // The click sends the change, and the loop waits up to about five seconds for the switch
        // to be enabled again.
        workingSwitch.performClick();
        // The switch stays disabled until the server has answered.
        for (int i = 0; i < 200 && !workingSwitch.isEnabled(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(WorkingState.WORKING, OrganizationDetailsActivity.getWorkingStateFromActivity(screen));
        // The stub server now records the person as working in organization 1.
        assertEquals(Boolean.TRUE, StubServer.current().workingOf(SignedIn.PERSON_ID, 1));
        assertEquals(app.getString(R.string.shell_yes_caps), workingSwitch.getText().toString());

        ListView panics = (ListView) screen.findViewById(android.R.id.list);
        assertEquals("only this organization's professional panic", 1, panics.getCount());

        // The professional chat: one per unit the person works in.
        screen.findViewById(R.id.organization_chat_button).performClick();
        // Idling lets the chat view appear before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OrganizationDetailsActivity.isShowingChatFromActivity(screen));
        c.pause().stop().destroy();
    }
}

