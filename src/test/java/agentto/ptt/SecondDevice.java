package agentto.ptt;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;

import agentto.stubs.server.StubServer;

/**
 * Another person's phone: signs in to the server replacement; for push-to-talk it registers on its
 * SIP peer with the app's framing, answers a call 200 and counts the audio the media proxy relays to
 * it, or calls the app and sends it audio; otherwise it registers a device and sends ADNP reports and
 * HTTPS calls with that person's own token, as the app on that phone would.
 */
public final class SecondDevice implements AutoCloseable {

	final String token;
	final Socket sip;
	final DatagramSocket media;
	private final String deviceId;
	final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
	final AtomicInteger audioReceived = new AtomicInteger();
	volatile boolean endReceived;
	volatile String sessionId;

	/** The person's phone signed in, with its device registered as deviceId (no push-to-talk). */
	public SecondDevice(String user, String password, String deviceId) throws Exception {
		token = https("POST", "auth/token", "wrap_name=" + user + "&wrap_password=" + password, null).trim();
		sip = null;
		media = null;
		this.deviceId = deviceId;
		https("POST", "person/RegisterDevice", "{\"deviceId\":\"" + deviceId + "\",\"personId\":\""
				+ StubServer.current().personIdForToken(token) + "\"}");
	}

	SecondDevice(String user, String password) throws Exception {
		token = https("POST", "auth/token", "wrap_name=" + user + "&wrap_password=" + password, null).trim();
		deviceId = null;
		sip = new Socket("localhost", StubServer.DEFAULT_SIP_PORT);
		media = new DatagramSocket();
		media.connect(new InetSocketAddress("localhost", StubServer.DEFAULT_MEDIA_PORT));
		thread(this::readSip);
		thread(this::readMedia);
		send("REGISTER", "SIP 1");
		next("SIPRESPONSE");
	}

	/** An HTTPS call to the server replacement with this person's token; returns the answer. */
	public String https(String method, String path, String body) throws Exception {
		return https(method, path, body, token);
	}

	private static String https(String method, String path, String body, String token) throws Exception {
		HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:8443/" + path).openConnection();
		c.setRequestMethod(method);
		if (token != null)
			c.setRequestProperty("access_token", token);
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * One ADNP report as the app's AdnpClient sends it ("token 0 body", body the Base64 of the JSON
	 * array RSA-encrypted in key-sized blocks); each item is {kind: fields} and gets this device as
	 * DomainId. Returns the reply's data.
	 */
	public String report(org.json.JSONObject... items) throws Exception {
		return report("0", items);
	}

	/** The report the app sends after a push (flag "1"): the reply is this person's pending pushes, a JSON array. */
	public org.json.JSONArray pull() throws Exception {
		String pending = report("1", item("DeviceStatus", "BatteryLevel", "0.8", "GPSEnabled", "1"));
		return pending.isEmpty() ? new org.json.JSONArray() : new org.json.JSONArray(pending);
	}

	private String report(String flag, org.json.JSONObject... items) throws Exception {
		org.json.JSONArray array = new org.json.JSONArray();
		for (org.json.JSONObject item : items) {
			item.getJSONObject(item.keys().next()).put("DomainId", deviceId);
			array.put(item);
		}
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getDecoder().decode(StubServer.current().publicKeyBase64()))));
		byte[] plain = array.toString().getBytes(StandardCharsets.UTF_8);
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		for (int at = 0; at < plain.length; at += 100)
			body.write(rsa.doFinal(plain, at, Math.min(100, plain.length - at)));
		byte[] request = (token + " " + flag + " " + Base64.getEncoder().encodeToString(body.toByteArray())).getBytes(StandardCharsets.UTF_8);
		try (Socket s = new Socket("localhost", StubServer.DEFAULT_ADNP_PORT)) {
			java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
			out.writeInt(request.length);
			out.write(request);
			java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			String[] parts = new String(reply, StandardCharsets.UTF_8).split(" ", 2);
			if (!parts[0].equals("StatusOK"))
				throw new IllegalStateException(parts[0] + " " + parts[1]);
			return parts[1];
		}
	}

	/** An ADNP item {kind: {key: value, ...}}. */
	public static org.json.JSONObject item(String kind, String... keyValues) throws org.json.JSONException {
		org.json.JSONObject fields = new org.json.JSONObject();
		for (int i = 0; i < keyValues.length; i += 2)
			fields.put(keyValues[i], keyValues[i + 1]);
		return new org.json.JSONObject().put(kind, fields);
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** One SIP frame: length, "COMMAND token SIP/3.0 ", RSA(cseq + args). */
	void send(String command, String args) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getDecoder().decode(StubServer.current().publicKeyBase64()))));
		byte[] body = rsa.doFinal(("\u0007" + args).getBytes(StandardCharsets.UTF_8));
		byte[] header = (command + " " + token + " SIP/3.0 ").getBytes(StandardCharsets.UTF_8);
		OutputStream out = sip.getOutputStream();
		out.write(String.format("%08d", 8 + header.length + body.length).getBytes(StandardCharsets.US_ASCII));
		out.write(header);
		out.write(body);
		out.flush();
	}

	/** The next message from the server that starts with the method (null after 15 s). */
	String next(String method) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		String m;
		while ((m = messages.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (m.startsWith(method))
				return m;
		}
		return null;
	}

	/** A call from the server: name this end to the media proxy, then answer 200. */
	private void answer(String call) {
		String[] p = call.trim().split("\\s+");
		sessionId = p[4];
		try {
			sendText("PTTMEDIA " + token + " Proxy/3.0 " + sessionId + " ");
			send("SIPRESPONSE", p[3] + " 200 " + sessionId + " " + p[5] + " 1 2 2");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	void sendText(String text) throws Exception {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		media.send(new DatagramPacket(b, b.length));
	}

	private void readSip() {
		try {
			InputStream in = sip.getInputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				String m = new String(buffer, 0, n, StandardCharsets.UTF_8);
				if (m.startsWith("PTTSTART"))
					answer(m);
				messages.add(m);
			}
		} catch (Exception e) {
			// closed
		}
	}

	private void readMedia() {
		byte[] buffer = new byte[2048];
		try {
			while (true) {
				DatagramPacket p = new DatagramPacket(buffer, buffer.length);
				media.receive(p);
				if (new String(buffer, 0, Math.min(12, p.getLength()), StandardCharsets.ISO_8859_1).equals("PTTENDMEDIA "))
					endReceived = true;
				else
					audioReceived.incrementAndGet();
			}
		} catch (Exception e) {
			// closed
		}
	}

	@Override
	public void close() throws Exception {
		if (sip != null)
			sip.close();
		if (media != null)
			media.close();
	}
}
