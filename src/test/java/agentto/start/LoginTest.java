/*
 * Tests the login screen against the stub server, each test launching AgenttoLogin fresh and
 * typing into it through AppRun.typeAndLogin, which waits until an account is stored or a
 * non-progress alert shows. A good sign-in must leave one account with a stored token, a saved
 * profile and a start of the phone-number step. A wrong or empty password must leave no account
 * and show the matching alert text, and the registration link must open a browser view and finish
 * the login. The last test stops the server after signing in and checks that a failed token
 * renewal leaves the account and its password in place.
 */
package agentto.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import agentto.AuthTokens;
import agentto.PersonProfile;
import agentto.application.R;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.application.shell.control.explorer.wizard.RetrievePhoneNumber;
import agentto.support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startServer();
    }

    @After
    public void tearDown() {
        AppRun.stopServer();
    }

    @Test
    public void seededUserSignsInAndGoesOnToThePhoneStep() {
        AgenttoLogin login = AppRun.launch().get();
        AppRun.typeAndLogin(login, AppRun.USER, AppRun.PASSWORD);

        Account[] accounts = AppRun.accounts();
        assertEquals(1, accounts.length);
        assertEquals(AppRun.USER, accounts[0].name);
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        // peekAuthToken reads only the cached token and does not ask the authenticator, so a
        // non-null value means the login stored it.
        assertNotNull(am.peekAuthToken(accounts[0], "auth.token"));
        PersonProfile profile = (PersonProfile) PersonProfile.findFirstAsc(login, PersonProfile.class, null, null);
        // The saved profile id is the user name that was typed.
        assertEquals(AppRun.USER, profile.getProfileId());
        assertEquals(RetrievePhoneNumber.class.getName(), AppRun.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheAuthenticationError() {
        AgenttoLogin login = AppRun.launch().get();
        AppRun.typeAndLogin(login, AppRun.USER, "not-her-password");

        // Zero accounts together with the alert text below shows the server's refusal reached the
        // screen without storing anything.
        assertEquals(0, AppRun.accounts().length);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(shown.getWindow().getDecorView())
                .contains(login.getString(R.string.shell_control_explorer_authenticator_authentication_error)));
    }

    @Test
    public void emptyPasswordIsRefused() {
        AgenttoLogin login = AppRun.launch().get();
        // No account can end typeAndLogin's wait here, so it returns on the alert or after its 15
        // seconds.
        AppRun.typeAndLogin(login, AppRun.USER, "");

        assertEquals(0, AppRun.accounts().length);
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(login.getString(R.string.shell_control_explorer_authenticator_inform_password)));
    }

    @Test
    public void registrationLinkOpensTheRegistrationPage() {
        AgenttoLogin login = AppRun.launch().get();
        login.findViewById(R.id.registrationLinkButton1).performClick();

        // The link leaves the app: the next started activity is an ACTION_VIEW intent whose data
        // is the registration URL resource.
        android.content.Intent browser = AppRun.nextStarted(login);
        assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
        assertEquals(login.getString(R.string.shell_control_explorer_authenticator_registrationUrl), browser.getDataString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aTokenRequestWhileTheServerIsUnreachableKeepsTheSignedInAccount() {
        AgenttoLogin login = AppRun.launch().get();
        AppRun.typeAndLogin(login, AppRun.USER, AppRun.PASSWORD);
        Account account = AppRun.accounts()[0];
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());

        // The server goes away and the token expires: the next call asks the authenticator for a new one.
        AppRun.stopServer();
        AuthTokens.invalidateAuthToken2(login, am.peekAuthToken(account, "auth.token"));
        // A null result shows no new token could be got while the server is stopped.
        assertNull(AuthTokens.getAuthToken(login));
        // Runs the posted main-looper work so anything the failed renewal queued has happened
        // before the account is checked.
        AppRun.idle();

        // The failure must neither remove the account nor clear the password stored with it.
        assertEquals(1, AppRun.accounts().length);
        assertEquals(AppRun.PASSWORD, am.getPassword(account));
    }
}
