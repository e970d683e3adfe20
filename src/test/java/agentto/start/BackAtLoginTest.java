/*
 * Drives the app through sign-in and the setup wizard with AppRun against the stub server, then
 * checks what the second start at the login screen does. The first test follows the download
 * screen's Start back to the login and checks the sync registration, the scheduler service start
 * and the console launch. The second reaches the console the same way, posts a state-machine event
 * and looks for the server's report under the seeded person. Each test starts the server in setUp,
 * which also drops the app's static singletons, and stops it in tearDown.
 */
package agentto.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;

import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agentto.StateStore;
import agentto.application.R;
import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;
import agentto.shell.ShellSetup;
import agentto.support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class BackAtLoginTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startServer();
    }

    @After
    public void tearDown() {
        AppRun.stopServer();
    }

    @Test
    public void startButtonSetsUpTheSyncStartsTheSchedulerAndOpensTheConsole() {
        // Leaves the download screen at the end of the wizard; its Start button is what leads back
        // to the login.
        AgenttoDataDownload download = AppRun.signInAndSetUp();
        download.findViewById(R.id.shell_control_explorer_wizard_start).performClick();
        Intent back = AppRun.nextStarted(download);
        assertEquals(AgenttoLogin.class.getName(), back.getComponent().getClassName());

        // The checks below rely on this create() having run the login's second-start path with the
        // intent the download screen sent.
        AgenttoLogin login = Robolectric.buildActivity(AgenttoLogin.class, back).create().get();

        Account account = AppRun.accounts()[0];
        assertTrue(ContentResolver.getSyncAutomatically(account, "agentto.application.sync"));
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, "agentto.application.sync");
        // Only the first periodic sync is checked; PeriodicSync.period is in seconds, so 3600 is
        // one hour.
        assertEquals(3600, syncs.get(0).period);
        boolean schedulerStarted = false;
        // Drains every recorded service start; the flag turns true if any start names
        // SchedulerService with that operation extra, and the default 0 means an intent without
        // the extra never matches.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            schedulerStarted |= i.getComponent() != null
                    && SchedulerService.class.getName().equals(i.getComponent().getClassName())
                    && i.getIntExtra("SCHEDULER_OPERATION", 0) == -16;
        }
        assertTrue(schedulerStarted);
        assertEquals(Agentto.class.getName(), AppRun.nextStarted(login).getComponent().getClassName());
        // The login finishes itself once it has started the console.
        assertTrue(login.isFinishing());
        // The console it opens keeps the person's safety mode from the server: Normal.
        AppRun.openConsole();
        assertEquals("Normal Mode", agentto.StateStore.getInstance().getState(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theConsoleThatTheSecondStartOpensReachesTheServerWithAFreshToken() throws Exception {
        // The second start drops the first sign-in's token as expired; the account's authenticator
        // is asked for a new one when the console's first call needs it.
        Agentto console = AppRun.startToConsole(AppRun.signInAndSetUp());
        // Sent as an ordered broadcast that only receivers holding the app's permission get.
        console.sendOrderedBroadcast(new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT").putExtra("event", "SlideDown"),
                "agentto.application.permission");
        AppRun.idle();
        // Keeps the first word of the stored state, so "Normal Mode" gives "Normal".
        String mode = StateStore.getInstance().getState(console).split(" ")[0];

        // The report found for that state must carry the seeded person's id.
        JSONObject report = ShellSetup.runRequestsUntil("DeviceState", "State", mode);
        assertEquals("1001", report.getString("personId"));
    }
}
