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

/** Signed-in state for the shell tests: server running, ana's account, token, profile, wizard done. */
final class ShellSetup {

	static final String USER = "ana@agentto.example";
	static final String PERSON_ID = "1001";

	static Context signIn() throws Exception {
		// Other runs on the same machine may hold the ports for a while: wait for them.
		for (int attempt = 0; ; attempt++) {
			try {
				StubServer.start(8443, null);
				break;
			} catch (java.net.BindException e) {
				if (attempt > 300)
					throw e;
				Thread.sleep(500);
			}
		}
		Context context = RuntimeEnvironment.getApplication();
		Account account = new Account(USER, "agentto.application");
		AccountManager manager = AccountManager.get(context);
		manager.addAccountExplicitly(account, "ana-secret", null);
		manager.setAuthToken(account, "auth.token", token(USER, "ana-secret"));
		AgenttoLogin.saveProfile(context, PERSON_ID);
		agentto.PersonProfile profile = agentto.PersonProfile.findFirstAsc(context, agentto.PersonProfile.class, null, null);
		profile.setCulture(context.getString(agentto.application.R.string.shell_culture));
		profile.setEmail(USER);
		profile.save();
		createTables(context);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("agentto.shell.control.explorer.wizard.completed", true)
				.putString("anticoaction_category", "Animals")
				.putString("agentto.shell.control.explorer.wizard.version", "1.0")
				.putString("DeviceId", "dev-1")
				.commit();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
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
		new agentto.AntiCoactionItem(c).createTable();
		new agentto.NotificationItem(c).createTable();
		new agentto.InformationNotification(c).createTable();
		new agentto.Organization2(c).createTable();
	}

	static String token(String user, String password) throws Exception {
		HttpsURLConnection con = (HttpsURLConnection) new URL("https://localhost:8443/auth/token").openConnection();
		con.setDoOutput(true);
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
		for (int i = 0; i < 30; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void stop() {
		StubServer.stop();
	}
}
