/*
 * Checks the flow from a task push notification to the task page and back. setUp signs in and
 * stores task 601 through NotificationService. open() starts TaskManagerActivity with the extras
 * taken from the stored TaskItem. The tests then call the page's "Android" JavaScript interface
 * directly. A queued post reaches StubServer only when taskOnServer() runs the RequestService
 * intents started so far, so that call must follow webNotification.
 */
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
import org.json.JSONObject;
import org.junit.After;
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
import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;
import agentto.notification.NotificationServiceRulesTest;
import agentto.notification.SignedIn;
import agentto.stubs.server.StubServer;

/**
 * Job 3: a task notification opens its page in TaskManagerActivity; the page's
 * Android.webNotification calls queue the matching POST to the task service and close the task.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    private Application app;
    private TaskItem task;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The sign-in comes before storeTask, and tearDown stops it after each test.
        SignedIn.start(app);
        storeTask();
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    void storeTask() throws Exception {
        // The push names the task page URL and a lang=en context, which become the base and the
        // lang=en query of the URL the screen loads.
        Intent push = new Intent(app, NotificationService.class).putExtra("PushMessage", NotificationServiceRulesTest.task("601", "Task")
                .put("Name", "https://localhost:8443/web/m/task/601").put("Contexts", new JSONArray().put("lang=en")).toString());
        // handleIntent runs the service's work on the test thread, so the item is stored before
        // the lookup below.
        Robolectric.buildIntentService(NotificationService.class, push).create().handleIntent();
        // Only the latest item of group "601" in the Task category is taken, so each storeTask
        // call in a loop replaces the field with the newest item.
        task = (TaskItem) NotificationItem.findLatestByGroup(app, "601", NotificationCategory.Task);
    }

    /** The screen as the notifications screen opens it for a mobile task page. */
    TaskManagerActivity open() {
        // The context extra is the first entry of getContext2(), here "lang=en".
        Intent intent = new Intent(app, TaskManagerActivity.class).putExtra(TaskManagerActivity.EXTRA_URL, task.getUrl())
                .putExtra(TaskManagerActivity.EXTRA_CONTEXT, task.getContext2()[0]).putExtra(TaskManagerActivity.EXTRA_ROW_ID, task.getId())
                .putExtra(TaskManagerActivity.EXTRA_ID, task.getTaskId()).putExtra(TaskManagerActivity.EXTRA_TITLE, "Task");
        // setup() takes the activity through create, start and resume. The assertion fails if the
        // screen finished itself while opening, for example on extras it rejects.
        TaskManagerActivity screen = Robolectric.buildActivity(TaskManagerActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        return screen;
    }

    static ManagerJS android(TaskManagerActivity screen) {
        // "Android" is the name under which the screen registers its ManagerJS object with the
        // WebView.
        return (ManagerJS) shadowOf(screen.webView).getJavascriptInterface("Android");
    }

    /** Runs the RequestService the queued post started, as the app does; the task on the server. */
    JSONObject taskOnServer() throws Exception {
        Intent started;
        // getNextStartedService removes each intent it returns, so this loop drains the started
        // services. Only the RequestService ones are run; the others are dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null)
            if (started.getComponent().getClassName().equals(RequestService.class.getName()))
                Robolectric.buildIntentService(RequestService.class, started).create().handleIntent();
        // The first server task whose taskId is "task-601" is returned, or null when no post
        // reached the server.
        JSONArray tasks = StubServer.current().snapshot().getJSONArray("tasks");
        for (int i = 0; i < tasks.length(); i++)
            if ("task-601".equals(tasks.getJSONObject(i).getString("taskId")))
                return tasks.getJSONObject(i);
        return null;
    }

    @Test
    public void theTaskPageOpensAndTaskCompletedPostsItAndClosesTheTask() throws Exception {
        TaskManagerActivity screen = open();
        String loaded = shadowOf(screen.webView).getLastLoadedUrl();
        // The loaded URL is the page URL plus "?lang=en", a SCREEN_SIZE value that is not pinned
        // here, and "&TASKID=task-601" at the end.
        assertTrue(loaded, loaded.startsWith("https://localhost:8443/web/m/task/601?lang=en&SCREEN_SIZE="));
        assertTrue(loaded, loaded.endsWith("&TASKID=task-601"));

        android(screen).webNotification("taskCompleted");
        assertTrue(screen.isFinishing());
        // Completing the task also deletes its stored notification item.
        assertNull(NotificationItem.findLatestByGroup(app, "601", NotificationCategory.Task));
        JSONObject onServer = taskOnServer();
        assertNotNull("the Complete post reached the server", onServer);
        assertEquals("Complete", onServer.getString("status"));
        assertEquals(SignedIn.PERSON_ID, onServer.getString("by"));
    }

    @Test
    public void approvedAndRejectedPostAndCloseTheTaskCancelledPostsAndKeepsIt() throws Exception {
        // Each pair holds the event the page sends and the status expected on the server.
        String[][] outcomes = {{"taskApproved", "Approve"}, {"taskRejected", "Reject"}, {"taskCancelled", "Cancel"}};
        for (String[] outcome : outcomes) {
            // The task is stored again each round because an earlier round's event may have
            // deleted it.
            storeTask();
            TaskManagerActivity screen = open();
            android(screen).webNotification(outcome[0]);
            assertTrue(outcome[0], screen.isFinishing());
            assertEquals(outcome[0], outcome[1], taskOnServer().getString("status"));
            // The notification item survives only for "taskCancelled"; the other events remove it.
            assertEquals(outcome[0], outcome[1].equals("Cancel"), NotificationItem.findLatestByGroup(app, "601", NotificationCategory.Task) != null);
        }
    }

    @Test
    public void showToastShowsItsMessageAndAnAlreadyResolvedTaskSaysSo() {
        TaskManagerActivity screen = open();
        android(screen).webNotification("showToast?msg=Saved&duration=1");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Once the stored item is gone, taskCompleted shows the "resolved" message instead of
        // posting, and the screen still finishes.
        task.delete();
        android(screen).webNotification("taskCompleted");
        assertEquals(app.getString(agentto.application.R.string.shell_control_explorer_notification_task_resolved_out), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
