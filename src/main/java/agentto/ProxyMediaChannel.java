/*
 * Keeps a UDP link to a push-to-talk media proxy and moves audio both ways through the shared
 * AudioStreamingController singleton. It reads the proxy host and port from a string resource and
 * sends text commands whose [TOKEN], [SESSIONID] and [DEVICEID] placeholders are filled from its
 * fields. pttStartMedia starts a ProxySendTask thread that pushes recorded chunks through
 * sendBytes. receiveData loops over readSocketState until a PTTENDMEDIA datagram, a lost socket or
 * an error ends it, and then tears the channel down. Both threads share the state field: setState
 * tells a static listener about changes, while updateState changes the field without notifying
 * anyone.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

public class ProxyMediaChannel {
	// ---------------------------------------
	// -------CONSTANTS ----------------------
	// ---------------------------------------
	static String TAG = "D.A.V.O";
	static String LOG_PREFIX = "ProxyMediaChannel";

	/**
	 * Static, so whichever listener was set last, on any instance, receives the notifications of
	 * every instance.
	 */
	private static ConnectionStateListener stateListener;
	/**
	 * Applied as SO_TIMEOUT before each receive in readSocketState; a timeout throws there, which
	 * becomes PTT_Error and then PTT_Stopped, so three seconds without a datagram ends the receive
	 * loop.
	 */
	private static int receiveTimeoutMs = 3000;
	/**
	 * Inserted after the token wherever [TOKEN] is replaced, so that placeholder expands to two
	 * space-separated words.
	 */
	private final String userAgent = "Proxy/3.0";
	private String serverHost;
	private int serverPort;
	private DatagramSocket udpSocket;
	private String deviceId;
	private String sessionId;
	private String token;
	private final int packetSize = 512;
	/**
	 * Package-visible because ProxySendTask reads it directly as well as through getState.
	 */
	ConnectionState state;
	private volatile Thread receiveThread;
	private Thread sendThread;
	/**
	 * Set by readDatagram on the first audio datagram and cleared when receiveData finishes.
	 */
	private volatile boolean hasReceived;
	/**
	 * Changed only through setSending; pttStartMedia refuses to start while it is true.
	 */
	private boolean sending;
	/**
	 * Set once the channel was closed by a disconnect; a closed channel has no media ready.
	 */
	private volatile boolean closed;
	/**
	 * Handed to finishRecording when receiving ends, then reset to empty; close also clears it.
	 */
	private String pendingStreamId = "";
	/**
	 * Reused for every receive, so datagrams longer than 2048 bytes are cut to that size;
	 * readDatagram copies out only the filled part when it is shorter.
	 */
	byte[] receiveBuffer = new byte[2048];

	/**
	 * The address resource is either host or host:port, and a missing port defaults to 5273, so a
	 * value of "host" becomes host "host" and port 5273. A non-numeric port makes parseInt throw
	 * NumberFormatException.
	 */
	public ProxyMediaChannel(Context context, String sessionIdHelper, String device, String token) throws SocketException {
		this.setSessionId(sessionIdHelper);
		this.state = ConnectionState.Disconnected;
		String proxySettings = context.getString(R.string.voip_proxyClient_serverAddress);
		if (!proxySettings.contains(":")) {
			proxySettings = proxySettings + ":5273";
		}
		String[] split = proxySettings.split(":");
		serverHost = split[0];
		serverPort = Integer.parseInt(split[1]);
		// An unconnected socket; tryConnect closes it and opens a connected one on first use.
		udpSocket = new DatagramSocket();

		deviceId = device;
		this.token = token;
	}

	/**
	 * Leaves udpSocket null and the session id empty. Until setSessionId gives a non-blank id,
	 * formatCommand rejects every command and sendCommand2 returns false.
	 */
	public ProxyMediaChannel(Context context, String device, String token) {
		this.state = ConnectionState.Disconnected;
		setSessionId("");
		String proxySettings = context.getString(R.string.voip_proxyClient_serverAddress);
		if (!proxySettings.contains(":")) {
			proxySettings = proxySettings + ":5273";
		}
		String[] split = proxySettings.split(":");
		serverHost = split[0];
		serverPort = Integer.parseInt(split[1]);

		deviceId = device;
		this.token = token;
	}

	/**
	 * Stops the send thread first, then resetSocket interrupts receiving, closes the socket and
	 * sets Disconnected. Afterwards it clears the session and pending stream and stops all audio.
	 * receiveData's finally block calls this on the receive thread itself.
	 */
	public void close() {
		synchronized (this) {
			stopSendThread();
			Logger.info(TAG, LOG_PREFIX + ">> Closing Proxy Media Channel AND disconnected proxy");
			resetSocket();
			setSessionId("");
			pendingStreamId = "";
			AudioStreamingController.getInstance().stopAll();
		}
	}

	public ConnectionState getState() {
		return state;
	}

	public boolean hasReceived() {
		return hasReceived;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public synchronized boolean isSending() {
		return sending;
	}

	/**
	 * True while this open channel is streaming media (PTT_Sending).
	 */
	public boolean isMediaReady() {
		return !closed && state == ConnectionState.PTT_Sending;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	/**
	 * A null socket counts as not connected; otherwise connect must have succeeded and the socket
	 * must not be closed.
	 */
	public boolean isConnected() {
		return udpSocket != null && udpSocket.isConnected() && !udpSocket.isClosed();
	}

	/**
	 * Returns true only when PTTMEDIA was sent and the send thread started.
	 */
	public boolean pttStartMedia(Context context) {
		// The token is needed before sending, because formatCommand rejects commands while it is
		// null or blank.
		ensureToken(context);
		boolean result = false;
		Logger.info(TAG, LOG_PREFIX + ">>" + "PTTStartMedia: ***************BEGINS ***************");
		// Nothing is started while already PTT_Sending or while the sending flag is set; that case
		// only logs and returns false.
		if (state != ConnectionState.PTT_Sending && !sending) {
			this.setState(ConnectionState.PTT_Registering);
			if (sendCommand2("PTTMEDIA [TOKEN] [SESSIONID] ")) {
				// Set silently, so the listener last saw PTT_Registering. It must come before
				// startSendThread because ProxySendTask's loop stops at once unless the state is
				// PTT_Sending.
				this.updateState(ConnectionState.PTT_Sending);
				startSendThread();
				result = true;
			} else {
				Logger.error(TAG, LOG_PREFIX + ">>" + "PTTStartMedia: ERROR IN sendCommand(context, PTTMEDIA [TOKEN] [SESSIONID] )");
				// On a failed send the listener is told Disconnected and the socket is torn down,
				// which also stops receiving.
				setState(ConnectionState.Disconnected);
				this.resetSocket();
			}
		} else {
			Logger.error(TAG, LOG_PREFIX + ">>" + "PTTStartMedia: ERROR STATE = " + state);
		}
		Logger.info(TAG, LOG_PREFIX + ">>" + "PTTStartMedia:**************** ENDS *********************");
		return result;
	}

	public void pttStartProxy(Context context) {
		Logger.info(TAG, LOG_PREFIX + ">>" + "PTTStartProxy:************ BEGINS *************");
		ensureToken(context);
		// Registration happens only from Connected, Connecting or PTT_Error; in any other state
		// this method does nothing beyond fetching the token and logging.
		if (state == ConnectionState.Connected || state == ConnectionState.Connecting || state == ConnectionState.PTT_Error) {
			setState(ConnectionState.PTT_Registering);
			if (sendCommand2("PTTMEDIA [TOKEN] [SESSIONID] ")) {
				// ReadyToTalk is set without notifying; on failure the listener is told
				// Disconnected instead.
				this.updateState(ConnectionState.ReadyToTalk);
				Logger.debug(TAG, LOG_PREFIX + ">>" + "PTTStartProxy:********** ENDS ok ****************");
			} else {
				setState(ConnectionState.Disconnected);
				Logger.warn(TAG, LOG_PREFIX + ">>" + "PTTStartProxy: ERROR: sendCommand FAIL ");
			}
		}
	}

	/**
	 * Interrupting the send thread makes ProxySendTask leave its loop, send any remaining audio
	 * and PTTENDMEDIA, and then decide whether to reset the socket.
	 */
	public void pttStopMedia(Context context) {
		Logger.info(TAG, LOG_PREFIX + ">>" + "PTTStopMedia:********** BEGINS ***********");
		AudioStreamingController.getInstance().stopRecordingThread();
		stopSendThread();
		Logger.info(TAG, LOG_PREFIX + ">>" + "PTTStopMedia:*********** END *************");
	}

	/**
	 * The listener is notified only when the value actually changes, compared with equals, so
	 * setting the same state twice notifies once.
	 */
	public void setState(ConnectionState newstate) {
		synchronized (state) {
			ConnectionState orig = state;
			state = newstate;
			if (!orig.equals(newstate)) {
				Logger.debug(TAG, LOG_PREFIX + ">>" + "setProxyState: current= " + orig + " NEW = " + newstate);
				notifyState(newstate);
			}
		}
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setStateListener(ConnectionStateListener listener) {
		stateListener = listener;
	}

	/**
	 * Unlike setState, this sends no listener notification.
	 */
	public synchronized void updateState(ConnectionState newState) {
		this.state = newState;
	}

	public void setPendingStreamId(String streamId) {
		this.pendingStreamId = streamId;
	}

	public synchronized void setSending(boolean value) {
		Logger.debug(TAG, LOG_PREFIX + ">>" + "setSendingCurrentAsync: last= " + sending + " new=" + value);
		sending = value;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Buffered audio is played out only when playback is not forced to stop, audio is pending and
	 * real-time playback is on; otherwise the method just logs. It then stops the player and
	 * notifies PTT_Stopped. It returns to ReadyToTalk silently unless the channel is sending, so
	 * ending reception leaves an active send in place.
	 */
	public void stopPlayback(boolean forceStop) {
		AudioStreamingController player = AudioStreamingController.getInstance();
		// if we have playing sound in player to be played
		boolean isPlaying = player.hasPendingAudio() && !forceStop;
		// is we Are making real time player
		isPlaying = isPlaying && player.getRealTimePlaying();

		if (isPlaying) {
			player.playRemaining();
		} else {
			Logger.error(TAG, "ProxyMediaChannel>> stopPlayingStream: forceStop =" + forceStop + " getIsReceivingStream()=" + player.getRealTimePlaying()
					+ " hasAudioOnPcmReceivedBuffer()=" + player.hasPendingAudio());
		}

		player.stopPlayback();

		notifyState(ConnectionState.PTT_Stopped);
		if (state != ConnectionState.PTT_Sending) {
			this.updateState(ConnectionState.ReadyToTalk);
		} else {
			Logger.error(TAG, "ProxyMediaChannel>> stopPlayingStream: ERROR. state equals ProxyMediaChannelState.PTT_Sending");
		}
	}

	/**
	 * Trims the packet to its received length, so 300 bytes received into the 2048-byte buffer
	 * give a 300-byte array. It notifies PTT_Receiving when the controller accepts the data and
	 * returns the length, which readSocketState maps to PTT_Receiving when positive.
	 */
	private int readDatagram(DatagramPacket receivePacket) {
		byte[] dest;
		// -validate that the datagrams are the exact size.
		// otherwise removing extra byte arrays.
		if (receivePacket.getLength() < receivePacket.getData().length) {
			dest = new byte[receivePacket.getLength()];
			System.arraycopy(receivePacket.getData(), 0, dest, 0, dest.length);
		} else {
			dest = receivePacket.getData();
		}
		if (AudioStreamingController.getInstance().addAudioStream(dest)) {
			notifyState(ConnectionState.PTT_Receiving);
		}
		// mark that at least one packet has been received.
		if (!hasReceived) {
			hasReceived = true;

		}

		Logger.debug(TAG, LOG_PREFIX + ">>" + "readDatagramSocket: DATA LENGTH = " + dest.length);
		return dest.length;
	}

	/**
	 * Acts only when there is no socket or it isn't connected. tryConnect is attempted twice, and
	 * a second SocketException propagates to the caller.
	 */
	private void ensureConnected() throws SocketException {
		if (udpSocket == null || !udpSocket.isConnected()) {
			Logger.warn(TAG, LOG_PREFIX + ">>" + "connect() : ---  udpSocket NOT CONNECTED ---- =");
			try {
				tryConnect();
			} catch (SocketException se) {
				// NOT CONNECTED! RETRY CONNECT
				tryConnect();
			}
		}
	}

	private byte[] getCommandBytes(String command) {
		// Encodes with the platform default charset, which is UTF-8 on Android.
		byte[] bytes = command.getBytes();
		return bytes;
	}

	/**
	 * Returns null when the command is blank or when the token, session id or device id is blank,
	 * even if the command has no placeholder for it. Otherwise it fills the placeholders: with
	 * token t and session s, "PTTMEDIA [TOKEN] [SESSIONID] " becomes "PTTMEDIA t Proxy/3.0 s ".
	 */
	private byte[] formatCommand(String command) {
		byte[] bytes = null;
		if (TextUtils.isEmpty(command.trim())) {
			Logger.error(TAG, LOG_PREFIX + ">>" + "formatCommandToSend: COMMAND NULL OR EMPTY ");
		} else if (token == null || TextUtils.isEmpty(token.trim()) || TextUtils.isEmpty(sessionId.trim()) || TextUtils.isEmpty(deviceId.trim())) {
			Logger.error(TAG, LOG_PREFIX + ">>" + "formatCommandToSend: TOKEN lenght=" + (token == null ? 0 : token.length()) + " or SESSION:" + sessionId + " ...or DEVICE:" + deviceId
					+ "...null or empty");
		} else {
			if (command.contains("[TOKEN]")) {
				command = command.replace("[TOKEN]", token + " " + userAgent);
			}
			if (command.contains("[SESSIONID]")) {
				command = command.replace("[SESSIONID]", sessionId);
			}
			if (command.contains("[DEVICEID]")) {
				command = command.replace("[DEVICEID]", deviceId);
			}
			// the token is masked so it does not end up in the log
			Logger.info(TAG, LOG_PREFIX + ">>" + "formatCommandToSend: " + command.replace(token, "[TOKEN]"));
			bytes = getCommandBytes(command);
		}
		return bytes;
	}

	private void notifyState(ConnectionState source) {
		if (stateListener != null) {
			stateListener.onStateChanged(source);
			Logger.debug(TAG, LOG_PREFIX + ">>" + "notifyProxyState =" + source);
		}
	}

	/**
	 * Blocks for one datagram and classifies it. If its first 12 bytes equal "PTTENDMEDIA " (with
	 * the trailing space) the peer has ended, giving PTT_Stopped. Any other datagram of at least
	 * 12 bytes is treated as audio, and shorter ones are dropped as PTT_No_AudioControl. A missing
	 * or unconnected socket gives PTT_Stopped, and any exception, including the timeout, notifies
	 * PTT_Error and also returns PTT_Stopped.
	 */
	private ConnectionState readSocketState() {
		final byte[] packet = "PTTENDMEDIA ".getBytes();

		DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);

		ConnectionState result = ConnectionState.PTT_Stopped;
		try {
			if (udpSocket != null && udpSocket.isConnected()) {
				udpSocket.setSoTimeout(receiveTimeoutMs);
				long time = System.currentTimeMillis();

				udpSocket.receive(receivePacket);

				time = System.currentTimeMillis() - time;
				Logger.info(TAG, LOG_PREFIX + ">>" + "readDataFromUDPSocket: RECEIVED DATAGRAM in " + time + " ms.");
				if (packet.length <= receivePacket.getLength()) {
					byte[] dest = new byte[packet.length];
					System.arraycopy(receivePacket.getData(), 0, dest, 0, packet.length);
					if (Arrays.equals(packet, dest)) {
						Logger.warn(TAG, LOG_PREFIX + ">>" + "readDataFromUDPSocket: ----------  PTTENDMEDIA COMMAND ----------- ");
						result = ConnectionState.PTT_Stopped;
					} else {
						// SEND TO CONVERTER 
						int read = readDatagram(receivePacket);
						result = read > 0 ? ConnectionState.PTT_Receiving : ConnectionState.PTT_No_AudioControl;
					}
				} else {
					Logger.warn(TAG, LOG_PREFIX + ">>" + "readDataFromUDPSocket: RECEIVED DATAGRAM lower than 'PTTENDMEDIA' ");
					result = ConnectionState.PTT_No_AudioControl;
				}
			} else {// had been disconnected
				result = ConnectionState.PTT_Stopped;
			}
		} catch (Exception e) {
			Logger.error(TAG, LOG_PREFIX + ">>" + "readUdpSocketState: EXCEPTION UDP SOCKET=> ", e);
			setState(ConnectionState.PTT_Error);
			result = ConnectionState.PTT_Stopped;
		}
		return result;
	}

	/**
	 * An interrupt that arrives during the initial two-second sleep is absorbed by the catch, so
	 * the read loop still starts.
	 */
	final void receiveData() {
		try {
			Logger.info(TAG, LOG_PREFIX + ">>" + "receiveData:*********** BEGINS ***********");
			try {
				Logger.warn("APAGAR", LOG_PREFIX + ">>" + "receiveData:" + "WAITING");
				Thread.sleep(2000);
				Logger.warn("APAGAR", LOG_PREFIX + ">>" + "receiveData:" + "WAITING GONE");
			} catch (InterruptedException e1) {
				Logger.error("APAGAR", LOG_PREFIX + ">>" + "receiveData:" + "WAITING SPENT ERROR", e1);
			}

			while (!Thread.interrupted()) {
				ConnectionState operation = readSocketState();
				switch (operation) {
				case PTT_Receiving: {
					Logger.warn(TAG, LOG_PREFIX + ">>" + "receiveData: PTT_Receiving Thread.interrupted() = " + Thread.currentThread().isInterrupted());
					continue;
				}
				case PTT_Stopped: {
					Logger.debug(TAG, LOG_PREFIX + ">>" + "receiveData: STOP PLAYING STREAM ");
					// stopReceiving drops the thread reference, and interrupting the current
					// thread makes the loop test end the loop; other results simply read again.
					stopReceiving();
					Thread.currentThread().interrupt();
					continue;
				}
				default: {
					Logger.error(TAG, LOG_PREFIX + ">>" + "receiveData: PTT_No_AudioControl instances!!! ");
					continue;
				}
				}
			}
			Logger.info(TAG, LOG_PREFIX + ">>" + "receiveData:*** END receive data *** ");
		} finally {
			Logger.error(TAG, LOG_PREFIX + ">>" + "receiveData: finally clossing");
			hasReceived = false;
			stopPlayback(false);
			flushPendingStream();
			close();
		}
	}

	/**
	 * Disconnecting makes ensureConnected rebuild the socket through tryConnect before the single
	 * retry. With a null socket nothing is sent and no exception is thrown.
	 */
	private void resendPacket(DatagramPacket packet) throws IOException {
		if (udpSocket != null) {
			udpSocket.disconnect();
			try {
				ensureConnected();
				synchronized (udpSocket) {
					udpSocket.send(packet);
				}
			} catch (Exception e) {
				Logger.error(TAG, LOG_PREFIX + ">>" + "sendCommand: --- OJO --- ERROR 2nd time = ", e);
				throw e;
			}
		}
	}

	/**
	 * Formats the command first, then makes sure a connected socket exists, returning false if
	 * reconnecting fails. A null formatted command returns false without sending. A failed send
	 * gets one retry through resendPacket, and the method returns false only if that retry throws.
	 */
	final boolean sendCommand2(String command) {
		boolean success = false;
		byte[] bytes = formatCommand(command);
		DatagramPacket sendPacket = null;

		if (udpSocket == null || !udpSocket.isConnected() || udpSocket.isClosed()) {
			Logger.debug(TAG, LOG_PREFIX + ">>" + "sendCommand: udpSocket is not connected.. reconnecting.");
			try {
				ensureConnected();
			} catch (SocketException e) {
				return success;
			}
		}
		if (udpSocket.isConnected() && bytes != null) {
			sendPacket = new DatagramPacket(bytes, bytes.length, udpSocket.getInetAddress(), serverPort);
			try {
				udpSocket.send(sendPacket);
				success = true;

			} catch (Exception e) {

				try {
					Logger.error(TAG, LOG_PREFIX + ">>" + "sendCommand: ERROR= ", e);
					// TRY ONE MORE TIME.
					resendPacket(sendPacket);
					success = true;
				} catch (Exception ex) {
				}
			}
		} else if (bytes != null) {
			Log.e(TAG, LOG_PREFIX + ">>" + "sendCommand(): The socket with proxy server is not connected");
			try {
				resendPacket(sendPacket);
				success = true;
			} catch (Exception ex1) {
			}
		}
		return success;
	}

	/**
	 * Returns false without logging when the socket is missing or unconnected. On a send failure
	 * it notifies PTT_Error, which also ends ProxySendTask's loop because that loop requires
	 * PTT_Sending.
	 */
	final boolean sendBytes(byte[] data) {
		boolean result = false;
		try {
			if (udpSocket != null && udpSocket.isConnected()) {
				DatagramPacket sendPacket = null;
				sendPacket = new DatagramPacket(data, data.length, udpSocket.getInetAddress(), serverPort);
				udpSocket.send(sendPacket);
				result = true;
			}
		} catch (Exception e) {
			Logger.error(TAG, LOG_PREFIX + ">>" + "Write ERROR." + e);
			setState(ConnectionState.PTT_Error);
		}
		return result;
	}

	/**
	 * A previous send thread is interrupted and recording stopped before the new task is created
	 * and started.
	 */
	private void startSendThread() {
		if (sendThread != null) {
			AudioStreamingController.getInstance().stopRecordingThread();
			stopSendThread();
		}
		sendThread = new Thread(new ProxySendTask(this));
		if (!sendThread.isAlive()) {
			sendThread.start();
		}
	}

	private void startReceiveThread() {
		// Proceeds unless the state is Disconnected and the socket is unconnected.
		if (getState() != ConnectionState.Disconnected || udpSocket.isConnected()) {

			// A reference to a finished thread is cleared through stopReceiving, so the next check
			// creates a fresh thread; a Thread object cannot be started twice.
			if (receiveThread != null && !receiveThread.isAlive()) {
				stopReceiving();
				Logger.warn(TAG, LOG_PREFIX + ">>" + "connect(): NOT ALIVE_receiveAsync ");
			}
			if (receiveThread == null) {
				Logger.warn(TAG, LOG_PREFIX + ">>" + "connect(): ---  receiveAsync IS NULL ---- ");
				receiveThread = new Thread(new PriorityRunnable(this));
			}

			if (!receiveThread.isAlive()) {
				receiveThread.start();
				Logger.info(TAG, LOG_PREFIX + ">>" + "connect(): ---  receiveAsync WILL START ---- =");
				// Starting the thread notifies Connected, unless a send is running.
				if (getState() != ConnectionState.PTT_Sending) {
					setState(ConnectionState.Connected);
				}
			}
		}
	}

	/**
	 * A receive blocked on a DatagramSocket is not woken by interrupt, so the loop may notice only
	 * after the current receive returns or times out, up to receiveTimeoutMs later.
	 */
	public void stopReceiving() {
		Thread current = receiveThread;
		if (current != null) {
			Logger.error(TAG, LOG_PREFIX + ">>" + "stopReceiving: BEGINS ");
			synchronized (current) {
				current.interrupt();
				Logger.error(TAG, LOG_PREFIX + ">>" + "stopReceiving: receiveAsync INTERRUPTED ");
				receiveThread = null;
			}
		} else {
			Logger.error(TAG, LOG_PREFIX + ">>" + "stopReceiving is NULL!! ");
		}
	}

	private synchronized void stopSendThread() {
		if (sendThread != null) {
			sendThread.interrupt();
			sendThread = null;
			Logger.warn(TAG, LOG_PREFIX + ">>" + "PTTStopMedia: sendAsync thread INTERRUPTED ");
		}
	}

	private void flushPendingStream() {
		AudioStreamingController.getInstance().finishRecording(pendingStreamId, true);
		pendingStreamId = "";
	}

	/**
	 * Notifies Connecting, replaces any old socket and connects it to host:port. A UDP connect
	 * sends nothing and only fixes the peer address, so success here does not show that the proxy
	 * answers. Every failure, such as an unresolvable host, is rethrown as SocketException.
	 */
	private synchronized void tryConnect() throws SocketException {
		Logger.info(TAG, LOG_PREFIX + ">>" + "tryToConnect(): ---  udpSocket NOT CONNECTED ---- =");
		setState(ConnectionState.Connecting);
		try {
			InetSocketAddress endpoint = new InetSocketAddress(serverHost, serverPort);
			if (udpSocket != null) {
				udpSocket.close();
			}
			udpSocket = new DatagramSocket();
			udpSocket.connect(endpoint);
			if (!udpSocket.isConnected()) {
				updateState(ConnectionState.Disconnected);
				Logger.info(TAG, LOG_PREFIX + ">>" + "tryToConnect(): udpSocket NOT CONNECTED! =");
				throw new SocketException("SOCKET NOT READY TO TALK");
			}
			Logger.info(TAG, LOG_PREFIX + ">>" + "tryToConnect(): udpSocket CONNECTED");
			updateState(ConnectionState.Connected);
		} catch (Exception e) {
			Logger.error(TAG, LOG_PREFIX + ">>" + "Connect() ERROR =" + e);
			throw new SocketException(e.toString());
		}
	}

	/**
	 * Ensures a connected socket without starting the receive thread.
	 */
	public synchronized void connect2() throws SocketException {
		synchronized (getSessionId()) {
			ensureConnected();
		}
		Logger.info(TAG, LOG_PREFIX + ">>" + " connect(): ENDS ---  CONNECTED ---- =");
	}

	/**
	 * After a successful tryConnect the state is Connected, which is one of the states
	 * pttStartProxy accepts.
	 */
	public synchronized void startProxy(Context context) throws SocketException {
		connect2();
		this.pttStartProxy(context);
	}

	public synchronized void connectAndReceive2() throws SocketException {
		synchronized (getSessionId()) {
			ensureConnected();

			startReceiveThread();
		}
		Logger.warn(TAG, LOG_PREFIX + ">>" + " connectAndReceive(): ENDS ---  CONNECTED ---- =");
	}

	/**
	 * The token is fetched only when it is null, so an empty token stays and formatCommand then
	 * rejects commands.
	 */
	private void ensureToken(Context context) {
		// GET TOKEN
		if (token == null) {
			token = AuthTokens.getAuthToken(context);
		}
	}

	/**
	 * Reconnects, restarts receiving and re-registers. When asked, it reports Connected to the
	 * listener only if the state ended at ReadyToTalk or PTT_Receiving, and Disconnected
	 * otherwise.
	 */
	public synchronized void restoreConnection(Context ctx, boolean updateState) throws SocketException {
		connectAndReceive2();
		pttStartProxy(ctx);
		if (updateState) {
			if (state == ConnectionState.ReadyToTalk || state == ConnectionState.PTT_Receiving) {
				notifyState(ConnectionState.Connected);
			} else {
				notifyState(ConnectionState.Disconnected);
			}
		}
	}

	/**
	 * A null socket is first replaced by a fresh one only so it goes through the same close path;
	 * if creating it fails, the method returns early and neither state nor session is reset.
	 * Otherwise it ends with Disconnected set silently and an empty session id.
	 */
	public synchronized void resetSocket() {
		stopReceiving();
		if (udpSocket == null) {
			try {
				udpSocket = new DatagramSocket();
			} catch (SocketException e) {	
				return;
			}
		}

		if (udpSocket.isConnected() || !udpSocket.isClosed()) {

			udpSocket.disconnect();
			udpSocket.close();
			udpSocket = null;
		}
		updateState(ConnectionState.Disconnected);
		setSessionId("");
	}
}
