/*
 * Checks four background paths with a signed-in stub server: a power-connected broadcast starting
 * the contact sync, the battery-notification setting reaching the server's person record, the lock
 * screen's battery text, and a DataChange push reaching AppUpdatedReceiver without changing
 * preferences. setUp signs in and saves a PersonProfile holding the signed-in person's id;
 * tearDown stops the server.
 */
package agentto.background;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.PersonProfile;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.contact.ContactsSyncService;
import agentto.application.shell.central.settings.Settings;
import agentto.application.shell.control.explorer.lockScreen.LockScreen;
import agentto.application.shell.lifecycle.AppUpdatedReceiver;
import agentto.execution.cloudConnector.notificationPush.NotificationReceiver;
import agentto.stubs.server.StubServer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: power connected starts the contact sync; the low-battery notification setting goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class PowerAndBatteryTest {

	private Application app;
	private String token;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		token = SignedIn.start(app);
		PersonProfile profile = new PersonProfile(app); // the wizard stores the signed-in person's profile
		// The table is created before the first save, as on a fresh database.
		profile.createTable();
		profile.setProfileId(SignedIn.PERSON);
		profile.save();
	}

	@After
	public void tearDown() {
		SignedIn.stop();
	}

	@Test
	public void powerConnectedStartsTheContactSync() {
		// Opening the settings screen starts services of its own; the empty loop drains them so
		// the next started service can only come from the broadcast.
		Robolectric.buildActivity(Settings.class).setup();
		while (shadowOf(app).getNextStartedService() != null) {
			// what the screen started when it opened
		}
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		shadowOf(Looper.getMainLooper()).idle();

		Intent sync = shadowOf(app).getNextStartedService();
		assertNotNull(sync);
		assertEquals(ContactsSyncService.class.getName(), sync.getComponent().getClassName());
		// The default is true, so this passes only if the extra is present and false.
		assertFalse(sync.getBooleanExtra("sync_contacts_button_pressed", true));
	}

	@Test
	public void turningOffBatteryNotificationsTellsTheServer() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		CheckBoxPreference battery = (CheckBoxPreference) settings.findPreference(settings.getString(R.string.setting_battery_notification_key));
		// Calls the change listener directly instead of tapping; a true result means the change is
		// accepted.
		assertTrue(battery.getOnPreferenceChangeListener().onPreferenceChange(battery, false)); // what a tap on the box does

		String url = "https://localhost:8443/person/people/" + SignedIn.PERSON + "/basic?personId=" + SignedIn.PERSON;
		boolean receive = true;
		long end = System.currentTimeMillis() + 10000;
		// Polls the person record for up to 10 s; PersonalSettings arrives as a JSON string inside
		// the JSON and is parsed a second time.
		while (receive && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			JSONObject person = new JSONObject(SignedIn.call(url, token, null));
			receive = new JSONObject(person.getString("PersonalSettings")).getBoolean("ReceiveBatteryNotifications");
		}
		assertFalse(receive);
	}

	@Test
	public void theLockScreenShowsTheBatteryLevel() {
		LockScreen lock = Robolectric.buildActivity(LockScreen.class).setup().get();
		// Level 45 of scale 200 is 22.5%, shown as 22%.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 200));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("22%", LockScreen.getBatteryText(lock).getText().toString()); // whole percent, rounded down

		// The same action with neither extra set; the expected text is then -1%.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)); // no level known
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("-1%", LockScreen.getBatteryText(lock).getText().toString());
	}

	@Test
	public void aDataChangePushReachesTheAppUpdatedReceiverWhichOnlyReadsIt() throws Exception {
		shadowOf(app).grantPermissions("agentto.application.permission");
		String push = "{\"MessageType\":\"DataChange\",\"Entity\":\"Application\",\"EntityId\":\"1.14.0.0\",\"Operation\":\"Update\"}";
		// Asks the package manager which receivers take this action in the app's package;
		// AppUpdatedReceiver must be one of them.
		Intent broadcast = new Intent("agentto.intent.action.notificationReceived.DataChange").setPackage(app.getPackageName());
		boolean routed = false;
		for (android.content.pm.ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(broadcast, 0))
			routed |= receiver.activityInfo.name.equals(AppUpdatedReceiver.class.getName());
		assertTrue(routed);

		// A copy is taken so the comparison after the push is against the values before it.
		java.util.Map<String, ?> before = new java.util.HashMap<>(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getAll());
		NotificationReceiver.getInstance().handle(app, push); // as a push from the server is handed on
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, android.preference.PreferenceManager.getDefaultSharedPreferences(app).getAll()); // it keeps no state
	}
}
