/*
 * Keeps one TCP signalling connection to a configured server and drives push-to-talk sessions over
 * it, handing the audio side to a ProxyMediaChannel. initialize must run first: it sets host,
 * port, a fresh socket and a media channel, and starts a token fetch. connect then registers, and
 * startPtt, stopPtt and endPttMedia send their commands through sendCommand, which frames and
 * encrypts each message and reconnects on socket failure. Replies and server requests come back
 * through receiveData, which routes them by the current sipState, either on the connecting thread
 * or on a SipReceiverThread. Two state fields are kept side by side, sipState and proxyState;
 * channel callbacks arrive in onStateChanged, and changeSipState reports changes to one static
 * listener.
 */
package agentto;

import agentto.application.R;
import agentto.execution.cloudConnector.webServiceAbstractor.qos.NetworkMonitor;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SipClient implements ConnectionStateListener {

    static String TAG = "D.A.V.O";

    static String LOG_PREFIX = "SIPClient";


    private static final int DEFAULT_TIMEOUT_MS = 4000;

    /**
     * Set to 1000 by initialize and used only by connectSocket's timed connect; before initialize
     * it is zero, which Socket.connect treats as no timeout.
     */
    private static int connectTimeoutMs;

    /**
     * Static, so one listener is shared by every instance; it receives state changes and its
     * isActive result gates outgoing push-to-talk.
     */
    private static SessionCallback sipStateListener;
    private static SipClient instance;

    /**
     * Third word of every outgoing header built by buildSipMessage.
     */
    private final String PROTOCOL_VERSION = "SIP/3.0";

    private String username;

    /**
     * Replaced by resetSocket with a new unconnected Socket; connect and resetSocket lock on the
     * object held here.
     */
    Socket socket; // A TCP socket

    /**
     * Read and written under the instance lock through getSipState, setSipState and
     * changeSipState; handleSipResponse uses it to route each reply.
     */
    private AppState sipState = AppState.Disconnected;

    private String remoteUser;

    /**
     * Empty means no session; isValidSessionId fills it when empty, and stopPtt clears it after a
     * PTTSTOP is sent.
     */
    private String sessionId = "";

    /**
     * Holds whichever of send and receive quality has the lower ordinal; canUseRealTimeChannel
     * needs it at Medium or above.
     */
    private SignalQuality networkQuality = SignalQuality.Offline;

    /**
     * Raw start time text taken from args[1] of an incoming request; sent back in sendSipResponse
     * and parsed by getStartTime.
     */
    private String startTimeText;

    private String serverHost;

    /**
     * Raw end time text taken from args[1] of a reply; parsed by getEndTime.
     */
    private String endTimeText;

    /**
     * Passed to the encryption of every message body; a new random value is drawn by initialize
     * and on each successful connect.
     */
    private byte cseq;

    /**
     * Read timeout for the signalling socket, applied before the REGISTER reply is awaited;
     * readSocketData treats a timeout as nothing received.
     */
    private final long readTimeoutMs = 10500;

    /**
     * Set to the receptor by startPtt; incoming PTTSTART requests are acted on only when their
     * destination equals it, and it is the first field of each sendSipResponse.
     */
    private String userId;

    /**
     * Mirror of the media channel's state, written by onStateChanged and the push-to-talk flows;
     * setSipState forces it to Disconnected on PTT_Error or Disconnected.
     */
    ConnectionState proxyState = ConnectionState.PTT_Stopped;

    /**
     * Default only; initialize overwrites it from the configured address.
     */
    private int serverPort = 5456;

    /**
     * Needed non-blank by buildSipMessage; connect stops early while it is null.
     */
    String authToken;

    long lastUpdateMillis;

    /**
     * Created by initialize or createMediaChannel, replaced by initializeMediaSession when the
     * session changes, and dropped by stopPtt on shutdown.
     */
    ProxyMediaChannel proxyChannel;

    /**
     * Runs a SipReceiverThread; stopReceiverThread clears this field before interrupting so
     * startReceiverThread builds a new one.
     */
    private Thread receiverThread;

    /**
     * Reader cached across reads together with the socket it wraps in readerSocket, so a replaced
     * socket gets a new reader instead of one bound to the old stream.
     */
    private BufferedReader reader;

    private Socket readerSocket;

    private Thread tokenThread;

    /**
     * True after initialize, false from the start of stopPtt.
     */
    private boolean started = false;

    public SipClient() {
    }

    /**
     * Notifies only on change, so repeated calls with the same measurement stay silent.
     */
    public void updateNetworkQuality(Context context) {
        Logger.info(TAG, LOG_PREFIX + ">>" + "calculatesAndNotifySignalLevel");

        NetworkMeasurement mes = NetworkMonitor.getInstance().getNetworkQuality(context);
        // Takes the side with the smaller ordinal, keeping send quality on a tie; for example send
        // at ordinal 2 and receive at ordinal 1 yields the receive quality.
        SignalQuality newSignalLevel = mes.getSendQuality().ordinal() <= mes.getReceiveQuality()
                .ordinal() ? mes.getSendQuality() : mes.getReceiveQuality();

        //Update values
        if (!newSignalLevel.equals(this.networkQuality)) {
            setNetworkQuality(newSignalLevel);
            notifyStateChange(AppState.InternetSignalChanged);

            Logger.info(TAG,
                    LOG_PREFIX + ">>" + "calculatesAndNotifySignalLevel NOTIFYING "
                            + newSignalLevel);

        }
    }

    /**
     * Only a connected socket is torn down; otherwise the receiver is stopped and nothing else
     * changes, including sipState.
     */
    public void closeConnection() throws IOException {

        // Stopped first so the receiver loop does not keep reading while the socket is shut.
        stopReceiverThread();

        Logger.warn(TAG, LOG_PREFIX + ">>" + "close(): try  this.tcpSocket");
        if (isSocketConnected()) {
            Logger.warn(TAG, LOG_PREFIX + ">>" + "close(): this.tcpSocket is OK");
            try {
                //Close socket
                if (socket != null) {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                }

            } catch (Exception ex) {
                Logger.error("D.A.V.O", LOG_PREFIX + ">>" + "Close:Error while closing.", ex);
            } finally {
                Logger.warn(TAG, LOG_PREFIX + ">>" + "close(): this.tcpSocket closing...");

                // The channel is closed and detached even when shutting the socket streams failed,
                // since this runs in finally.
                if (proxyChannel != null) {
                    proxyChannel.close();
                    proxyChannel.setStateListener(null);
                }

                //Reset socket
                resetSocket();

                changeSipState(AppState.Disconnected);

                Logger.warn("D.A.V.O", LOG_PREFIX + ">>" + "Close SIPClient.");
            }
        }
    }

    /**
     * Synchronized, so concurrent calls, including the one made by sendWithRetry, register one at
     * a time.
     */
    public synchronized void connect(Context context) throws IOException {
        if (this.authToken == null) {
            // fetchToken only starts a background thread, so the check below sees just what that
            // thread has set by now; a null token ends this call unconnected and a later call can
            // retry.
            fetchToken(context);
            if (this.authToken == null) {
                Logger.error(TAG, LOG_PREFIX + ">>" + "Token is null.");
                return;
            }
        }
        Logger.debug(TAG,
                LOG_PREFIX + ">>" + " connect: currentProxyMediaChannelState= " + this.proxyState
                        + " getSIPClientState()= " + getSipState());
        // Only a Disconnected client connects and registers; any other state goes straight to the
        // quality refresh at the end.
        if (getSipState() == AppState.Disconnected) {
            Logger.warn(TAG, LOG_PREFIX + ">>" + "Validating TCP connection..");
            if (connectSocket()) {
                Logger.warn(TAG, LOG_PREFIX + ">>" + "TCP connection is valid..");
                changeSipState(AppState.Connecting);
                if (this.socket == null) {
                    this.socket = new Socket(this.serverHost, this.serverPort);
                }
                // resetSocket locks the same object, so the socket cannot be replaced while
                // registration runs here.
                synchronized (this.socket) {
                    if (this.socket.isConnected()) {
                        // Drops any earlier receiver before registering; a new one is started
                        // after the reply has been handled below.
                        stopReceiverThread();
                        Logger.warn(TAG, LOG_PREFIX + ">>" + " !!!SIP CONNECTED!!!!");
                        this.cseq = RsaEncryption.randomByte();
                        changeSipState(AppState.Registering);
                        // Sent with sipState already Registering, so handleSipResponse routes the
                        // reply to handleRegisterResponse.
                        sendCommand(context, "REGISTER", "SIP 1");

                        // When the reply is read here and accepted, handleRegisterResponse moves
                        // the state to ReadyToTalk; if the read times out, the state stays
                        // Registering and the receiver started next handles a later reply.
                        if (getSipState() != AppState.ReadyToTalk) {
                            this.socket.setSoTimeout((int) this.readTimeoutMs);
                            receiveData(context);
                        }
                        startReceiverThread(context);
                    } else {
                        changeSipState(AppState.Disconnected);
                        Logger.error(TAG, LOG_PREFIX + ">>" + " !----- SIP CAN CONNECT YET! ----!");
                        throw new SocketException("SOCKET NOT READY TO TALK");
                    }
                }
            }
        }
        //refresh quality
        if (getSipState() != AppState.Disconnected) {
            // Refreshing notifies the listener if quality changed; a Disconnected client is set
            // Offline directly, with no notification.
            updateNetworkQuality(context);
        } else {
            setNetworkQuality(SignalQuality.Offline);
        }
    }

    /**
     * Falls back to the current time when no start time is held or it cannot be parsed.
     */
    public Date getStartTime() {
        return parseDate(startTimeText);
    }

    public String getRemoteUser() {
        return remoteUser;
    }

    /**
     * Same fallback to the current time as getStartTime.
     */
    public Date getEndTime() {
        return parseDate(endTimeText);
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Lazily creates one shared instance under the class lock.
     */
    public static synchronized SipClient getInstance() {
        if (instance == null) {
            instance = new SipClient();
        }
        return instance;
    }

    public ProxyMediaChannel getProxyChannel() {
        return proxyChannel;
    }

    public int getNetworkIcon() {
        // Good, Medium and Poor each map to their own value; any other quality, Offline included,
        // takes the default.
        switch (this.networkQuality) {
            case Good:
                return R.drawable.ic_g;
            case Medium:
                return R.drawable.ic_m;
            case Poor:
                return R.drawable.ic_b;
            default:
                return R.drawable.ic_o;
        }
    }

    public synchronized AppState getSipState() {
        return this.sipState;
    }

    /**
     * Must run before connect, since it sets host, port, the connect timeout and a new socket.
     */
    public void initialize(Context context, String username) {
        String srvinfo = context.getString(R.string.voip_sipClient_serverAddress);
        fetchToken(context);

        this.username = username;
        // An address without a colon gets the default port appended; for example "host" becomes
        // "host:5456", giving host "host" and port 5456.
        if (!srvinfo.contains(":")) {
            srvinfo += ":5456";
        }

        String[] serverInfo = srvinfo.split(":");
        this.serverHost = serverInfo[0];
        // A non-numeric port part throws NumberFormatException here, before any field past the
        // username is set.
        this.serverPort = Integer.parseInt(serverInfo[1]);

        SipClient.connectTimeoutMs = 1000;
        // A new unconnected socket makes connectSocket take its timed connect path.
        this.socket = new Socket();
        this.cseq = RsaEncryption.randomByte();
        this.setSipState(AppState.Disconnected);
        this.setProxyState(ConnectionState.PTT_Stopped);

        if (this.proxyChannel == null) {
            // Passes whatever token is held at this moment, while fetchToken's thread has only
            // just started; unlike createMediaChannel, no state listener is attached here.
            this.proxyChannel = new ProxyMediaChannel(context, this.username, this.authToken);
        }
        this.started = true;
    }

    /**
     * Without a channel the answer is false.
     */
    public boolean isMediaReady() {
        return proxyChannel != null ? proxyChannel.isMediaReady() : false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Does nothing without a listener; Disconnected is never forwarded and only forces proxyState
     * to Disconnected, while every other state goes to the listener.
     */
    public void notifyStateChange(AppState sipState) {
        if (sipStateListener != null) {
            if (sipState == AppState.Disconnected) {
                setProxyState(ConnectionState.Disconnected);
                Logger.warn(TAG,
                        LOG_PREFIX + ">>" + " currentProxyMediaChannelState DISCONNECTED");
            }
            else {
                sipStateListener.onStateChanged(sipState);
                Logger.debug(TAG, LOG_PREFIX + ">>" + " notifySIPClientState =" + sipState);
            }
        }
    }

    //convierte el estado del proxy a estado app
    @Override
    public void onStateChanged(ConnectionState state) {
        // Connected and Disconnected are only recorded; ReadyToTalk changes sipState and leaves
        // proxyState as it was; PTT_Stopped and PTT_Receiving notify without touching sipState.
        // For PTT_Error, proxyState is first set to PTT_Error, then changeSipState calls
        // setSipState, which sets it to Disconnected, so it ends as Disconnected. States not
        // listed are ignored.
        switch (state) {
            case Connected:
                setProxyState(state);
                break;
            case ReadyToTalk:
                changeSipState(AppState.ReadyToTalk);
                break;
            case PTT_Stopped:
                setProxyState(state);
                notifyStateChange(AppState.PTT_Stopped);
                break;
            case Disconnected:
                setProxyState(state);
                break;
            case PTT_Sending:
                setProxyState(state);
                changeSipState(AppState.PTT_Sending);
                break;
            case PTT_Receiving:
                setProxyState(state);
                notifyStateChange(AppState.PTT_Receiving);
                break;
            case PTT_Error:
                setProxyState(state);
                changeSipState(AppState.PTT_Error);
                break;
            default:
                break;
        }
    }

    /**
     * Recording is stopped before any state is checked, so no more samples are captured whatever
     * branch follows.
     */
    public void endPttMedia(Context context) {

        //Cerrar el get audio sample para que no grabe
        AudioStreamingController.getInstance().stopRecordingThread();

        Logger.warn(TAG,
                LOG_PREFIX + ">>" + "PTTEndMedia: currentProxyMediaChannelState=" + this.proxyState);

        // Idle or not-yet-started states release the recorder, disconnect through a
        // DisconnectRunnable on a new thread and notify SendNotification.
        if ((this.proxyState == ConnectionState.Disconnected) ||
                (this.proxyState == ConnectionState.Connecting) ||
                (this.proxyState == ConnectionState.PTT_Stopped)) {

            AudioStreamingController.getInstance().releaseRecorder();

            new Thread(new DisconnectRunnable(this, context)).start();

            //Send notification
            notifyStateChange(AppState.SendNotification);
            Logger.warn(TAG, LOG_PREFIX + ">>" + "PTTEndMedia: !!!SENT NOTIFICATION!!");

        } else if (this.proxyState != ConnectionState.PTT_Stopped) {
            Logger.warn(TAG,
                    LOG_PREFIX + ">>" + "PTTEndMedia: SENT PTTEndMedia..  currentProxyMediaChannelState = "
                            + proxyState);
            this.proxyChannel.pttStopMedia(context);
            this.proxyChannel.setSending(false);
        }
        // Set to PTT_Stopped on every path, so isReadyForPtt allows the next start.
        setProxyState(ConnectionState.PTT_Stopped);
    }

    /**
     * Returns true only when the gate passes and PTTSTART was sent; a send failure sets
     * Disconnected and returns false.
     */
    public boolean startPtt(Context context, String receptorId, char channel, Position2 mypos) {

        Logger.debug(TAG, LOG_PREFIX + ">>" + "PTTStart: ***************BEGINS ***************");

        // Afterwards userId refers to receptorId; it is matched against incoming PTTSTART
        // destinations and used as the first field of responses.
        if (this.userId != receptorId) {
            this.userId = receptorId;
        }
        // Builds "receptor CHANNEL position"; for example receptor "42", channel 'a' and no
        // position give "42 A {}".
        String mensaje =
                String.format("%s %c %s", receptorId, Character.toUpperCase(channel),
                        mypos == null ? "{}" : mypos.toJson());

        try {
            // Passes only with quality at Medium or above, an active listener and proxyState
            // PTT_Stopped or PTT_Error.
            if (canUseRealTimeChannel(context, this.isPttAllowed())) {
                sendCommand(context, "PTTSTART", mensaje);
                // Connecting and PTT_Starting are set after the send so the reply goes to
                // handleSipResponsePttStarting, where canSendPttMedia accepts Connecting.
                setProxyState(ConnectionState.Connecting);
                changeSipState(AppState.PTT_Starting);
                if (this.proxyChannel == null) {
                    createMediaChannel(context, "");
                }
                // The PTT_Starting reply handler reads isSending from the channel and only starts
                // media when it is false.
                this.proxyChannel.setSending(false);

                // The reply arrives through the receiver, so a thread that has ended is replaced.
                if (!this.receiverThread.isAlive()) {
                    startReceiverThread(context);
                }

                Logger.debug(TAG,
                        LOG_PREFIX + ">>" + "PTTStart: *************** ENDSS  OK ***************");
                return true;

            }
        } catch (Exception e) {
            Logger.error(TAG, LOG_PREFIX + ">>" + "PTTStart: ERROR >> ", e);
            changeSipState(AppState.Disconnected);
            Logger.debug(TAG, LOG_PREFIX + ">>"
                    + "PTTStart: *************** ENDSS  WRONG ***************");
            return false;
        }

        // Reached only when the gate fails; sipState is left unchanged.
        setProxyState(ConnectionState.Disconnected);
        Logger.debug(TAG,
                LOG_PREFIX + ">>" + "PTTStart: *************** ENDSS  WRONG ***************");
        return false;
    }

    /**
     * started is cleared first, so it reads false even if the steps below fail.
     */
    public void stopPtt(Context context, boolean shutdown) {

        Logger.warn(TAG, LOG_PREFIX + ">>" + "PTTStop: BEGINS!!");
        started = false;
        try {

            // PTTSTOP is sent as "SIP <session> " only when a session exists; if the send throws,
            // sessionId is kept, because the clearing line is skipped.
            if (!TextUtils.isEmpty(this.sessionId)) {
                sendCommand(context, "PTTSTOP", String.format("SIP %s ", this.sessionId));
                this.sessionId = "";
            }

            // Only a shutdown closes the channel and detaches this client as its listener.
            if (shutdown && this.proxyChannel != null) {
                this.proxyChannel.close();
                this.proxyChannel.setSending(true);
                this.proxyChannel.setStateListener(null);

                Logger.error(TAG,
                        LOG_PREFIX + ">>" + "PTTStop: CLOSSING THE AUDIO AND THE PROXY ");
            }
        } catch (Exception e) {
            Logger.error(TAG, LOG_PREFIX + ">>" + "PTTStop: ERROR: " + e);
        } finally {
            // The reference is dropped in finally, so a shutdown leaves no channel even when
            // closing it threw.
            if (shutdown && this.proxyChannel != null) {
                this.proxyChannel = null;
            }
            Logger.warn(TAG, LOG_PREFIX + ">>" + "PTTStop: ENDS!!");
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Without a channel the stream id is discarded.
     */
    public void sendMediaMessage(String streamId) {
        if (this.proxyChannel != null) {
            this.proxyChannel.setPendingStreamId(streamId);
        }
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Replaces the shared static listener; resetting quality to Offline means the next measured
     * level that differs is reported.
     */
    public void setSipStateListener(SessionCallback sipStateListener) {
        SipClient.sipStateListener = sipStateListener;
        this.setNetworkQuality(SignalQuality.Offline);
    }

    /**
     * The recorder is released even when there is no channel.
     */
    public void releaseMedia(Context context) {
        if (this.proxyChannel != null) {
            this.proxyChannel.pttStopMedia(context);
        }
        AudioStreamingController.getInstance().releaseRecorder();
    }

    /**
     * With no listener, outgoing push-to-talk is refused.
     */
    private boolean isPttAllowed() {
        return sipStateListener != null ? sipStateListener.isActive() : false;
    }

    private boolean canUseRealTimeChannel(Context context, boolean pttEnabled) {
        // Measures first, so this check can itself notify InternetSignalChanged.
        updateNetworkQuality(context);
        if (networkQuality.ordinal() >= SignalQuality.Medium.ordinal() && pttEnabled &&
                isReadyForPtt()) {
            Logger.debug(TAG, LOG_PREFIX + ">>" + "canUseRealTimeChannel: TRUE!! ");
            return true;
        } else {
            Logger.debug(TAG, LOG_PREFIX + ">>" + "canUseRealTimeChannel: FALSE!!=> "
                    + "currentProxyMediaChannelState= " + this.proxyState + " connection Network = "
                    + this.networkQuality.ordinal());

            return false;
        }
    }

    /**
     * True only when proxyState is Connecting or PTT_Stopped, the channel is not already sending,
     * and the recorder is running.
     */
    private boolean canSendPttMedia(Context context, boolean localSending) {
        Logger.debug(TAG,
                LOG_PREFIX + ">>" + "canSendPTTMedia: currentProxyMediaChannelState= " +
                        this.proxyState + " sendingAsync= " + localSending + " isRecording()= " +
                        AudioStreamingController.getInstance().isRecording());
        if ((this.proxyState == ConnectionState.Connecting ||
                this.proxyState == ConnectionState.PTT_Stopped) &&
                !localSending && AudioStreamingController.getInstance().isRecording()) {
            return true;
        } else {
            Logger.error(TAG, LOG_PREFIX + ">>" + "canSendPTTMedia FALSE");
            return false;
        }
    }

    /**
     * Null, empty or unparseable text yields the current time; a "T" separator is replaced by a
     * space so both forms parse, read as UTC.
     */
    private Date parseDate(String datetime) {
        Date date = new Date();
        if (datetime != null && !TextUtils.isEmpty(datetime)) {
            datetime = datetime.replaceAll("T", " ");
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                date = f.parse(datetime);

            } catch (ParseException e) {
                date = new Date();
            }
        }

        return date;
    }

    /**
     * Closing and replacing under the old socket's lock keeps connect from using it mid-swap; the
     * new socket makes readSocketData build a fresh reader, and setSipState sets Disconnected
     * without notifying.
     */
    public void resetSocket() throws IOException {
        if (socket != null) {
            synchronized (this.socket) {
                socket.close();
                socket = new Socket();
                setSipState(AppState.Disconnected);
            }
        }
    }

    /**
     * Returns null when no non-blank token is held; sendCommand turns that into an exception.
     */
    private byte[] buildSipMessage(Context context, String command, String args)
            throws UnsupportedEncodingException {
        byte[] dataToSend = null;
        if (this.authToken != null && !TextUtils.isEmpty(this.authToken.trim())) {
            // The header has a trailing space, so the encrypted body follows directly after it.
            String header = String.format("%s %s %s ", command, this.authToken, PROTOCOL_VERSION);
            byte[] body = RsaEncryption.encryptWithPrefix(context, args, this.cseq);
            // The length counts header characters, body bytes and the eight prefix digits; for
            // example header "REGISTER <10-char token> SIP/3.0 " is 28 characters, and with a
            // 32-byte body the prefix is "00000068".
            int length = header.length() + body.length + 8;
            // The token is left out of the log
            Logger.info(TAG, LOG_PREFIX + ">>" + "formatDataToSend: message = " + command + " "
                    + PROTOCOL_VERSION + " " + cseq + " " + args);

            dataToSend = AudioFiles.concat(
                    String.format("%08d%s", length, header).getBytes("UTF-8"), body);
        } else {
            Logger.error(TAG, LOG_PREFIX + ">>" + "formatDataToSend: TOKEN IS NULL...");
        }
        return dataToSend;
    }

    /**
     * Starts a new TokenFetchThread on each call while the token is missing or blank, and returns
     * without waiting for it.
     */
    private void fetchToken(Context context) {
        if (this.authToken == null || TextUtils.isEmpty(this.authToken.trim())) {
            tokenThread = new TokenFetchThread(this, context);
            tokenThread.start();
        }
    }

    /**
     * Only Registering and PTT_Starting expect replies; in any other state a reply is logged and
     * ignored.
     */
    private void handleSipResponse(Context context, SipResponse decodedResponse)
            throws SocketException {

        switch (getSipState()) {
            case Registering:
                handleRegisterResponse(context, decodedResponse);
                break;
            case PTT_Starting:
                handleSipResponsePttStarting(context, decodedResponse);
                break;
            default:
                Logger.error(TAG, LOG_PREFIX + ">>" + "handleSipResponse: DEFAULT ERROR: STATE => "
                        + this.sipState + "... DecodedResponse.getStatusCode()=> "
                        + decodedResponse.getStatus());
        }
    }

    /**
     * Only an OK or NotFound reply carrying arguments is acted on; anything else disconnects.
     */
    private void handleSipResponsePttStarting(Context context, SipResponse decodedResponse)
            throws SocketException {
        if (matchesStatus(decodedResponse, SipStatusCode.SIPResponseOK)) {
            Logger.debug(TAG, LOG_PREFIX + ">>" +
                    "handleSIPResponsePTTStarting: from SIPClientState.STARTING TO SIPClientState.PTT_TALKING");
            // Read before updateSessionFromResponse, which may replace proxyChannel, so the flag
            // comes from the channel that was in use when the start was requested.
            boolean localSending = proxyChannel.isSending();

            updateSessionFromResponse(context, decodedResponse);

            // Whether or not the channel starts media, an OK reply that passes this check ends
            // here; only a successful start moves to PTT_Sending and PTT_Talking.
            if (canSendPttMedia(context, localSending)) {
                if (proxyChannel.pttStartMedia(context)) {
                    setProxyState(ConnectionState.PTT_Sending);
                    changeSipState(AppState.PTT_Talking);

                    Logger.debug(TAG, LOG_PREFIX + ">>" +
                            "handleSIPResponsePTTStarting: SIPClientState.PTT_Talking");
                }
                return;
            }
            // If the channel is already sending or nothing is recording, the reply is dropped
            // quietly; otherwise, for example proxyState PTT_Sending with recording on, control
            // falls through and, since OK is not NotFound, ends in the Disconnected branch.
            if (localSending || !AudioStreamingController.getInstance().isRecording()) {
                return;
            }
            //Error al enviar el audio, detener todo.
        }
        // A refused start keeps the session details but does not open media, since
        // updateSessionFromResponse opens media only for OK; ReadyToTalk is set without notifying.
        if (matchesStatus(decodedResponse, SipStatusCode.SIPRequestFailureStatusCode_NotFound)) {
            Logger.debug(TAG, LOG_PREFIX + ">>" +
                    "handleSIPResponsePTTStarting: from SIPClientState.STARTING STATUS 404");
            setProxyState(ConnectionState.Disconnected);
            Logger.warn(TAG, LOG_PREFIX + ">>" +
                    "handleSIPResponsePTTStarting: decodedResponse.getStatusCode()= " +
                    decodedResponse.getStatus());
            updateSessionFromResponse(context, decodedResponse);

            setSipState(AppState.ReadyToTalk);
        } else {
            changeSipState(AppState.Disconnected);
            Logger.error(TAG,
                    LOG_PREFIX + ">>" + "handleSIPResponsePTTStarting: ERRROR PTT_Starting DEFAULT CASE. getStatusCode()= " +
                            decodedResponse.getStatus() +
                            " currentProxyMediaChannelState = " +
                            proxyState + " OR getBodyParts() OR ERROR IN proxyMediaChannel.PTTStartMedia");
        }
    }

    /**
     * Replies other than OK are ignored and leave the state at Registering.
     */
    private void handleRegisterResponse(Context context, SipResponse decodedResponse)
            throws SocketException {
        if (decodedResponse.getStatus() == SipStatusCode.SIPResponseOK) {
            Logger.debug(TAG, LOG_PREFIX + ">>" +
                    "handleSipResponse: from SIPClientState.REGISTERING TO SIPClientState.READYtoTALK ");

            setSipState(AppState.ReadyToTalk);
            // isValidSessionId inside shouldInitializeSession adopts this id when none is held, so
            // the id comparison then matches and only the channel checks decide whether media is
            // opened.
            String sid = decodedResponse.getArgs()[0];
            if (shouldInitializeSession(sid)) {
                initializeMediaSession(context, sid, false);
                Logger.debug(TAG, LOG_PREFIX + ">>" +
                        "handleSipResponse: initializing media sessionId = " + sid + " for sending.");
            } else {
                Logger.debug(TAG,
                        LOG_PREFIX + ">>" + "handleSipResponse: SESSION ID ERROR = " + sid);
            }
        }
    }

    /**
     * The validity check runs first and may store sid as sessionId before the comparison with it
     * is made.
     */
    private boolean shouldInitializeSession(String sid) {
        return isValidSessionId(sid) && (!sid.equals(sessionId) || proxyChannel == null ||
                !proxyChannel.isConnected() ||
                (proxyChannel.getState().equals(ConnectionState.Disconnected)));
    }

    /**
     * startReceivingPtt passes true for sending and the reply handlers pass false; a true value
     * reconnects the channel through restoreConnection and false uses connect2.
     */
    private synchronized void initializeMediaSession(Context context, String sid,
                                                     Boolean sending) throws SocketException {
        Logger.error(TAG, LOG_PREFIX + ">>" +
                "initializeMediaSession: *************** BEGINS ***************");

        //Verifica la existencia del SessionId
        if (this.proxyChannel == null ||
                (this.proxyChannel.getSessionId() == null ||
                        !this.proxyChannel.getSessionId().equals(sid))) {
            // A channel bound to another session is detached and its socket reset before being
            // dropped, so its callbacks stop reaching this client.
            if (this.proxyChannel != null) {
                this.proxyChannel.setStateListener(null);
                this.proxyChannel.resetSocket();
                this.proxyChannel = null;

                Logger.info(TAG, LOG_PREFIX + ">>" +
                        "initializeMediaSession: proxyMediaChannel set=> null");
            }
        }
        //Si no hay Proxy se crea uno nuevo
        if (this.proxyChannel == null) {
            createMediaChannel(context, "");
        }

        //Valida si tiene seesion ID el proxy y si el proxy está conectado
        if (!TextUtils.isEmpty(this.sessionId) && this.sessionId.equals(sid)
                && !TextUtils.isEmpty(this.proxyChannel.getSessionId())
                && this.proxyChannel.getState() == ConnectionState.ReadyToTalk) {
            Logger.error(TAG, LOG_PREFIX + ">>" +
                    "initializeMediaSession: proxyMediaChannel.getProxyState= "
                    + this.proxyChannel.getState());
        } else {
            Logger.info(TAG,
                    LOG_PREFIX + ">>" + "initializeMediaSession: CONNECTING PROXY");
            this.proxyChannel.setSessionId(sid);
            if (sending) {
                proxyChannel.restoreConnection(context, sending);
            } else {
                this.proxyChannel.connect2();
            }
            this.sessionId = sid;
            Logger.error(TAG,
                    LOG_PREFIX + ">>" + "initializeMediaSession: this.currentSession=" +
                            this.sessionId);
        }
        Logger.error(TAG, LOG_PREFIX + ">>" +
                "initializeMediaSession: *************** ENDSS ***************");
    }

    /**
     * Attaching this client as listener routes the channel's states into onStateChanged.
     */
    private void createMediaChannel(Context context, String sid) throws SocketException {
        proxyChannel = new ProxyMediaChannel(context, sid, this.username, this.authToken);
        this.proxyChannel.setStateListener(this);
        this.proxyChannel.setDeviceId(this.username);
        Logger.info(TAG,
                LOG_PREFIX + ">>" + "initializeMediaSession: NEW proxyMediaChannel");
    }

    /**
     * isClosed is checked as well, because Socket.isConnected stays true after a connected socket
     * is closed.
     */
    public boolean isSocketConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /**
     * PTT_Error counts as ready so a failed attempt can be retried.
     */
    private boolean isReadyForPtt() {
        return (this.proxyState == ConnectionState.PTT_Stopped
                || this.proxyState == ConnectionState.PTT_Error);
    }

    /**
     * Rejects null, blank and the literal "SIP"; a valid id is also stored as sessionId when none
     * is held, so this check has a side effect.
     */
    private boolean isValidSessionId(String sessionId1) {
        boolean isValid = sessionId1 != null && !TextUtils.isEmpty(sessionId1.trim()) &&
                !sessionId1.equals("SIP");
        if (isValid) {
            if (this.sessionId == null || TextUtils.isEmpty(this.sessionId)) {
                this.sessionId = sessionId1;
            }
        }
        return isValid;
    }

    /**
     * Requires at least one argument because callers go on to read args[0].
     */
    private boolean matchesStatus(SipResponse decodedResponse, SipStatusCode status) {
        return decodedResponse.getStatus() == status && decodedResponse.getArgs() != null &&
                decodedResponse.getArgs().length > 0;
    }

    /**
     * Handles one read per call; a timeout or a socket replaced during the read returns without
     * any state change.
     */
    void receiveData(Context context) {
        Logger.debug(TAG,
                LOG_PREFIX + ">>" + "receiveData: *************** BEGINS ***************");
        updateNetworkQuality(context);

        try {
            String socketData = readSocketData();
            if (socketData == null) return;
            SipMessage decodedData = SipParser.parse(socketData);
            if (decodedData == null || decodedData.getMethod() == null) {
                // An unparseable chunk counts as a lost connection: the state is set to
                // Disconnected, the calling thread's interrupt flag is set and the socket is
                // replaced.
                Logger.error(TAG, LOG_PREFIX + ">>" +
                        "receiveData:  Response null, it seems the device lost connection");
                changeSipState(AppState.Disconnected);
                Thread.currentThread().interrupt();
                resetSocket();
                return;
            }
            Logger.debug(TAG,
                    LOG_PREFIX + ">>" + "receiveData: SIPRESPONSE incoming:" +
                            decodedData.toString());

            if (decodedData.getMethod().equals("SIPRESPONSE")) {
                handleSipResponse(context, (SipResponse) decodedData);
            } else {
                //Llega un mensaje por part del server => iniciar recepción de audio
                boolean pttReceiveAllowed = true;
                // Only a PTTSTART addressed to userId is acted on; other requests are ignored.
                if (this.userId.equals(decodedData.getDestination()) &&
                        decodedData.getMethod().equals("PTTSTART")) {
                    if (this.canUseRealTimeChannel(context, pttReceiveAllowed)) {
                        startReceivingPtt(context, decodedData);
                    } else {
                        // A refused request still records its start time, and its session id when
                        // none is held, so the NotFound reply carries them.
                        String sessionId = parseSessionId(decodedData);
                        if (this.sessionId == null ||
                                TextUtils.isEmpty(this.sessionId.trim()) ||
                                this.sessionId.equals("SIP")) {
                            this.sessionId = sessionId;
                        }
                        sendSipResponse(context, SipStatusCode.SIPRequestFailureStatusCode_NotFound);
                    }
                }
                return;
            }
        } catch (SocketException e) {
            Logger.warn(TAG,
                    LOG_PREFIX + ">>" + "dataReceived():Connection error (SEND command)== OJO ===",
                    e);
            changeSipState(AppState.Disconnected);

        } catch (UnsupportedEncodingException e) {
            Logger.warn(TAG, LOG_PREFIX + ">>" + "dataReceived():ERROR ENCODING", e);
            changeSipState(AppState.Disconnected);

        } catch (IOException e) {
            Logger.warn(TAG, LOG_PREFIX + ">>" + "dataReceived():ERROR READING SOCKET",
                    e);
            changeSipState(AppState.Disconnected);

        } catch (Exception e) {
            Logger.error(TAG, LOG_PREFIX + ">>" + "dataReceived():ERROR!!! ", e);
            changeSipState(AppState.Disconnected);

        }
        Logger.debug(TAG,
                LOG_PREFIX + ">>" + "dataReceived: *************** ENDSS ***************");
    }

    /**
     * Does a single read of at most the receive-buffer size. A read timeout returns null (nothing
     * received). A read error or the end of the stream closes the socket and is thrown, and
     * receiveData then sets Disconnected.
     */
    private String readSocketData() throws IOException {
        String socketData = null;
        if (isSocketConnected()) {
            // Rebuilt when the socket was replaced, so no buffered data from an old stream is
            // read.
            if (reader == null || readerSocket != socket) {
                reader = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), "UTF-8"));
                readerSocket = socket;
            }
            // Local copies keep the closed-or-replaced check below on the socket this read started
            // on, even if resetSocket swaps the fields meanwhile.
            BufferedReader in = reader;
            Socket readSocket = readerSocket;
            // A single read returns whatever is available up to this size, and that chunk is what
            // gets parsed.
            char[] buffer = new char[socket.getReceiveBufferSize()];
            Logger.debug(TAG, LOG_PREFIX + ">>" +
                    "receiveSocketData: reading input stream.. waiting data from server.");
            try {
                int count = in.read(buffer);
                if (count < 0) {
                    throw new IOException("End of stream");
                }
                socketData = new String(buffer, 0, count);
            } catch (SocketTimeoutException e) {
                // The receiver polls with a read timeout: nothing arrived, the link is fine.
            } catch (IOException e) {
                if (readSocket != socket || readSocket.isClosed()) {
                    // Closed or replaced (resetSocket, closeConnection) while the read waited.
                    return null;
                }
                Logger.warn(TAG, LOG_PREFIX + ">>" + "receiveSocketData: read failed", e);
                // Ends the receiver's loop; the next connect opens a new socket.
                readSocket.close();
                throw e;
            }
        } else {
            Logger.error(TAG, LOG_PREFIX + ">>" +
                    "receiveSocketData: tcpSocket null or disconnected");
            // A missing or unconnected socket notifies Disconnected and returns null.
            changeSipState(AppState.Disconnected);
        }
        return socketData;
    }

    /**
     * resetSocket sets Disconnected, so connect opens a new socket and registers again before the
     * pending data is written once; if connect leaves the socket unconnected, the write throws and
     * the error is rethrown.
     */
    private void sendWithRetry(Context context, byte[] data) throws IOException {
        //Reconnect first
        resetSocket();
        connect(context);

        try {
            writeData(data);
        } catch (Exception e) {
            Logger.error(TAG,
                    LOG_PREFIX + ">>" + "!!!! sendCommand: ERROR 2nd time =>",
                    e);
            throw e;
        }
    }

    private void setNetworkQuality(SignalQuality sl) {
        // Locks on the constant held before the update, not on the instance.
        synchronized (this.networkQuality) {
            this.networkQuality = sl;
        }
    }

    /**
     * A SocketException from the first write triggers one sendWithRetry. When the socket was not
     * connected and sendWithRetry fails with a SocketException, the rethrow lands in the
     * SocketException catch below and retries once more; other failures pass through sneakyThrow.
     */
    private void sendCommand(final Context context, String command, String args) {
        try {
            byte[] dataToSend = null;
            try {

                dataToSend = buildSipMessage(context, command, args);

                if (dataToSend == null) {
                    Logger.error(TAG,
                            LOG_PREFIX + ">>" + "sendCommand: !!! dataToSend is NULL. !!!");
                    throw new Exception("Data to send is NULL");
                }

                if (isSocketConnected()) {
                    writeData(dataToSend);

                } else {
                    try {
                        sendWithRetry(context, dataToSend);
                    } catch (Exception e) {
                        Logger.error(TAG,
                                LOG_PREFIX + ">>" + "!!!! sendCommand: ERROR retrying =>",
                                e);

                        changeSipState(AppState.Disconnected);
                        Logger.debug(TAG,
                                LOG_PREFIX + ">>" + "sendCommand: !!! sipSocket DISCONNECTED..");
                        throw e;
                    }

                }
            } catch (SocketException e) {
                Logger.error(TAG, LOG_PREFIX + ">>" + "!!!! sendCommand: ERROR =>", e);

                sendWithRetry(context, dataToSend);

            } catch (Exception e) {
                Logger.error(TAG, LOG_PREFIX + ">>" + "!!!! sendCommand: ERROR =>", e);

                throw e;
            }
        } catch (Throwable e) {
            // Checked exceptions reach the caller without being declared
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns false and sets Disconnected when the send throws.
     */
    boolean sendSipResponse(Context context, SipStatusCode status) {
        boolean result = true;
        NetworkMeasurement signal = NetworkMonitor.getInstance().getNetworkQuality(context);

        // Fields are space-separated; for example userId u1, code c, session s1, start text t and
        // ordinals 1, 2, 0 give "u1 c s1 t 1 2 0", and a null field is written as "null".
        String jsonParameters = String.format("%s %d %s %s %d %d %d", this.userId, status.getCode(),
                this.sessionId, startTimeText, signal.getNetworkType().ordinal(),
                signal.getSendQuality().ordinal(), signal.getReceiveQuality().ordinal());
        try {
            sendCommand(context, "SIPRESPONSE", jsonParameters);

            Logger.debug(TAG,
                    LOG_PREFIX + ">>" + "sendSipResponse (" + status.getCode() +
                            ") *************** ENDSS  OK ***************");

        } catch (Exception e) {
            Logger.error(TAG, LOG_PREFIX + ">>" + "sendSipResponse: ERROR >> ", e);

            changeSipState(AppState.Disconnected);
            result = false;
        }
        return result;
    }

    private void setStartTimeText(String startTimeText1) {
        this.startTimeText = startTimeText1;
    }

    synchronized void setProxyState(ConnectionState newProxyState) {
        Logger.warn(TAG,
                LOG_PREFIX + ">>" + "currentProxyMediaChannelState = " + this.proxyState +
                        " new = " + newProxyState);
        this.proxyState = newProxyState;
    }

    private void setEndTimeText(String endTimeText1) {
        this.endTimeText = endTimeText1;
    }

    /**
     * Does not notify; PTT_Error and Disconnected also force proxyState to Disconnected.
     */
    void setSipState(AppState newState) {
        synchronized (this) {
            if (newState == AppState.PTT_Error || newState == AppState.Disconnected) {
                setProxyState(ConnectionState.Disconnected);
            }
            this.sipState = newState;
        }
    }

    /**
     * Notifies only when the state really changes; for example Registering to Disconnected
     * notifies, but notifyStateChange then only sets proxyState, while Disconnected to
     * Disconnected sends nothing.
     */
    void changeSipState(AppState newState) {
        synchronized (this) {
            AppState finalNewState = this.sipState;
            setSipState(newState);

            if (!finalNewState.equals(newState)) {
                notifyStateChange(newState);
            }
        }
    }

    /**
     * A finished thread is dropped and replaced; a live one is left running, so at most one
     * receiver is started from here.
     */
    private void startReceiverThread(final Context context) {

        if (this.receiverThread != null && !this.receiverThread.isAlive()) {
            Logger.error(TAG, LOG_PREFIX + ">>" + "runsSipReceiverThread() !!! STOP !!!!");
            this.stopReceiverThread();
        }

        if (this.receiverThread == null) {
            this.receiverThread = new Thread(new SipReceiverThread(this, context));
        }
        if (!this.receiverThread.isAlive()) {
            receiverThread.start();
            Logger.debug(TAG, LOG_PREFIX + ">>" + " !!! SIP RECEIVER START !!!!");
        }
    }


    /**
     * Needs at least four arguments: args[0] session, args[1] start time, args[3] remote user;
     * with fewer, the lookup below throws before the try and receiveData's catch sets
     * Disconnected.
     */
    private void startReceivingPtt(final Context context, SipMessage requestMessage) {
        changeSipState(AppState.Registering);
        String sessionId = parseSessionId(requestMessage);
        String msg = requestMessage.getArgs()[3];

        try {
            this.remoteUser = msg;
            if (sessionId != null && !TextUtils.isEmpty(sessionId.trim()) &&
                    !sessionId.equals("SIP")) {
                Logger.info(TAG, LOG_PREFIX + ">>" +
                        "startReceivingPTTMessage: initializing media session for receiving.");
                // true makes initializeMediaSession use restoreConnection instead of connect2.
                initializeMediaSession(context, sessionId, true);
            }
            // ReadyToTalk is set without notifying, and the reply is handed to a
            // SendSipResponseTask.
            setSipState(AppState.ReadyToTalk);
            new SendSipResponseTask(this).execute(context);
        } catch (Exception e) {
            // A failure while opening media is answered with NotFound and leaves proxyState
            // Disconnected.
            sendSipResponse(context, SipStatusCode.SIPRequestFailureStatusCode_NotFound);
            setProxyState(ConnectionState.Disconnected);
        }
    }

    /**
     * The field is cleared before the interrupt so startReceiverThread builds a new thread; a
     * thread blocked in a plain socket read is not woken by interrupt and ends on timeout or when
     * the socket closes.
     */
    private void stopReceiverThread() {
        if (this.receiverThread != null) {
            Thread t = this.receiverThread;
            this.receiverThread = null;
            t.interrupt();
            Logger.warn(TAG, LOG_PREFIX + ">>" + "close(): sipReceiver thread INTERRUPTED ");
        }
    }

    /**
     * Also stores args[1] as the start time, so later responses carry it.
     */
    private String parseSessionId(SipMessage decodedData) {
        setStartTimeText(decodedData.getArgs()[1]);
        return decodedData.getArgs()[0];
    }

    /**
     * Reads args[0] as session id and args[1] as end time; media is opened only for an OK reply,
     * though any valid new id is adopted.
     */
    private void updateSessionFromResponse(Context context, SipResponse decodedResponse)
            throws SocketException {
        String aux = decodedResponse.getArgs()[0];
        setEndTimeText(decodedResponse.getArgs()[1]);
        if (shouldInitializeSession(aux)) {
            this.sessionId = aux;
            if (decodedResponse.getStatus() == SipStatusCode.SIPResponseOK) {
                initializeMediaSession(context, aux, false);
                Logger.debug(TAG, LOG_PREFIX + ">>" +
                        "handleSipResponse: initializing media sessionId = " + aux + " for sending.");
            }
        }
    }

    /**
     * Returns true when already connected. An existing socket gets a timed connect; if that fails,
     * for example because the socket is already closed and cannot be reused, a new blocking Socket
     * is tried; only when both fail is Disconnected notified and false returned.
     */
    private Boolean connectSocket() {
        InetSocketAddress socketAddress = new InetSocketAddress(serverHost, serverPort);
        Boolean isConnected = true;

        if (!isSocketConnected()) {

            try {
                if (socket == null) {
                    socket = new Socket(serverHost, serverPort);
                } else {
                    socket.connect(socketAddress, connectTimeoutMs);
                }
                Logger.debug(TAG, LOG_PREFIX + ">>" + " !----- SIP CONNECT at FIRST ----!");

            } catch (Exception ex) {
                //Try second
                try {
                    socket = new Socket(serverHost, serverPort);
                    Logger.debug(TAG, LOG_PREFIX + ">>"
                            + " !----- SIP CONNECT at SECOND ----!");
                } catch (Exception e) {
                    changeSipState(AppState.Disconnected);
                    Logger.error(TAG,
                            LOG_PREFIX + ">>" + " !----- SIP CAN NOT CONNECT ----!",
                            ex);

                    isConnected = false;
                }
            }
        }
        return isConnected;
    }


    /**
     * Writes the whole buffer in one call to the socket's output stream; an unconnected or closed
     * socket throws.
     */
    private void writeData(byte[] dataToSend) throws IOException {
        long t1 = System.currentTimeMillis();
        Logger.debug(TAG, LOG_PREFIX + "writeData >> initial time = " + t1);
        socket.getOutputStream().write(dataToSend);
        Logger.debug(TAG,
                LOG_PREFIX + "writeData >> final time duration = " + (System.currentTimeMillis() -
                        t1));
    }

    /**
     * The cast to the type parameter is erased, so the original checked exception propagates
     * unchanged; the return type only lets callers write "throw sneakyThrow(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
