/*
 * Robolectric tests of RequestService against a local HTTPS server running in the same JVM. setUp
 * registers an account with the token "old" and creates the request table. It then builds a
 * self-signed certificate by hand for the server and points HttpsURLConnection's process-wide
 * defaults at a client that accepts it. The handler records each request's access_token header and
 * body in order. When rejectFirst is set, it answers the first request with an error and puts the
 * token "fresh" on the account, so a retry shows which token it used. tearDown stops the server
 * and restores the saved defaults.
 */
package agentto;

import static org.junit.Assert.*;

import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The request queue sends stored requests over HTTPS with the account's token. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS talks to the test server
public class RequestServiceTest {

	/**
	 * Both lists are in arrival order, and the tests compare them through toString, for example
	 * "[old, fresh]".
	 */
	private final List<String> tokens = new ArrayList<String>();
	private final List<String> bodies = new ArrayList<String>();
	private HttpsServer server;
	private Context context;
	private AccountManager accounts;
	private Account account;
	/**
	 * Only the first request is rejected, so exactly one retry is expected to succeed.
	 */
	private boolean rejectFirst;
	private int rejectStatus = 401;
	private javax.net.ssl.SSLSocketFactory defaultFactory;
	private javax.net.ssl.HostnameVerifier defaultVerifier;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		accounts = AccountManager.get(context);
		// The token stored here is the one the first request has to carry.
		account = new Account("ann@example.com", "agentto.application");
		accounts.addAccountExplicitly(account, "secret", null);
		accounts.setAuthToken(account, "auth.token", "old");
		new WebServiceRequest(context).createTable(); // the queue's table, made by the setup wizard

		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		// The server key goes into an in-memory PKCS12 store with an empty password, and the key
		// manager opens it with the same empty password.
		store.setKeyEntry("server", keys.getPrivate(), new char[0], new Certificate[] { selfSigned(keys) });
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, new char[0]);
		SSLContext serverTls = SSLContext.getInstance("TLS", "SunJSSE");
		serverTls.init(keyManagers.getKeyManagers(), null, null);
		SSLContext clientTls = SSLContext.getInstance("TLS", "SunJSSE");
		// This trust manager accepts any chain, which is what lets the client accept the server's
		// hand-made self-signed certificate.
		clientTls.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String type) {}
			public void checkServerTrusted(X509Certificate[] chain, String type) {}
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		} }, null);
		// The defaults are process-wide, so they are saved here for tearDown to restore.
		defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);

		// Port 0 lets the system choose a free port; url() reads it back from the server address.
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(serverTls));
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				tokens.add(exchange.getRequestHeaders().getFirst("access_token"));
				bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				int status = 200;
				// A list size of 1 means this is the first request.
				if (rejectFirst && tokens.size() == 1) {
					accounts.setAuthToken(account, "auth.token", "fresh"); // the login server's new token
					status = rejectStatus;
				}
				// A media block is answered with its size, as the app checks.
				byte[] reply = (exchange.getRequestURI().getPath().startsWith("/media") ? "Received;#" + bodies.get(bodies.size() - 1).length()
						: "\"done\"").getBytes("UTF-8");
				// The reply has a fixed length. For the "picture" upload it is "Received;#7",
				// which is 11 bytes.
				exchange.sendResponseHeaders(status, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory); // the JVM's trust for the other tests
		HttpsURLConnection.setDefaultHostnameVerifier(defaultVerifier);
	}

	private String url(String path) {
		return "https://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void queuedRequestIsSentToItsUrlAndDropped() {
		VerifyMessageSender queue = new VerifyMessageSender(context);
		queue.send(url("/tasks/Approve"), "{\"taskId\":\"7\"}", Priority.Low, HttpMethod.HTTP_POST);
		assertEquals(1, queue.count());

		// The assertions that follow require the stored request to have been sent by the time this
		// call returns.
		RequestService.sendRequestsFrom(Robolectric.setupService(RequestService.class));

		assertEquals("[{\"taskId\":\"7\"}]", bodies.toString());
		// Once the server accepts the request, its row is removed from the queue.
		assertEquals(0, queue.count());
	}

	@Test
	public void unauthorizedRetriesOnceWithAFreshToken() {
		rejectFirst = true;
		// The GET has no body. The returned string is the server's reply exactly, quotes included.
		assertEquals("\"done\"", RequestService.callHttp(context, url("/people/1/basic"), null, HttpMethod.HTTP_GET));
		// Two tokens mean one retry: the first request carries the stored token, and the retry
		// carries the one set during the rejection.
		assertEquals("[old, fresh]", tokens.toString());
	}

	@Test
	public void aRefusedFirstMediaBlockIsSentAgainWithAFreshToken() {
		rejectFirst = true;
		rejectStatus = 403; // the JDK's connection, unlike Android's, gives a 401 no error stream
		// The 7 passed here is the length of "picture" in bytes.
		RequestService.uploadStream(context, url("/media/1"), new ByteArrayInputStream("picture".getBytes()), 7, "image/jpeg", null);
		assertEquals("[old, fresh]", tokens.toString());
		// Both bodies are complete, so the retry sent the whole stream again rather than what was
		// left of it.
		assertEquals("[picture, picture]", bodies.toString());
	}

	/** A minimal self-signed X.509 certificate for CN=localhost, DER-encoded by hand. */
	private static Certificate selfSigned(KeyPair keys) throws Exception {
		// DER tags from X.690: 0x30 SEQUENCE, 0x31 SET, 0x06 OBJECT IDENTIFIER, 0x05 NULL, 0x0c
		// UTF8String, 0x17 UTCTime, 0x02 INTEGER and 0x03 BIT STRING. Calling der with no parts
		// gives an empty value.
		byte[] sha256WithRsa = der(0x30, der(0x06, new byte[] { 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 1, 1, 11 }), der(0x05));
		// Issuer and subject are the same name, which is what makes the certificate self-signed.
		byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, new byte[] { 0x55, 4, 3 }), der(0x0c, "localhost".getBytes("UTF-8")))));
		byte[] validity = der(0x30, der(0x17, "200101000000Z".getBytes("US-ASCII")), der(0x17, "491231235959Z".getBytes("US-ASCII")));
		// The explicit [0] tag holds INTEGER 2, the X.509 version 3 marker. It is followed by
		// serial number 1, the algorithm, the issuer, the validity, the subject and the encoded
		// public key.
		byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[] { 2 })), der(0x02, BigInteger.ONE.toByteArray()), sha256WithRsa,
				name, validity, name, keys.getPublic().getEncoded());
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(tbs);
		byte[] signature = signer.sign();
		// A BIT STRING starts with its count of unused bits, so a zero byte is placed before the
		// signature.
		byte[] bits = new byte[signature.length + 1];
		System.arraycopy(signature, 0, bits, 1, signature.length);
		byte[] cert = der(0x30, tbs, sha256WithRsa, der(0x03, bits));
		return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
	}

	private static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (byte[] part : parts) content.write(part, 0, part.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int length = content.size();
		// Short form for lengths under 128, one length byte after 0x81 under 256, and two bytes
		// after 0x82 otherwise, so a 300-byte value gets 0x82 0x01 0x2c. Lengths above 65535 are
		// not handled.
		if (length < 128) out.write(length);
		else if (length < 256) { out.write(0x81); out.write(length); }
		else { out.write(0x82); out.write(length >> 8); out.write(length & 0xff); }
		out.write(content.toByteArray(), 0, length);
		return out.toByteArray();
	}
}
