/*
 * Checks that a DataChange push for a Member entity reaches OrganizationSyncService, which fetches
 * the organization on an update and removes it on a deletion. pushMember queues the push on the
 * stub server for the signed-in person, has PushStandIn pull it, takes the started sync intent and
 * runs that service once by hand. The test then reads the local store. A professional panic and
 * chat are created between the update and the deletion, so the deletion can be seen to remove them
 * as well.
 */
package agentto.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agentto.DatabaseHelper;
import agentto.GeolocatedChatEntity;
import agentto.NotificationCategory;
import agentto.NotificationItem;
import agentto.Organization;
import agentto.Organization2;
import agentto.application.agenttoServices.biz.data.OrganizationSyncService;
import agentto.notification.PushToNotificationTest;
import agentto.notification.SignedIn;
import agentto.stubs.server.PushStandIn;
import agentto.stubs.server.StubServer;

/**
 * Job 4, changes: an organization change or deletion pushed as a data change reaches
 * OrganizationChangeReceiver, which queues it for OrganizationSyncService; a deletion removes the
 * organization, its professional notifications and its chats.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationChangeTest {

    /**
     * The test application, signed in through SignedIn for each test.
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
     * EntityId "1" names the organization that stored(app, 1) later looks up, and operation is the
     * push's Operation value, here "Update" or "Delete".
     */
    void pushMember(String operation) throws Exception {
        StubServer.current().queuePush(SignedIn.PERSON_ID, new JSONObject().put("MessageType", "DataChange")
                .put("Entity", "Member").put("EntityId", "1").put("Operation", operation));
        PushStandIn.deliverMessage(app, null);
        Intent sync = PushToNotificationTest.nextStarted(app, OrganizationSyncService.class);
        assertNotNull("OrganizationSyncService started for the change", sync);
        // The sync service is not run automatically; building it and handling the intent runs it
        // synchronously on the test thread.
        Robolectric.buildIntentService(OrganizationSyncService.class, sync).create().handleIntent();
    }

    /**
     * Returns the first local Organization2 row with the given server id, or null when none is
     * stored.
     */
    static Organization2 stored(Application app, long organizationId) {
        return (Organization2) DatabaseHelper.findFirstAsc(app, Organization2.class, "OrganizationId = " + organizationId, null);
    }

    @Test
    public void aPushedChangeFetchesTheOrganizationAndADeletionRemovesItsData() throws Exception {
        pushMember("Update");
        assertEquals("City Guard", stored(app, 1).getOrganizationName());
        // After handling, no row is left in the Organization table that holds pending changes.
        assertNull("the pending change left the queue", DatabaseHelper.findFirstAsc(app, Organization.class, null, null));

        // A panic under group "901" and a chat from unit 11, both for organization 1, are stored
        // before the deletion.
        OrganizationDetailsTest.professionalPanic(app, "901", 1);
        OrganizationDetailsTest.professionalChat(app, 1, 11, "see you downtown");
        assertEquals(1, DatabaseHelper.findAll(app, GeolocatedChatEntity.class, null, null).size());
        pushMember("Delete");
        // The deletion removes the organization, its panic notification and its chat.
        assertNull(stored(app, 1));
        assertNull(NotificationItem.findLatestByGroup(app, "901", NotificationCategory.Panic));
        assertEquals("the organization's chats went with it", 0, DatabaseHelper.findAll(app, GeolocatedChatEntity.class, null, null).size());
    }
}
