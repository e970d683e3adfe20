/*
 * Helpers shared by the shell tests. signIn builds the signed-in state directly against the stub
 * server at localhost:8443: account and token, registered device, profile, tables and preferences.
 * Small HTTPS helpers talk to that server with a token from /auth/token. The looping helpers
 * alternate running the main looper, starting the RequestService intents the app queued, and
 * checking for an expected result, each giving up after a fixed number of rounds. Tests call
 * signIn in setUp and stop in tearDown.
 */
package agentto.shell;

import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.stubs.server.StubServer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.preference.PreferenceManager;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Signed-in state for the shell tests, set directly (AppRun.signInAndSetUp runs the whole wizard): server
 * running, ana's account and token, her device registered, profile, the wizard's tables, wizard done.
 */
public final class ShellSetup {

	/**
	 * USER and its password also obtain the server token; PERSON_ID is the person the device is
	 * registered to and is checked in the reports.
	 */
	static final String USER = "ana@agentto.example";
	static final String PERSON_ID = "1001";

	static Context signIn() throws Exception {
		agentto.support.AppRun.startServer();
		// The app keeps one queue sender per process, bound to the first context: drop an earlier test's.
		java.lang.reflect.Field sender = agentto.WebServiceHelper.class.getDeclaredField("sender");
		sender.setAccessible(true);
		sender.set(null, null);
		Context context = RuntimeEnvironment.getApplication();
		Account account = new Account(USER, "agentto.application");
		AccountManager manager = AccountManager.get(context);
		// The account keeps the password, and the token fetched from the server is stored under
		// the "auth.token" type.
		manager.addAccountExplicitly(account, "ana-secret", null);
		String token = token(USER, "ana-secret");
		manager.setAuthToken(account, "auth.token", token);
		// Registers dev-1 for PERSON_ID on the server; post throws unless the answer is 200.
		post("https://localhost:8443/person/RegisterDevice", token,
				"{\"deviceId\":\"dev-1\",\"pushDeviceId\":\"push-1\",\"personId\":\"" + PERSON_ID + "\",\"deviceType\":0}");
		AgenttoLogin.saveProfile(context, PERSON_ID);
		// saveProfile stores the person; the first profile row is then reloaded to add the culture
		// and email.
		agentto.PersonProfile profile = agentto.PersonProfile.findFirstAsc(context, agentto.PersonProfile.class, null, null);
		profile.setCulture(context.getString(agentto.application.R.string.shell_culture));
		profile.setEmail(USER);
		profile.save();
		createTables(context);
		// The DeviceId preference matches the device registered above, and the completed flag lets
		// the app skip the wizard.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("agentto.shell.control.explorer.wizard.completed", true)
				.putString("anticoaction_category", "Vertebrate animals")
				.putString("agentto.shell.control.explorer.wizard.version", "1.0")
				.putString("DeviceId", "dev-1")
				.commit();
		// The device's battery state, a sticky broadcast on every phone.
		context.sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED)
				.putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Gives the ActivityManager shadow one recent task, so a query for recent tasks returns a
		// list that is not empty.
		shadowOf(am).setRecentTasks(Collections.singletonList(new ActivityManager.RecentTaskInfo()));
		return context;
	}

	/** The tables the setup wizard creates (SetupTask.createTables). */
	static void createTables(Context c) {
		new agentto.OccurrenceCategory(c).createTable();
		new agentto.Occurrence(c).createTable();
		new agentto.Initiative(c).createTable();
		new agentto.Stakeholder(c).createTable();
		new agentto.Individual(c).createTable();
		new agentto.ContactEntity(c).createTable();
		new agentto.GeolocatedChatEntity(c).createTable();
		new agentto.WebServiceRequest(c).createTable();
		new agentto.MediaContent(c).createTable();
		new agentto.CoordinationPoint(c).createTable();
		new agentto.PersonSyncEntity(c).createTable();
		new agentto.InvitationSyncEntity(c).createTable();
		new agentto.AntiCoactionItem(c).createTable();
		new agentto.NotificationItem(c).createTable();
		new agentto.TaskItem(c).createTable();
		new agentto.InformationNotification(c).createTable();
		// This constructor takes arguments; the instance is built only to create its table.
		new agentto.PendingStatusBarNotification(c, -1, "").createTable();
		new agentto.Organization2(c).createTable();
		new agentto.OrganizationUnit(c).createTable();
		new agentto.Organization(c).createTable();
	}

	static void post(String url, String token, String json) throws Exception {
		HttpsURLConnection con = (HttpsURLConnection) new URL(url).openConnection();
		con.setDoOutput(true);
		// The token goes in an access_token header; any status other than 200 raises an
		// IllegalStateException naming the URL and the code.
		con.setRequestProperty("access_token", token);
		con.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = con.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		if (con.getResponseCode() != 200)
			throw new IllegalStateException(url + " -> " + con.getResponseCode());
	}

	static String get(String url) throws Exception {
		HttpsURLConnection con = (HttpsURLConnection) new URL(url).openConnection();
		con.setRequestProperty("access_token", token(USER, "ana-secret"));
		try (Scanner scan = new Scanner(con.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the whole response body a single token, so next() returns all
			// of it.
			return scan.useDelimiter("\\A").next();
		}
	}

	static String token(String user, String password) throws Exception {
		HttpsURLConnection con = (HttpsURLConnection) new URL("https://localhost:8443/auth/token").openConnection();
		con.setDoOutput(true);
		// The credentials are sent form-encoded as wrap_name and wrap_password; the trimmed
		// response body is the token.
		byte[] body = ("wrap_name=" + URLEncoder.encode(user, "UTF-8") + "&wrap_password="
				+ URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8);
		try (OutputStream out = con.getOutputStream()) {
			out.write(body);
		}
		try (Scanner scan = new Scanner(con.getInputStream(), "UTF-8")) {
			return scan.useDelimiter("\\A").next().trim();
		}
	}

	/** Runs the main looper while background tasks finish (bounded). */
	static void settle() throws InterruptedException {
		// Thirty rounds of idling with a 50 ms sleep give background threads about 1.5 seconds to
		// post back; the final idle runs anything posted during the last sleep.
		for (int i = 0; i < 30; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the queued web-service requests the way the app does (the RequestService it starts) until
	 * the server has a status report whose message of the given kind has field = value; returns it.
	 */
	public static org.json.JSONObject runRequestsUntil(String kind, String field, String value) throws Exception {
		// Each of up to 40 rounds starts the pending RequestService intents, scans the reports
		// newest first, then settles. For example, kind DeviceState, field State and value Alert
		// match a message containing {"DeviceState":{"State":"Alert"}}.
		for (int i = 0; i < 40; i++) {
			startRequestServices();
			org.json.JSONArray reports = StubServer.current().snapshot().getJSONArray("statusReports");
			for (int r = reports.length() - 1; r >= 0; r--) {
				org.json.JSONObject message = reports.getJSONObject(r).getJSONObject("message");
				if (message.has(kind) && value.equals(message.getJSONObject(kind).optString(field)))
					return reports.getJSONObject(r);
			}
			settle();
		}
		throw new AssertionError("no " + kind + " " + field + "=" + value + " reached the server");
	}

	/** Runs the RequestService the app started until a dialog shows (bounded); returns it. */
	static android.app.Dialog runRequestsUntilDialog() throws Exception {
		for (int i = 0; i < 40; i++) {
			startRequestServices();
			// The latest dialog may be left over from before, so only a dialog that is showing
			// counts.
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing())
				return d;
			settle();
		}
		throw new AssertionError("no dialog");
	}

	private static void startRequestServices() {
		android.content.Intent started;
		// Drains every recorded service start; starts of other classes are consumed and dropped,
		// and each RequestService intent is built and started on the spot.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (started.getComponent() != null && started.getComponent().getClassName().equals(
					agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService.class.getName()))
				org.robolectric.Robolectric.buildIntentService(
						agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService.class, started)
						.create().startCommand(0, 1);
		}
	}

	/** Clicks a preference's row in the screen's list, as the user does. */
	static void clickPreference(android.preference.PreferenceActivity a, android.preference.Preference p) {
		android.widget.ListView list = a.getListView();
		android.widget.ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Matches the same Preference object by identity, then clicks with the row's own view
			// as the list would; a preference not in the list fails with its key.
			if (adapter.getItem(i) == p) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError(p.getKey());
	}

	/** The next service the app started of the given class (others started before it are passed over), or null. */
	static android.content.Intent nextStartedService(Class<?> service) {
		android.content.Intent started;
		// Every start it passes over, including other classes, is consumed, so a later call will
		// not see it.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (started.getComponent() != null && started.getComponent().getClassName().equals(service.getName()))
				return started;
		return null;
	}

	/** Texts of the text views under v, joined. */
	static String texts(android.view.View v) {
		// A TextView gives its text directly. A group gives its children's texts, each followed by
		// a newline, so a title view and a message view give "title\nmessage\n". Any other view
		// gives an empty result.
		if (v instanceof android.widget.TextView)
			return String.valueOf(((android.widget.TextView) v).getText());
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
		return sb.toString();
	}

	static void stop() {
		agentto.support.AppRun.stopServer();
	}
}
