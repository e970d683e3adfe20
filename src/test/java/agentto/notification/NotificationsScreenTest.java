/*
 * Drives NotificationsActivity over rows that NotificationService wrote, checking what each page
 * lists, which screen a tap starts and the read state left afterwards. store runs the service
 * synchronously on a push. open launches the screen on a page given by category ordinal and idles
 * the main looper. list finds the page's fragment by its pager tag and lays its ListView out.
 * tapFirst clicks row 0 and returns the next activity the application started. setUp uses
 * SignedIn.local, so no server runs and all data comes from stored pushes and one chat message.
 */
package agentto.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import agentto.InformationType;
import agentto.NotificationCategory;
import agentto.NotificationItem;
import agentto.NotificationsListFragment;
import agentto.NotificationsPresenter;
import agentto.application.agenttoServices.bodyguard.service.Advice.AdviceMonitoring;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintMonitoring;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentMonitoring;
import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatMessageReceiver;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatMessageService;
import agentto.application.shell.control.explorer.notification.NotificationService;
import agentto.application.shell.control.explorer.notification.NotificationsActivity;
import agentto.application.shell.control.explorer.task.TaskManagerActivity;

/**
 * Job 2: the notifications screen opened on the page asked for lists what NotificationService
 * stored, a tap opens the matching screen (task, incident monitoring, advice, complaint
 * monitoring, meeting) and reads the item, and leaving the page marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsScreenTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only the device-side signed-in state (account, preferences, tables, profile) is set up,
        // without starting a server or fetching a token.
        SignedIn.local(app);
    }

    static void store(Application app, JSONObject message) {
        // Same synchronous run as NotificationServiceRulesTest.handle: the rows exist when this
        // returns.
        Intent intent = new Intent(app, NotificationService.class).putExtra("PushMessage", message.toString());
        Robolectric.buildIntentService(NotificationService.class, intent).create().handleIntent();
    }

    /** The notifications screen as the console opens it on the given page. */
    static ActivityController<NotificationsActivity> open(Application app, NotificationCategory category) {
        // The page is chosen by the category's ordinal, the same index the pager uses.
        Intent open = new Intent(app, NotificationsActivity.class)
                .putExtra(NotificationsActivity.INITIAL_PAGE_EXTRA, category.ordinal());
        // setup() drives the activity through create, start and resume, so the pager and its
        // fragments are built.
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class, open).setup();
        // A screen that finished itself during setup would leave no pager to inspect.
        assertFalse(controller.get().isFinishing());
        // Runs work posted to the main looper during setup, such as the page switch and list
        // loading, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(category.ordinal(), controller.get().getCurrentPage());
        return controller;
    }

    /** The list of the given page, laid out as on the screen. */
    static ListView list(NotificationsActivity screen, NotificationCategory category) {
        // FragmentPagerAdapter tags each page's fragment with the pager id and the page.
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + agentto.application.R.id.shell_control_explorer_notifications_pager + ":" + category.ordinal());
        // The tag finds the page fragment, which holds the ListView the rows are bound to.
        ListView list = ((NotificationsListFragment) page).getListView();
        // Without a layout pass the ListView creates no child views, and getChildAt(0) would
        // return null.
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Taps the first row of the page; the screen the tap started. */
    static Intent tapFirst(Application app, NotificationsActivity screen, NotificationCategory category) {
        ListView list = list(screen, category);
        // Clicks with the real row view, position 0 and the adapter's id for that position, as a
        // touch would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // getNextStartedActivity takes the intent off the queue, so each tap must be read exactly
        // once.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void taskPageListsTheTaskOpensItsPageAndIsMarkedRead() throws Exception {
        // Name is overridden and a Contexts array added. Its single entry, "ctx-501", is expected
        // back as the task's context.
        store(app, NotificationServiceRulesTest.task("501", "Task")
                .put("Name", "https://localhost:8443/web/m/task/501").put("Contexts", new JSONArray().put("ctx-501")));

        ActivityController<NotificationsActivity> controller = open(app, NotificationCategory.Task);
        NotificationsActivity screen = controller.get();
        ListView list = list(screen, NotificationCategory.Task);
        assertEquals("the task page lists the stored task", 1, list.getCount());
        // The row's title view must show some text, so the item was bound and not only counted.
        assertTrue(((TextView) list.getChildAt(0).findViewById(agentto.application.R.id.shell_control_explorer_notification_fragment_list_item_title)).getText().length() > 0);

        Intent started = tapFirst(app, screen, NotificationCategory.Task);
        assertEquals(TaskManagerActivity.class.getName(), started.getComponent().getClassName());
        // The task id comes from the Identifier that task() built ("task-" + "501"), and the
        // context from the Contexts entry.
        assertEquals("task-501", started.getStringExtra("task_id"));
        assertEquals("ctx-501", started.getStringExtra("task_context"));

        // Leaving the page by pausing is what marks its category read. This is checked before stop
        // and destroy.
        controller.pause();
        assertFalse(NotificationItem.getPersonalUnreadKinds(app)[NotificationCategory.Task.ordinal()]);
        controller.stop().destroy();
    }

    /**
     * A tap on a panic opens its incident monitoring, on an alert its advice, on a complaint its
     * monitoring, and on the meeting a meeting chat started its coordination; the tapped item is read.
     */
    @Test
    public void aTapOnEachKindOpensItsScreenAndReadsTheItem() throws Exception {
        store(app, NotificationServiceRulesTest.push("Panic", "StatusInitiation", "511"));
        store(app, NotificationServiceRulesTest.push("Alert", "StatusInitiation", "512"));
        store(app, NotificationServiceRulesTest.information("513", InformationType.Complaint));
        // A meeting chat reaches the app through ChatMessageService, not NotificationService. Its
        // PERSONAL_MEETING type is expected to store it on the Activity page under group 514.
        Intent chat = new Intent(app, ChatMessageService.class).putExtra(ChatMessageReceiver.chatMessageKey, "{\"MessageType\":\"Information\","
                + "\"$type\":\"InformationMessage\",\"Type\":\"Chat\",\"GroupId\":\"514\",\"Timestamp\":1797400000000,\"NotificationData\":"
                + "{\"$type\":\"ChatNotification\",\"DataType\":\"C\",\"ContextualData\":{},\"Message\":\"meet at 5\",\"IndividualId\":\"1002\","
                + "\"SenderName\":\"Bruno\",\"Sender\":\"Lima\",\"Comment\":\"T\",\"Title\":\"I\",\"ChatType\":\"PERSONAL_MEETING\"}}");
        Robolectric.buildIntentService(ChatMessageService.class, chat).create().handleIntent();

        // Each row holds the category (page), the group id stored above and the activity a tap on
        // that item must start.
        Object[][] kinds = {
                {NotificationCategory.Panic, "511", IncidentMonitoring.class},
                {NotificationCategory.Alert, "512", AdviceMonitoring.class},
                {NotificationCategory.Information, "513", ComplaintMonitoring.class},
                {NotificationCategory.Activity, "514", CoordinationManagement.class},
        };
        // Every round opens a fresh screen on its page and tears it down fully before the next
        // one.
        for (Object[] kind : kinds) {
            NotificationCategory category = (NotificationCategory) kind[0];
            ActivityController<NotificationsActivity> controller = open(app, category);
            Intent started = tapFirst(app, controller.get(), category);
            assertEquals(category.name(), ((Class<?>) kind[2]).getName(), started.getComponent().getClassName());
            // The tapped item's group id is passed on under NotificationsPresenter.EXTRA_GROUP_ID.
            assertEquals(category.name(), kind[1], started.getStringExtra(NotificationsPresenter.EXTRA_GROUP_ID));
            // The count is already 0 right after the tap, before any pause, so the tap itself
            // reads the item.
            assertEquals(category.name(), 0, NotificationItem.findLatestByGroup(app, (String) kind[1], category).getNewNotificationsCount());
            controller.pause().stop().destroy();
        }
    }
}
