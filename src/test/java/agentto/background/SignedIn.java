package agentto.background;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import agentto.WebServiceHelper;
import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;
import agentto.WebServiceRequest;
import agentto.stubs.server.StubServer;

/** The signed-in state the background jobs need, without the screens: the server, Ana's account and token, this device registered, the request queue and the RSA key. */
final class SignedIn {

	static final String PERSON = "1001";
	static final String DEVICE = "device-18";

	static String start(Context context) throws Exception {
		agentto.support.AppRun.startServer(); // waits while another run holds the port
		// A new process: the queue WebServiceHelper keeps is made from the first caller's context.
		org.robolectric.util.ReflectionHelpers.setStaticField(WebServiceHelper.class, "sender", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(RequestService.class, "adnpClient", null); // made with the first caller's context too
		org.robolectric.util.ReflectionHelpers.setStaticField(RequestService.class, "handler", null);
		String token = call("https://localhost:8443/auth/token", null,
				"wrap_name=ana%40agentto.example&wrap_password=ana-secret&wrap_scope=x&wrap_expireminutes=21600");
		AccountManager accounts = AccountManager.get(context);
		Account account = new Account("ana@agentto.example", "agentto.application");
		accounts.addAccountExplicitly(account, "ana-secret", null);
		accounts.setAuthToken(account, "auth.token", token);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PersonId", PERSON)
				.putString("DeviceId", DEVICE).commit();
		call("https://localhost:8443/person/RegisterDevice", token, "{\"deviceId\":\"" + DEVICE
				+ "\",\"pushDeviceId\":\"push-18\",\"personId\":\"" + PERSON + "\",\"deviceType\":0}");
		new WebServiceRequest(context).createTable(); // the request queue, made by the setup wizard's first screen
		WebServiceHelper.initialize(context); // the wizard's download fetches the server's RSA key
		return token;
	}

	/** Stops the server; the queue WebServiceHelper keeps (made from this run's context) is dropped for the next run. */
	static void stop() {
		StubServer.stop();
		org.robolectric.util.ReflectionHelpers.setStaticField(WebServiceHelper.class, "sender", null);
	}

	/** What the server answers a GET (with the token) or a POST of body. */
	static String call(String url, String token, String body) throws Exception {
		HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
		if (token != null)
			c.setRequestProperty("access_token", token);
		if (body != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
