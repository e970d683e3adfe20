/*
 * Runs the whole push path against the test server. A second device reports a panic, and the push
 * trigger makes NotificationReceiver pull the pending message on its own thread and start
 * NotificationService. The test then runs that service and checks the stored item, the status-bar
 * notification and the sound request passed to NotificationSoundService. Because the pull runs off
 * the main thread, nextStarted polls the started-service queue with a time bound.
 */
package agentto.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agentto.NotificationCategory;
import agentto.NotificationItem;
import agentto.application.shell.control.explorer.notification.NotificationService;
import agentto.application.shell.control.explorer.notification.NotificationSoundService;
import agentto.ptt.SecondDevice;
import agentto.stubs.server.PushStandIn;
import agentto.stubs.server.StubServer;

/**
 * Job 1: a push RECEIVE from the stand-in makes NotificationReceiver pull the pending messages
 * (a cloud-message status report over ADNP) and hand each on; NotificationService stores it, posts
 * the status-bar notification and hands its sound to NotificationSoundService.
 */
@RunWith(RobolectricTestRunner.class)
public class PushToNotificationTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Starts the server, fetches a token, registers the device and writes the local signed-in
        // state.
        SignedIn.start(app);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp.
        SignedIn.stop();
    }

    /** Waits (bounded) for the service the receiver's pull thread starts. */
    public static Intent nextStarted(Application app, Class<?> service) throws InterruptedException {
        // 200 tries with 50 ms sleeps bound the wait to about 10 seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedService removes the intent from the queue. A different service started
            // first is skipped here and lost to later calls.
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(service.getName()))
                return next;
            Thread.sleep(50);
        }
        // Null means the service was not started within the bound.
        return null;
    }

    @Test
    public void pushedPanicIsStoredShownAndSounded() throws Exception {
        // Bruno, in Ana's inner circle, raises a panic from his phone; the server tells Ana's app.
        String occurrenceId;
        try (SecondDevice bruno = new SecondDevice("bruno@agentto.example", "bruno-secret", "dev-bruno")) {
            // The report reply is split on "#", and its first part is the occurrence id, which
            // becomes the Panic item's group id.
            occurrenceId = bruno.report(SecondDevice.item("DeviceState", "State", "Panic", "CategoryId", "60", "IsTest", "0"),
                    SecondDevice.item("Position", "Latitude", "-23.5505", "Longitude", "-46.6333", "Precision", "10")).split("#")[0];
        }

        // Triggers the receiver, which pulls the pending messages on its own thread and starts
        // NotificationService for each one.
        PushStandIn.deliverMessage(app, null);
        Intent start = nextStarted(app, NotificationService.class);
        assertNotNull("NotificationService started with the pulled message", start);
        // The receiver only starts the service, so the test runs it here to store and post.
        Robolectric.buildIntentService(NotificationService.class, start).create().handleIntent();

        NotificationItem item = NotificationItem.findLatestByGroup(app, occurrenceId, NotificationCategory.Panic);
        assertNotNull(item);
        // The item's title is the sender's full name as the server sends it.
        assertEquals("Bruno Lima", item.getTitle());
        assertEquals(1, item.getNewNotificationsCount());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // The panic's sound is handed to the sound service, not played by the notification itself.
        Intent sound = nextStarted(app, NotificationSoundService.class);
        assertNotNull(sound);
        assertEquals("incident", sound.getStringExtra(NotificationSoundService.EXTRA_SOUND));
        // The pull's status report is recorded by the server.
        assertTrue(StubServer.current().snapshot().toString().contains("DeviceStatus"));
    }
}
