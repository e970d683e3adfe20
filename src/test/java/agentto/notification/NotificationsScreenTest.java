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

import agentto.NotificationCategory;
import agentto.NotificationItem;
import agentto.NotificationsListFragment;
import agentto.application.shell.control.explorer.notification.NotificationService;
import agentto.application.shell.control.explorer.notification.NotificationsActivity;
import agentto.application.shell.control.explorer.task.TaskManagerActivity;

/**
 * Job 2: the notifications screen opened on the page asked for lists what NotificationService
 * stored, a tap opens the matching screen, and leaving the page marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsScreenTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SignedIn.local(app);
    }

    static void store(Application app, JSONObject message) {
        Intent intent = new Intent(app, NotificationService.class).putExtra("PushMessage", message.toString());
        Robolectric.buildIntentService(NotificationService.class, intent).create().handleIntent();
    }

    @Test
    public void taskPageListsTheTaskOpensItsPageAndIsMarkedRead() throws Exception {
        store(app, NotificationServiceRulesTest.task("501", "Task")
                .put("Name", "https://localhost:8443/web/m/task/501").put("Contexts", new JSONArray().put("ctx-501")));

        Intent open = new Intent(app, NotificationsActivity.class)
                .putExtra(NotificationsActivity.INITIAL_PAGE_EXTRA, NotificationCategory.Task.ordinal());
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class, open).setup();
        NotificationsActivity screen = controller.get();
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationCategory.Task.ordinal(), screen.getCurrentPage());

        // FragmentPagerAdapter tags each page's fragment with the pager id and the page.
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + agentto.application.R.id.shell_control_explorer_notifications_pager + ":" + NotificationCategory.Task.ordinal());
        ListView list = ((NotificationsListFragment) page).getListView();
        assertEquals("the task page lists the stored task", 1, list.getCount());
        list.layout(0, 0, 480, 800);
        assertTrue(((TextView) list.getChildAt(0).findViewById(agentto.application.R.id.shell_control_explorer_notification_fragment_list_item_title)).getText().length() > 0);

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskManagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("task-501", started.getStringExtra("task_id"));
        assertEquals("ctx-501", started.getStringExtra("task_context"));

        controller.pause();
        assertFalse(NotificationItem.getPersonalUnreadKinds(app)[NotificationCategory.Task.ordinal()]);
        controller.stop().destroy();
    }
}
