package agentto.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import agentto.NotificationCategory;
import agentto.NotificationItem;
import agentto.TaskItem;
import agentto.application.shell.control.explorer.deviceLayoutState.ManagerJS;
import agentto.application.shell.control.explorer.notification.NotificationService;
import agentto.application.shell.control.explorer.task.TaskManagerActivity;
import agentto.notification.NotificationServiceRulesTest;
import agentto.notification.SignedIn;

/**
 * Job 3: a task notification opens its page in TaskManagerActivity; the page's
 * Android.webNotification calls close the task.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    private Application app;
    private TaskItem task;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignedIn.local(app);
        Intent push = new Intent(app, NotificationService.class).putExtra("PushMessage", NotificationServiceRulesTest.task("601", "Task")
                .put("Name", "https://localhost:8443/web/m/task/601").put("Contexts", new JSONArray().put("lang=en")).toString());
        Robolectric.buildIntentService(NotificationService.class, push).create().handleIntent();
        task = (TaskItem) NotificationItem.findLatestByGroup(app, "601", NotificationCategory.Task);
    }

    /** The screen as the notifications screen opens it for a mobile task page. */
    TaskManagerActivity open() {
        Intent intent = new Intent(app, TaskManagerActivity.class).putExtra(TaskManagerActivity.EXTRA_URL, task.getUrl())
                .putExtra(TaskManagerActivity.EXTRA_CONTEXT, task.getContext2()[0]).putExtra(TaskManagerActivity.EXTRA_ROW_ID, task.getId())
                .putExtra(TaskManagerActivity.EXTRA_ID, task.getTaskId()).putExtra(TaskManagerActivity.EXTRA_TITLE, "Task");
        TaskManagerActivity screen = Robolectric.buildActivity(TaskManagerActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        return screen;
    }

    static ManagerJS android(TaskManagerActivity screen) {
        return (ManagerJS) shadowOf(screen.webView).getJavascriptInterface("Android");
    }

    @Test
    public void theTaskPageOpensAndTaskCompletedClosesTheTask() {
        TaskManagerActivity screen = open();
        String loaded = shadowOf(screen.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://localhost:8443/web/m/task/601?lang=en&SCREEN_SIZE="));
        assertTrue(loaded, loaded.endsWith("&TASKID=task-601"));

        android(screen).webNotification("taskCompleted");
        assertTrue(screen.isFinishing());
        assertNull(NotificationItem.findLatestByGroup(app, "601", NotificationCategory.Task));
    }

    @Test
    public void approvedAndRejectedCloseTheTaskCancelledKeepsIt() {
        for (String outcome : new String[] {"taskApproved", "taskRejected"}) {
            setUpQuietly();
            TaskManagerActivity screen = open();
            android(screen).webNotification(outcome);
            assertTrue(outcome, screen.isFinishing());
            assertNull(outcome, NotificationItem.findLatestByGroup(app, "601", NotificationCategory.Task));
        }
        setUpQuietly();
        TaskManagerActivity screen = open();
        android(screen).webNotification("taskCancelled");
        assertTrue(screen.isFinishing());
        assertNotNull(NotificationItem.findLatestByGroup(app, "601", NotificationCategory.Task));
    }

    @Test
    public void showToastShowsItsMessageAndAnAlreadyResolvedTaskSaysSo() {
        TaskManagerActivity screen = open();
        android(screen).webNotification("showToast?msg=Saved&duration=1");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        task.delete();
        android(screen).webNotification("taskCompleted");
        assertEquals(app.getString(agentto.application.R.string.shell_control_explorer_notification_task_resolved_out), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    private void setUpQuietly() {
        try {
            setUp();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
