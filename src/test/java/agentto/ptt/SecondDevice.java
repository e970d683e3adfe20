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
 * A friend's phone for the push-to-talk tests: signs in to the server replacement, registers on its
 * SIP peer with the app's framing, answers a call 200 and counts the audio the media proxy relays to
 * it, or calls the app and sends it audio.
 */
final class SecondDevice implements AutoCloseable {

	final String token;
	final Socket sip;
	final DatagramSocket media;
	final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
	final AtomicInteger audioReceived = new AtomicInteger();
	volatile boolean endReceived;
	volatile String sessionId;

	SecondDevice(String user, String password) throws Exception {
		HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:8443/auth/token").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("wrap_name=" + user + "&wrap_password=" + password).getBytes(StandardCharsets.UTF_8));
		token = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		sip = new Socket("localhost", StubServer.DEFAULT_SIP_PORT);
		media = new DatagramSocket();
		media.connect(new InetSocketAddress("localhost", StubServer.DEFAULT_MEDIA_PORT));
		thread(this::readSip);
		thread(this::readMedia);
		send("REGISTER", "SIP 1");
		next("SIPRESPONSE");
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
		sip.close();
		media.close();
	}
}
