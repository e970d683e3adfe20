package agentto.people;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import agentto.*;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;

/** Temporary: signed-in state until AppRun lands. */
public class Signed {
	public static boolean until(java.util.function.BooleanSupplier done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** Starts the app's services named (simple names) that the app has asked to start, until done holds. */
	@SuppressWarnings("unchecked")
	public static boolean runServices(java.util.function.BooleanSupplier done, long ms, String... names) throws Exception {
		java.util.List<String> wanted = java.util.Arrays.asList(names);
		org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			android.content.Intent i;
			while ((i = app.getNextStartedService()) != null) {
				if (i.getComponent() == null) continue;
				String cls = i.getComponent().getClassName();
				if (wanted.contains(cls.substring(cls.lastIndexOf('.') + 1))) {
					System.out.println("RUN " + cls);
					org.robolectric.Robolectric.buildService((Class<android.app.Service>) Class.forName(cls), i).create().startCommand(0, 1);
				}
			}
			if (done.getAsBoolean()) return true;
			Thread.sleep(20);
		}
		return false;
	}

	public static void start() throws Exception {
		for (int i = 0; ; i++) {
			try { agentto.stubs.server.StubServer.start(8443, null); return; }
			catch (java.net.BindException e) { if (i > 600) throw e; Thread.sleep(200); }
		}
	}

	public static void in(Context context, String user, String password, String personId) throws Exception {
		HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:8443/auth/token").openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("wrap_name=" + user + "&wrap_password=" + password).getBytes());
		}
		String token;
		try (InputStream in = c.getInputStream()) {
			token = new Scanner(in).useDelimiter("\\A").next().trim();
		}
		context.sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		AccountManager m = AccountManager.get(context);
		Account a = new Account(user, "agentto.application");
		m.addAccountExplicitly(a, password, null);
		m.setAuthToken(a, "auth.token", token);
		AgenttoLogin.saveProfile(context, personId);
		PersonProfile profile = (PersonProfile) PersonProfile.findFirstAsc(context, PersonProfile.class, null, null);
		profile.setEmail(user);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		profile.setPhoto(png.toByteArray());
		profile.save();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PersonId", personId).commit();
		new Individual(context).createTable();
		new PersonSyncEntity(context).createTable();
		new InvitationSyncEntity(context).createTable();
		new GeolocatedChatEntity(context).createTable();
		new ContactEntity(context).createTable();
		new WebServiceRequest(context).createTable();
		new Occurrence(context).createTable();
		new Initiative(context).createTable();
		new Stakeholder(context).createTable();
		new NotificationItem(context).createTable();
	}
}
