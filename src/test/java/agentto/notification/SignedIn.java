package agentto.notification;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import agentto.GeolocatedChatEntity;
import agentto.InformationNotification;
import agentto.Initiative;
import agentto.NotificationItem;
import agentto.Occurrence;
import agentto.Organization;
import agentto.Organization2;
import agentto.OrganizationUnit;
import agentto.PendingStatusBarNotification;
import agentto.PersonProfile;
import agentto.TaskItem;
import agentto.WebServiceRequest;
import agentto.execution.cloudConnector.notificationPush.NotificationReceiver;
import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;
import agentto.stubs.server.StubServer;

/**
 * Signed-in state for this area's tests, as the login and setup wizard leave it (set directly; the
 * full path through the screens is AppRun.signInAndSetUp): the server replacement running, ana's
 * token in AccountManager, her profile row, a registered device and the wizard done.
 */
public final class SignedIn {

    public static final String PERSON_ID = "1001";
    public static final String DEVICE_ID = "device-r3-15";

    private SignedIn() {
    }

    public static void start(Context context) throws Exception {
        start(context, null);
    }

    /** The same, with the server replacement started from the given seed file (null: the default seed). */
    public static void start(Context context, String seedFile) throws Exception {
        agentto.support.AppRun.startServer(seedFile);
        // A fresh process's ADNP connection: the app keeps one in a static field, which an earlier
        // test in this JVM may have left open to the server it stopped.
        java.lang.reflect.Field adnp = RequestService.class.getDeclaredField("adnpClient");
        adnp.setAccessible(true);
        adnp.set(null, null);
        String token = call("POST", "auth/token", null, "wrap_name=ana%40agentto.example&wrap_password=ana-secret");
        local(context);
        AccountManager am = AccountManager.get(context);
        am.setAuthToken(new Account("ana@agentto.example", "agentto.application"), "auth.token", token);
        call("POST", "person/RegisterDevice", token, new JSONObject().put("deviceId", DEVICE_ID)
                .put("pushDeviceId", "push-r3-15").put("personId", PERSON_ID).put("deviceType", 0).toString());
        RequestService.refreshPublicKey(context);
    }

    /** What the device keeps once signed in: account, wizard done, profile, tables, battery. */
    public static void local(Context context) {
        AccountManager.get(context).addAccountExplicitly(new Account("ana@agentto.example", "agentto.application"), "ana-secret", null);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DeviceId", DEVICE_ID)
                .putBoolean(NotificationReceiver.WIZARD_COMPLETED_KEY, true)
                .putString("agentto.shell.control.explorer.wizard.version", "1.0")
                .putString("anticoaction_category", "1").commit();
        // The app's own permission, which its ordered push broadcasts require of receivers.
        org.robolectric.Shadows.shadowOf((android.app.Application) context.getApplicationContext())
                .grantPermissions("agentto.application.permission");
        // The app's own task, which a device always lists among the recent ones.
        android.app.ActivityManager.RecentTaskInfo task = new android.app.ActivityManager.RecentTaskInfo();
        task.id = 1;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setRecentTasks(java.util.Collections.singletonList(task));
        // The device's battery state, sticky as on a phone.
        context.sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        tables(context);
        PersonProfile profile = new PersonProfile(context);
        profile.setProfileId(PERSON_ID);
        profile.setName("Ana");
        profile.setEmail("ana@agentto.example");
        profile.setCulture(context.getString(agentto.application.R.string.shell_culture));
        profile.save();
    }

    /** The tables this area reads and writes, as the setup wizard creates them. */
    public static void tables(Context context) {
        new PersonProfile(context).createTable();
        new NotificationItem(context).createTable();
        new TaskItem(context).createTable();
        new InformationNotification(context).createTable();
        new PendingStatusBarNotification(context, -1, "").createTable();
        new WebServiceRequest(context).createTable();
        new agentto.OccurrenceCategory(context).createTable();
        new Occurrence(context).createTable();
        new Initiative(context).createTable();
        new agentto.Stakeholder(context).createTable();
        new agentto.MediaContent(context).createTable();
        new agentto.CoordinationPoint(context).createTable();
        new agentto.Individual(context).createTable();
        new agentto.PersonSyncEntity(context).createTable();
        new agentto.InvitationSyncEntity(context).createTable();
        new GeolocatedChatEntity(context).createTable();
        new agentto.ContactEntity(context).createTable();
        new agentto.AntiCoactionItem(context).createTable();
        new agentto.FavoritePlace(context).createTable();
        new Organization2(context).createTable();
        new OrganizationUnit(context).createTable();
        new Organization(context).createTable();
    }

    public static void stop() {
        StubServer.stop();
    }

    private static String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://localhost:" + StubServer.DEFAULT_HTTPS_PORT + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null)
            c.setRequestProperty("access_token", token);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8").trim();
        }
    }
}
