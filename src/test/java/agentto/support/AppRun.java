package agentto.support;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import agentto.application.R;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;
import agentto.application.shell.control.explorer.wizard.RetrievePhoneNumber;
import agentto.stubs.server.PushStandIn;
import agentto.stubs.server.StubServer;

/**
 * What the start's job tests share: the server replacement, running the app's posted and background
 * work, and the app's own login path.
 */
public final class AppRun {

    public static final String USER = "ana@agentto.example";
    public static final String PASSWORD = "ana-secret";
    public static final String ACCOUNT_TYPE = "agentto.application";

    private AppRun() {}

    /**
     * Starts the server replacement on localhost:8443 (default seed). The app's addresses name that
     * port; while another run on the machine holds it, StubServer.start waits for it.
     */
    public static StubServer startServer() throws Exception {
        return startServer(null);
    }

    /** The same, from the given seed file (null: the default seed). */
    public static StubServer startServer(String seedFile) throws Exception {
        freshProcess();
        return StubServer.start(StubServer.DEFAULT_HTTPS_PORT, seedFile);
    }

    /**
     * Each test is a new app process, but Robolectric keeps the app's static fields across the tests
     * of one JVM: drop the process-wide singletons and subscriber lists an earlier test built with
     * its own context, screens or (stopped) server connection.
     */
    public static void freshProcess() {
        ReflectionHelpers.setStaticField(agentto.WebServiceHelper.class, "sender", null);
        ReflectionHelpers.setStaticField(
                agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService.class, "adnpClient", null);
        ReflectionHelpers.setStaticField(
                agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService.class, "handler", null);
        ReflectionHelpers.setStaticField(agentto.PositionBuffer.class, "instance", null);
        ReflectionHelpers.setStaticField(
                agentto.application.shell.central.sensors.host.learning.LearningControl.class, "instance", null);
        ReflectionHelpers.setStaticField(
                agentto.execution.cloudConnector.webServiceAbstractor.qos.NetworkMonitor.class, "_instance", null);
        ReflectionHelpers.setStaticField(agentto.Stakeholder.class, "sStakeholderChangedSubscriberList", null);
        ReflectionHelpers.setStaticField(agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeReceiver.class,
                "listeners", null);
        ReflectionHelpers.setStaticField(agentto.StateStore.class, "cachedStates", null);
        ReflectionHelpers.setStaticField(agentto.StateMachine.class, "instance", null);
        ReflectionHelpers.setStaticField(agentto.SipClient.class, "instance", null);
        ReflectionHelpers.setStaticField(agentto.SipClient.class, "sipStateListener", null);
        ReflectionHelpers.setStaticField(agentto.AudioStreamingController.class, "instance", null);
    }

    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Runs the main looper and the background (AsyncTask) executor until nothing is left to do or
     * the condition holds, for at most timeoutMs.
     */
    public static boolean idleUntil(java.util.function.BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        System.out.println("idleUntil: gave up after " + timeoutMs + " ms");
        return false;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The pref SetupWizardController.markWizardCompleted sets when the setup wizard is through. */
    public static final String WIZARD_COMPLETED = "agentto.shell.control.explorer.wizard.completed";
    public static final String PHONE = "+351910000001";

    /**
     * The state the app's own login and setup wizard leave: signs the seeded user in through the
     * login screen, accepts the terms, enters the phone number, answers the push registration with
     * PushStandIn and lets the data download run to its end. Returns the download screen (its Start
     * button leads back to the login); the wizard-completed pref is set when it returns normally.
     */
    public static AgenttoDataDownload signInAndSetUp() {
        AgenttoLogin login = launch().get();
        typeAndLogin(login, USER, PASSWORD);
        Intent phoneStep = nextStarted(login);
        RetrievePhoneNumber phone = Robolectric.buildActivity(RetrievePhoneNumber.class, phoneStep).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.shell_control_explorer_wizard_terms_acceptButton).performClick();
        EditText number = (EditText) phone.findViewById(R.id.shell_control_explorer_wizard_phoneNumber);
        number.requestFocus();
        number.setText(PHONE);
        phone.findViewById(R.id.shell_control_explorer_wizard_phone_send).performClick();
        return runDataDownload(nextStarted(phone));
    }

    /** Runs the data download screen from the given intent, answering its push registration. */
    public static AgenttoDataDownload runDataDownload(Intent intent) {
        AgenttoDataDownload download = Robolectric.buildActivity(AgenttoDataDownload.class, intent).setup().get();
        PushStandIn.deliverRegistration(download);
        ShadowLooper.idleMainLooper();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(download);
        idleUntil(() -> prefs.getBoolean(WIZARD_COMPLETED, false)
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()), 20000);
        return download;
    }

    /**
     * Opens the console as the login does. A device lists the current task among the recent ones
     * and holds the sticky battery broadcast (the console reads both in onCreate); Robolectric has
     * neither, so they are given here.
     */
    public static Agentto openConsole() {
        return openConsole(new Intent(RuntimeEnvironment.getApplication(), Agentto.class));
    }

    /**
     * The way a new user reaches the console: the download screen's Start opens the login again,
     * whose second start opens the console. Returns the console that login opened.
     */
    public static Agentto startToConsole(AgenttoDataDownload download) {
        download.findViewById(R.id.shell_control_explorer_wizard_start).performClick();
        AgenttoLogin login = launch(nextStarted(download)).get();
        return openConsole(nextStarted(login));
    }

    private static Agentto openConsole(Intent intent) {
        android.app.ActivityManager am = (android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RecentTaskInfo task = new android.app.ActivityManager.RecentTaskInfo();
        task.id = 1;
        shadowOf(am).setRecentTasks(java.util.Collections.singletonList(task));
        // A device always holds the sticky battery broadcast, which the console reads.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
                .putExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_DISCHARGING));
        Agentto console = Robolectric.buildActivity(Agentto.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return console;
    }

    /** Builds the launcher as Android does (application class from the manifest first). */
    public static ActivityController<AgenttoLogin> launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), AgenttoLogin.class));
    }

    public static ActivityController<AgenttoLogin> launch(Intent intent) {
        ActivityController<AgenttoLogin> c = Robolectric.buildActivity(AgenttoLogin.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /**
     * Signs in through the login screen: the sign-in button opens the form, the fields are typed,
     * the login button runs LoginTask; waits until the task has answered (account stored or an
     * alert shown).
     */
    public static AgenttoLogin typeAndLogin(AgenttoLogin login, String user, String password) {
        Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.signInButton).performClick();
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        idleUntil(() -> accounts().length > 0
                || (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && !isProgress(ShadowDialog.getLatestDialog())),
                15000);
        return login;
    }

    private static boolean isProgress(Dialog d) {
        return d instanceof android.app.ProgressDialog;
    }

    public static Account[] accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(ACCOUNT_TYPE);
    }

    /** The activity the app started last from the given one (null when none). */
    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Texts of the visible views of a dialog or view tree, joined (for asserting what the user sees). */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof android.widget.TextView) {
            b.append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), b);
            }
        }
    }
}
