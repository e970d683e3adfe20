package agentto;

import android.content.Context;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client side of the ADNP channel, which carries status reports, panic states and chats.
 *
 * Transport: one TCP connection to the "host:port" in R.string.cloudConnector_adnpClient_serverAddress
 * (port DEFAULT_PORT when none is given), opened on the first send and kept for the following ones
 * until close(). Each send is one request frame followed by one reply frame.
 *
 * Framing, both ways: a 4-byte big-endian length N, then N bytes of UTF-8 text.
 *
 * Request text: "<token> <flag> <body>", separated by single spaces, where
 * - token is the account's access token (AuthTokens),
 * - flag is "1" for a cloud message and "0" otherwise,
 * - body is the Base64 (no line breaks) of the payload encrypted by RsaEncryption.encrypt with the
 *   server's public key (RSA/ECB/PKCS1Padding, one key-sized block per (key bytes - 11) bytes of
 *   plain text). The plain payload is the UTF-8 JSON array of status messages, for example
 *   [{"DeviceStatus":{...}}], in which the "##device_time##" placeholder has been replaced by the
 *   send time as "/Date(ms)/".
 *
 * Reply text: "<code>" or "<code> <data>": code is a ResponseCode name (StatusOK, Unauthorized,
 * CryptographicException, EndPointNotFound) and data is everything after the first space.
 */
public class AdnpClient {

	private static final String LOG_TAG = "AdnpClient";
	private static final int DEFAULT_PORT = 8444;
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;
	private static final String DEVICE_TIME_PLACEHOLDER = "##device_time##";

	private final String host;
	private final int port;
	private Socket socket;
	private DataInputStream input;
	private DataOutputStream output;

	public AdnpClient(Context context) {
		String address = context.getString(StringIds2.cloudConnector_adnpClient_serverAddress);
		int separator = address.lastIndexOf(':');
		if (separator > 0) {
			this.host = address.substring(0, separator);
			this.port = Integer.parseInt(address.substring(separator + 1).trim());
		} else {
			this.host = address;
			this.port = DEFAULT_PORT;
		}
	}

	public synchronized AdnpResponse sendStatus(Context context, Boolean cloudMessage, String payload) throws Exception {
		String token = AuthTokens.getAuthToken(context);
		if (token == null) {
			throw new Exception("Token == null. The ADNP call did not occur properly");
		}

		String message = payload.replace(DEVICE_TIME_PLACEHOLDER, "/Date(" + System.currentTimeMillis() + ")/");
		byte[] encrypted = RsaEncryption.encrypt(context, message.getBytes("UTF-8"));
		String request = token + " " + (cloudMessage ? "1" : "0") + " " + Base64.encodeToString(encrypted, Base64.NO_WRAP);

		if (socket == null) {
			connect();
		}
		writeFrame(request.getBytes("UTF-8"));
		String reply = new String(readFrame(), "UTF-8");
		Logger.debug(LOG_TAG, "Reply: " + reply);

		int space = reply.indexOf(' ');
		String code = space < 0 ? reply : reply.substring(0, space);
		String data = space < 0 ? "" : reply.substring(space + 1);
		return new AdnpResponse(ResponseCode.valueOf(code.trim()), data);
	}

	public synchronized void close() throws IOException {
		Socket current = socket;
		socket = null;
		input = null;
		output = null;
		if (current != null) {
			current.close();
		}
	}

	private void connect() throws IOException {
		Socket newSocket = new Socket();
		try {
			newSocket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
			newSocket.setSoTimeout(READ_TIMEOUT_MS);
			input = new DataInputStream(newSocket.getInputStream());
			output = new DataOutputStream(newSocket.getOutputStream());
			socket = newSocket;
		} catch (IOException e) {
			newSocket.close();
			throw e;
		}
	}

	/**
	 * A failed write or read drops the connection, so the next send opens a new one.
	 */
	private void writeFrame(byte[] frame) throws IOException {
		try {
			output.writeInt(frame.length);
			output.write(frame);
			output.flush();
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	private byte[] readFrame() throws IOException {
		try {
			int length = input.readInt();
			byte[] frame = new byte[length];
			input.readFully(frame);
			return frame;
		} catch (IOException e) {
			close();
			throw e;
		}
	}
}
