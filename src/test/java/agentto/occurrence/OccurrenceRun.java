package agentto.occurrence;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import agentto.*;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.stubs.server.StubServer;
import agentto.support.AppRun;

/** The signed-in state the occurrence screens run in: server up, account with token, profile, tables, categories. */
final class OccurrenceRun {

	static final String USER = "ana@agentto.example";

	static Context signIn() throws Exception {
		AppRun.startServer();
		Context c = RuntimeEnvironment.getApplication();
		Account account = new Account(USER, AgenttoAccountAuthenticator.ACCOUNT_TYPE);
		AccountManager.get(c).addAccountExplicitly(account, "ana-secret", null);
		renewToken();
		AgenttoLogin.saveProfile(c, USER);
		PersonProfile profile = PersonProfile.findFirstAsc(c, PersonProfile.class, null, null);
		// as SetupTask does: profile from the server, then the device's culture sent back
		profile.refreshFromServer(c);
		profile.save();
		profile.updateCulture();
		// her device, as the wizard registers it: the server's pushes are pulled with its status reports
		c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100)); // a device's battery state
		postAs(USER, "ana-secret", "person/RegisterDevice", "{\"deviceId\":\"dev-o\",\"personId\":\"1001\"}");
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("DeviceId", "dev-o")
				.putString(agentto.RsaEncryption.getPublicKeyPrefName(), StubServer.current().publicKeyBase64())
				.putBoolean("agentto.shell.control.explorer.wizard.completed", true)
				.putString("agentto.shell.control.explorer.wizard.version", "1.0").commit();
		// the tables SetupTask makes
		new OccurrenceCategory(c).createTable();
		new Occurrence(c).createTable();
		new Initiative(c).createTable();
		new Stakeholder(c).createTable();
		new MediaContent(c).createTable();
		new NotificationItem(c).createTable();
		new TaskItem(c).createTable();
		new InformationNotification(c).createTable();
		new OrganizationUnit(c).createTable();
		new Organization(c).createTable();
		OccurrenceCategory.importCategories(c);
		// the app holds its own permission, which its ordered broadcasts (pushes, state machine) require
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("agentto.application.permission");
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Collections.singletonList(task));
		return c;
	}

	/** Runs, in order, the app's started IntentServices of the given classes, as Android would. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static int runStartedServices(Class<?>... classes) {
		int ran = 0;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			for (Class<?> cls : classes)
				if (cls.getName().equals(intent.getComponent().getClassName())) {
					Robolectric.buildIntentService((Class) cls, intent).create().handleIntent().destroy();
					ran++;
				}
		}
		return ran;
	}

	/** What another user does on the server: signs in and posts JSON to a path; returns the reply. */
	static String postAs(String user, String password, String path, String json) throws Exception {
		String token = call("auth/token", null, "wrap_name=" + user + "&wrap_password=" + password);
		return call(path, token, json);
	}

	/** Another user's media upload in one block (SOF and EOF set). */
	static String uploadAs(String user, String password, String path, String type, byte[] media) throws Exception {
		return call(path, call("auth/token", null, "wrap_name=" + user + "&wrap_password=" + password), media, "SOF", "1", "EOF", "1", "Content-type", type);
	}

	private static String call(String path, String token, String body) throws Exception {
		return call(path, token, body.getBytes(StandardCharsets.UTF_8));
	}

	private static String call(String path, String token, byte[] body, String... headers) throws Exception {
		HttpsURLConnection con = (HttpsURLConnection) new URL("https://localhost:8443/" + path).openConnection();
		if (token != null)
			con.setRequestProperty("access_token", token);
		for (int i = 0; i < headers.length; i += 2)
			con.setRequestProperty(headers[i], headers[i + 1]);
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(body);
		}
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/** A fresh token for the signed-in account, as LoginTask stores it. */
	static void renewToken() throws Exception {
		String token = call("auth/token", null, "wrap_name=" + USER + "&wrap_password=ana-secret");
		AccountManager.get(RuntimeEnvironment.getApplication()).setAuthToken(new Account(USER, AgenttoAccountAuthenticator.ACCOUNT_TYPE), "auth.token", token);
	}

	private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

	/** Starts a screen as Android does; stop() closes it again, so its static listeners are let go. */
	static <T extends android.app.Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	static <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
		org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		return c.get();
	}

	static void stop() {
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				started.get(i).pause().stop().destroy();
			} catch (RuntimeException | AssertionError alreadyGone) {
				// finished screens may already be past these steps
			}
		}
		started.clear();
		StubServer.stop();
	}

	/** Runs the main looper and background tasks until cond holds or ~10 s pass. */
	static boolean await(java.util.function.BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return cond.getAsBoolean();
	}
}
