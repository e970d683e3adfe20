package agentto.incident;

import agentto.OccurrenceCategory;
import agentto.PersonProfile;
import agentto.RsaEncryption;
import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;
import agentto.stubs.server.StubServer;
import agentto.support.AppRun;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Server start and a signed-in user (ana, device dev-13) for the incident tests. */
final class IncidentRun {

	static String token;
	/** A 1x1 PNG: the profile picture the login downloads. */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	static Application signIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		agentto.StateStore.reset(app); // the state machine starts from its definition's initial mode
		StubServer server = AppRun.startServer();
		token = call("POST", "auth/token", "wrap_name=ana%40agentto.example&wrap_password=ana-secret", null);
		AccountManager accounts = AccountManager.get(app);
		Account account = new Account("ana@agentto.example", "agentto.application");
		accounts.addAccountExplicitly(account, "ana-secret", null);
		accounts.setAuthToken(account, "auth.token", token);
		call("POST", "person/RegisterDevice", "{\"deviceId\":\"dev-13\",\"personId\":\"1001\",\"pushDeviceId\":\"push-13\"}", token);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DeviceId", "dev-13")
				.putBoolean("agentto.shell.control.explorer.wizard.completed", true).putString("agentto.shell.control.explorer.wizard.version", "1.0") // the wizard done: pushes are pulled
				.putString(RsaEncryption.getPublicKeyPrefName(), server.publicKeyBase64())
				.putString("anticoaction_category", "Vertebrate animals").commit(); // her group, as the wizard stores it
		// The tables the setup wizard (SetupTask.createTables, AgenttoLogin) makes.
		new PersonProfile(app).createTable();
		new agentto.OccurrenceCategory(app).createTable();
		new agentto.Occurrence(app).createTable();
		new agentto.Initiative(app).createTable();
		new agentto.Stakeholder(app).createTable();
		new agentto.MediaContent(app).createTable();
		new agentto.Individual(app).createTable();
		new agentto.WebServiceRequest(app).createTable();
		new agentto.NotificationItem(app).createTable();
		new agentto.InformationNotification(app).createTable();
		new agentto.PendingStatusBarNotification(app, -1, "").createTable();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		PersonProfile profile = new PersonProfile(app);
		profile.setProfileId("1001");
		profile.setName("Ana");
		profile.setPhoto(android.util.Base64.decode(PNG, android.util.Base64.DEFAULT));
		profile.save();
		OccurrenceCategory.importCategories(app);
		OccurrenceCategory.resetUnknownCategoryRowId();
		// The app's broadcasts ask for this permission; the app holds it.
		shadowOf(app).grantPermissions("agentto.application.permission");
		// The app's own task, as a device lists it (screens log its id).
		android.app.ActivityManager.RecentTaskInfo task = new android.app.ActivityManager.RecentTaskInfo();
		task.id = 1;
		shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setRecentTasks(java.util.Collections.singletonList(task));
		return app;
	}

	static String call(String method, String path, String body, String accessToken) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://localhost:8443/" + path).openConnection();
		c.setRequestMethod(method);
		if (accessToken != null)
			c.setRequestProperty("access_token", accessToken);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A device's panic report (plain ADNP request, with a position) to the server; returns the occurrence id. */
	static String panicOf(String deviceId) throws Exception {
		String report = "0 [{\"DeviceState\":{\"DomainId\":\"" + deviceId + "\",\"State\":\"Panic\",\"CategoryId\":\"60\",\"IsTest\":\"0\"}},"
				+ "{\"Position\":{\"DomainId\":\"" + deviceId + "\",\"Latitude\":\"-23.5505\",\"Longitude\":\"-46.6333\",\"Precision\":\"10\"}}]";
		try (java.net.Socket s = new java.net.Socket("localhost", 8444)) {
			java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
			byte[] body = report.getBytes(StandardCharsets.UTF_8);
			out.writeInt(body.length);
			out.write(body);
			java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			return new String(reply, StandardCharsets.UTF_8).split(" ", 2)[1].split("#")[0];
		}
	}

	/** Runs the request queue (RequestService) the way a startService of it would. */
	static void drainRequests() {
		RequestService.sendRequestsFrom(Robolectric.setupService(RequestService.class));
	}

	/** Runs the next started InitiativeQueueService (the initiative queue) on this thread. */
	static void runInitiativeQueue() {
		Intent queue = nextService(agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService.class);
		if (queue != null)
			Robolectric.buildIntentService(agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService.class, queue).create().handleIntent();
	}

	/** Runs the main looper and background work until the condition holds (at most 10 s). */
	static boolean idleUntil(java.util.function.BooleanSupplier done) {
		return AppRun.idleUntil(done, 10000);
	}

	static Intent nextService(Class<?> type) {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
				return i;
		}
		return null;
	}

	private IncidentRun() {
	}
}
