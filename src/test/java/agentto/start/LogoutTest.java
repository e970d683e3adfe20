/*
 * Tests the two ways an account leaves the app. The first signs in, sets up and opens the console,
 * then logs out through the options menu and its confirm dialog. It checks the stub server's
 * device list, the account, the stored profile, the logout preference, that no scheduler start
 * followed, and that the accounts-changed broadcast reopens the login with its sign-in button
 * showing. The second sends the data-change broadcast for the account and checks that the account
 * goes and the login keeps the user name filled in.
 */
package agentto.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import agentto.PersonProfile;
import agentto.ViewIds;
import agentto.application.R;
import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;
import agentto.stubs.server.StubServer;
import agentto.support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startServer();
    }

    @After
    public void tearDown() {
        AppRun.stopServer();
    }

    @Test
    public void logoutUnregistersTheDeviceClearsTheDataAndShowsTheLoginAgain() throws Exception {
        AgenttoDataDownload download = AppRun.signInAndSetUp();
        // The stub server's snapshot lists registered devices; the wizard registered exactly one.
        assertEquals(1, StubServer.current().snapshot().getJSONArray("devices").length());
        PreferenceManager.getDefaultSharedPreferences(download).edit().putString("anticoaction_category", "Vertebrate animals").commit();
        Agentto console = AppRun.startToConsole(download);

        // The user opens the menu and taps the logout item, then confirms.
        RoboMenu menu = new RoboMenu(console);
        // findItem(2) finds nothing until onCreateOptionsMenu has filled the RoboMenu.
        console.onCreateOptionsMenu(menu);
        console.onOptionsItemSelected(menu.findItem(2));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Drains the services started during sign-in and console start, so the check after
        // confirming sees only starts made by the logout.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services that the sign-in started
        }
        confirm.findViewById(ViewIds.positiveButton).performClick();
        // The logout's work gets up to 15 seconds; idleUntil's false result on timeout is ignored
        // and the checks still run.
        AppRun.idleUntil(console::isFinishing, 15000);
        // The background jobs end with the account; the next login starts them again.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Every service start after the confirm must be something other than SchedulerService;
            // an empty queue also passes.
            assertNotEquals(SchedulerService.class.getName(), i.getComponent().getClassName());
        }

        // The logout unregistered the device on the server, so the stub's list is empty.
        assertEquals(0, StubServer.current().snapshot().getJSONArray("devices").length());
        assertEquals(0, AppRun.accounts().length);
        assertNull(PersonProfile.findFirstAsc(console, PersonProfile.class, null, null));
        // Read with default false, so it passes only if the logout wrote true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(console).getBoolean("EXTRA_LOGOUT_FROM_USER", false));

        // The account removal reaches AccountChangedReceiver, which opens the login again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Delivers the broadcast to the app's receivers on the main looper before the started
        // activity is read.
        AppRun.idle();
        Intent loginIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AgenttoLogin.class.getName(), loginIntent.getComponent().getClassName());
        // The login is built from the intent the receiver started, as a launch would build it.
        AgenttoLogin login = AppRun.launch(loginIntent).get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.signInButton).getVisibility());
    }

    @Test
    public void accountDataChangeRemovesTheAccountAndTheLoginAsksForTheNewPassword() {
        AppRun.signInAndSetUp();
        // What NotificationReceiver rebroadcasts for a data-change push about the account.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("agentto.intent.action.notificationReceived.DataChange")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("notificationJson", "{\"MessageType\":\"DataChange\",\"Entity\":\"Account\",\"EntityId\":\"1001\"}"));
        // Lets the receiver run; the account must be gone once the main looper is idle.
        AppRun.idle();

        assertEquals(0, AppRun.accounts().length);
        AgenttoLogin login = AppRun.launch().get();
        // The field is filled with the removed account's name, leaving only the password to type.
        assertEquals(AppRun.USER, ((android.widget.EditText) login.findViewById(R.id.userName)).getText().toString());
    }
}
