/*
 * Feeds hand-built push payloads straight into NotificationService and checks what it stores,
 * counts, deactivates, posts and drops. Each test builds a JSON message with push, task or
 * information and passes it to handle, which wraps it in an Intent under the "PushMessage" extra
 * and runs the IntentService synchronously. When handle returns, the rows and status-bar
 * notifications already exist. Results are read back through NotificationItem's static queries,
 * keyed by group id and category. setUp creates the tables on Robolectric's per-test application,
 * so no rows carry over from one test to the next.
 */
package agentto.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agentto.InformationNotification;
import agentto.InformationType;
import agentto.NotificationCategory;
import agentto.NotificationItem;
import agentto.TaskItem;
import agentto.application.shell.control.explorer.notification.NotificationService;

/**
 * NotificationService on the push payloads NotificationReceiver hands it ("PushMessage").
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // NotificationService writes into these tables, so they must exist before the first handle
        // call.
        SignedIn.tables(app);
    }

    /**
     * Common fields of a personal Information push with one repeat and a sender. task and
     * information add to it, and tests override fields with put, which replaces an existing key.
     */
    public static JSONObject push(String type, String status, String groupId) throws Exception {
        return new JSONObject().put("MessageType", "Information").put("Type", type).put("StatusType", status)
                .put("GroupId", groupId).put("Title", "Title of " + type).put("Scope", "PERSONAL").put("Timestamp", 1700000000000L)
                .put("RepeatCount", 1)
                .put("NotificationData", new JSONObject().put("DataType", "N").put("SenderId", "1002").put("SenderName", "Bruno"));
    }

    /**
     * The Identifier is "task-" plus the group id, so group "103" yields task id "task-103".
     * Category chooses between plain Task and Suggestion handling.
     */
    public static JSONObject task(String groupId, String category) throws Exception {
        return push("Task", "StatusInitiation", groupId).put("$type", "ChannelContact").put("Identifier", "task-" + groupId)
                .put("Name", "https://localhost:8443/web/task?id=" + groupId).put("Title2", "wf-1").put("Category", category)
                .put("ClientType", "Web");
    }

    /**
     * The InformationType is sent by its enum name, so for example Complaint becomes the string
     * "Complaint".
     */
    public static JSONObject information(String groupId, InformationType kind) throws Exception {
        return push("Information", "StatusInitiation", groupId).put("$type", "InformationMessage").put("InformationType", kind.name());
    }

    /**
     * buildIntentService(...).create().handleIntent() runs onHandleIntent on the calling thread,
     * and each call builds a new service instance. Effects are visible as soon as this returns.
     */
    void handle(JSONObject message) {
        Intent intent = new Intent(app, NotificationService.class).putExtra("PushMessage", message.toString());
        Robolectric.buildIntentService(NotificationService.class, intent).create().handleIntent();
    }

    @Test
    public void eachStoredTypeGoesToItsTableUnreadUntilItsPageIsMarkedRead() throws Exception {
        // Each row holds the message, the category it should be stored under and the exact class
        // of the stored item.
        Object[][] cases = {
                {push("Panic", "StatusInitiation", "101"), NotificationCategory.Panic, NotificationItem.class},
                {push("Alert", "StatusInitiation", "102"), NotificationCategory.Alert, NotificationItem.class},
                {task("103", "Task"), NotificationCategory.Task, TaskItem.class},
                {information("104", InformationType.Complaint), NotificationCategory.Information, InformationNotification.class},
                // A coordination task (code "T") is stored as a task.
                {task("105", "Task").put("Type", "Coordination").put("CoordinationCode", "T"), NotificationCategory.Task, TaskItem.class},
        };
        // Each category is marked read at the end of its round. The two Task rows therefore each
        // prove their own unread flag instead of inheriting the previous one.
        for (Object[] c : cases) {
            JSONObject message = (JSONObject) c[0];
            NotificationCategory category = (NotificationCategory) c[1];
            handle(message);
            NotificationItem item = NotificationItem.findLatestByGroup(app, message.getString("GroupId"), category);
            assertNotNull(category.name(), item);
            assertEquals(category.name(), c[2], item.getClass());
            // The first push of a group starts its count at 1.
            assertEquals(1, item.getNewNotificationsCount());
            // getPersonalUnreadKinds returns one flag per category, indexed by the category's
            // ordinal.
            assertTrue(category.name(), NotificationItem.getPersonalUnreadKinds(app)[category.ordinal()]);
            NotificationItem.markCategoryRead(app, category);
            assertFalse(category.name(), NotificationItem.getPersonalUnreadKinds(app)[category.ordinal()]);
        }
        // markCategoryRead leaves rows in place, so after the loop the task still carries the
        // Identifier from task("103", ...) as its task id.
        assertEquals("task-103", ((TaskItem) NotificationItem.findLatestByGroup(app, "103", NotificationCategory.Task)).getTaskId());
    }

    @Test
    public void aRepeatedGroupCountsUpAndAnInactiveStatusDeactivatesIt() throws Exception {
        // Trace of the counts: Initiation creates the item with count 1, Active raises it to 2 and
        // keeps it active, and Inactive raises it to 3 but clears the active flag.
        handle(push("Alert", "StatusInitiation", "201"));
        handle(push("Alert", "StatusActive", "201"));
        NotificationItem item = NotificationItem.findLatestByGroup(app, "201", NotificationCategory.Alert);
        assertEquals(2, item.getNewNotificationsCount());
        assertTrue(item.getIsActive());
        handle(push("Alert", "StatusInactive", "201"));
        item = NotificationItem.findLatestByGroup(app, "201", NotificationCategory.Alert);
        assertEquals(3, item.getNewNotificationsCount());
        assertFalse(item.getIsActive());
        // An alert for a new group that is no longer at its start makes no item.
        handle(push("Alert", "StatusActive", "202"));
        // Only a StatusInitiation push creates an item. A later status for an unknown group is
        // ignored.
        assertNull(NotificationItem.findLatestByGroup(app, "202", NotificationCategory.Alert));
    }

    @Test
    public void otherCoordinationChatPositionOnlyAndNewOccurrencePushesStoreNothingAnOccurrencePushCountsUpItsItem() throws Exception {
        // Group 304 has no stored occurrence yet, so this occurrence push has nothing to count up.
        handle(push("Occurrence", "StatusInitiation", "304"));
        handle(push("Coordination", "StatusInitiation", "301"));
        handle(push("Chat", "StatusInitiation", "302"));
        handle(push("Panic", "PositionOnly", "303"));
        // All categories are checked for each group, so a push stored under an unexpected category
        // would also fail the test.
        for (NotificationCategory category : NotificationCategory.values())
            for (String group : new String[] {"301", "302", "303", "304"})
                assertNull(NotificationItem.findLatestByGroup(app, group, category));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // None of the four pushes posted a status-bar notification either.
        assertEquals(0, shadowOf(nm).size());

        // An occurrence push is news on an occurrence already listed (here a complaint's): it
        // counts up that item and is shown.
        handle(information("305", InformationType.Complaint));
        // Clears the complaint's own notification, so the size check counts only what the
        // occurrence push posts.
        nm.cancelAll();
        handle(push("Occurrence", "StatusActive", "305"));
        // The complaint started the count at 1, and the occurrence push on the same group raises
        // it to 2.
        assertEquals(2, NotificationItem.findLatestByGroup(app, "305", NotificationCategory.Information).getNewNotificationsCount());
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void aSoundWithoutRepeatCountRingsOnceWithItsNotification() throws Exception {
        // A Sound value names a raw resource of the app.
        JSONObject alert = push("Alert", "StatusInitiation", "501").put("Sound", "incident");
        // Without RepeatCount the sound is expected to be attached to the notification itself, not
        // handed to the looping player.
        alert.remove("RepeatCount");
        handle(alert);
        // Checks every service started so far and fails on any start of the sound service.
        for (Intent started : shadowOf(app).getAllStartedServices())
            assertFalse("no looping player", started.getComponent().getClassName().endsWith("NotificationSoundService"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's sound URI is built from the Sound value as a raw resource URI of the
        // app.
        assertEquals("android.resource://agentto.application/raw/incident", String.valueOf(shadowOf(nm).getAllNotifications().get(0).sound));
    }

    @Test
    public void aTaskDeleteDataChangeRemovesTheTaskAndASuggestionGoesToTheAdvisor() throws Exception {
        handle(task("401", "Task"));
        // A DataChange message deletes a stored entity by its type and id. Here it removes the
        // task stored just before.
        handle(new JSONObject().put("MessageType", "DataChange").put("Entity", "Task").put("EntityId", "401").put("Operation", "Delete"));
        assertNull(NotificationItem.findLatestByGroup(app, "401", NotificationCategory.Task));

        // Category "Suggestion" routes the same task payload to the advisor instead of the Task
        // page.
        handle(task("402", "Suggestion").put("SubTitle", "Try the new route"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A suggestion is announced under the "Notification" tag with its own fixed notification
        // id.
        assertNotNull(shadowOf(nm).getNotification("Notification", 677867));
        assertTrue(NotificationItem.hasPersonalSuggestions(app));
    }

    @Test
    public void anUpdateAnnouncementWithASuffixedVersionIsDroppedWithoutStoppingTheService() throws Exception {
        // The announced version is in Contexts[2]; "1.15.0-rc1" is not all numbers.
        JSONObject update = information("601", InformationType.ApplicationUpdated)
                .put("Contexts", new JSONArray().put("1.15.0-rc1").put("true").put("1.15.0-rc1"));
        // The version cannot be read as numbers, so the announcement is dropped and stores
        // nothing.
        handle(update);
        assertNull(NotificationItem.findLatestByGroup(app, "601", NotificationCategory.Information));
        // The service still handles the next push.
        handle(push("Alert", "StatusInitiation", "602"));
        assertNotNull(NotificationItem.findLatestByGroup(app, "602", NotificationCategory.Alert));
    }
}
