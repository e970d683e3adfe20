package agentto.stubs.server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push-to-talk signalling side of the replacement server (the app's SipClient), on TCP.
 *
 * Client frames: 8 ASCII digits giving the whole frame's length (the digits included), then
 * "COMMAND token SIP/3.0 ", then the arguments encrypted with the published RSA key in key-sized
 * blocks (RSA/ECB/PKCS1Padding); byte 0 of the plain text is the cseq, the rest UTF-8 arguments.
 * Commands: REGISTER "SIP 1"; PTTSTART "receptorId CHANNEL position"; PTTSTOP "SIP sessionId ";
 * SIPRESPONSE "userId code sessionId startTime netType sendQ recvQ" (a device's answer to a call).
 *
 * The server writes plain UTF-8 text, one message per write, as SipParser reads it:
 * "SIPRESPONSE server 0 code destination args..." and "PTTSTART server 0 destination args...".
 * REGISTER is answered 200 with a registration id. PTTSTART opens a session, calls the receptor's
 * registered connection with "PTTSTART server 0 callerId sessionId startTime channel position"
 * and answers the caller 200 "sessionId endTime" when the receptor answers 200, otherwise 404
 * with the same arguments (receptor not registered, refused, or no answer in 12 s). PTTSTOP ends
 * the session (its media too). The media travels through MediaProxy, keyed by the session id.
 */
final class SipPeer {

    /** How long a call waits for the receptor's answer (the app waits up to 10.5 s for its proxy). */
    static final long ANSWER_WAIT_MS = 12000;
    /** A session's talk time, as the button's countdown shows it. */
    static final long TALK_MS = 16000;

    /** One push-to-talk session, from PTTSTART to PTTSTOP. */
    static final class Session {
        final String id;
        final String caller;
        final String receptor;
        final long startMs;
        int status;
        boolean stopped;
        final CompletableFuture<Integer> answer = new CompletableFuture<Integer>();

        Session(String id, String caller, String receptor, long startMs) {
            this.id = id;
            this.caller = caller;
            this.receptor = receptor;
            this.startMs = startMs;
        }
    }

    /** A device's open signalling connection after REGISTER. */
    static final class Device {
        final String personId;
        final Socket socket;
        final String registrationId;

        Device(String personId, Socket socket, String registrationId) {
            this.personId = personId;
            this.socket = socket;
            this.registrationId = registrationId;
        }
    }

    private final StubServer server;
    private final MediaProxy media;
    private final ServerSocket socket;
    private volatile boolean closed;
    private final AtomicLong ids = new AtomicLong(700);
    // Guarded by server.lock().
    private final Map<String, Device> devices = new HashMap<String, Device>();
    private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    private final List<JSONObject> received = new ArrayList<JSONObject>();

    SipPeer(StubServer server, MediaProxy media, int port) throws IOException {
        this.server = server;
        this.media = media;
        this.socket = new ServerSocket();
        this.socket.setReuseAddress(true);
        this.socket.bind(new InetSocketAddress(InetAddress.getByName("localhost"), port));
    }

    void start() {
        Thread t = new Thread(this::acceptLoop, "sip-peer");
        t.setDaemon(true);
        t.start();
    }

    void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
        synchronized (server.lock()) {
            for (Device d : devices.values()) {
                try {
                    d.socket.close();
                } catch (IOException e) {
                    // closing anyway
                }
            }
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                final Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "sip-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (closed)
                    return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket conn = s) {
            DataInputStream in = new DataInputStream(conn.getInputStream());
            while (true) {
                byte[] digits = new byte[8];
                try {
                    in.readFully(digits);
                } catch (EOFException eof) {
                    return;
                }
                int length = Integer.parseInt(new String(digits, StandardCharsets.US_ASCII).trim());
                byte[] frame = new byte[length - 8];
                in.readFully(frame);
                handle(conn, frame);
            }
        } catch (IOException | RuntimeException e) {
            // connection dropped or not a frame
        } finally {
            synchronized (server.lock()) {
                devices.values().removeIf(d -> d.socket == s);
            }
        }
    }

    /** One frame after its length: "COMMAND token SIP/3.0 " and the encrypted arguments. */
    private void handle(Socket conn, byte[] frame) throws IOException {
        int[] spaces = new int[3];
        for (int i = 0, n = 0; i < frame.length && n < 3; i++) {
            if (frame[i] == ' ')
                spaces[n++] = i;
        }
        String command = new String(frame, 0, spaces[0], StandardCharsets.UTF_8);
        String token = new String(frame, spaces[0] + 1, spaces[1] - spaces[0] - 1, StandardCharsets.UTF_8);
        String args;
        try {
            byte[] plain = server.decrypt(Arrays.copyOfRange(frame, spaces[2] + 1, frame.length));
            args = new String(plain, 1, plain.length - 1, StandardCharsets.UTF_8);
        } catch (Exception e) {
            write(conn, "SIPRESPONSE server 0 400 device SIP");
            return;
        }
        String personId = server.personIdForToken(token);
        synchronized (server.lock()) {
            try {
                received.add(new JSONObject().put("Command", command).put("PersonId", personId == null ? "" : personId)
                        .put("Args", args).put("At", System.currentTimeMillis()));
            } catch (JSONException e) {
                // not stored
            }
        }
        if (personId == null) {
            write(conn, "SIPRESPONSE server 0 401 device SIP");
            return;
        }
        String[] a = args.trim().split("\\s+", 3);
        switch (command) {
            case "REGISTER": {
                String id = "R" + ids.incrementAndGet();
                synchronized (server.lock()) {
                    devices.put(personId, new Device(personId, conn, id));
                }
                write(conn, "SIPRESPONSE server 0 200 " + personId + " " + id);
                break;
            }
            case "PTTSTART":
                call(conn, personId, a[0], a.length > 1 ? a[1] : "I", a.length > 2 ? a[2] : "{}");
                break;
            case "PTTSTOP":
                stop(a.length > 1 ? a[1] : "");
                break;
            case "SIPRESPONSE": {
                // A device's answer to a call: "userId code sessionId ...".
                Session session;
                synchronized (server.lock()) {
                    session = a.length > 2 ? sessions.get(a[2].split("\\s+")[0]) : null;
                }
                if (session != null)
                    session.answer.complete(StubServer.parseInt(a[1], 404));
                break;
            }
            default:
                write(conn, "SIPRESPONSE server 0 405 " + personId + " SIP");
        }
    }

    /** PTTSTART from caller to receptor: call the receptor's device, answer the caller with what it said. */
    private void call(Socket conn, String caller, String receptor, String channel, String position) throws IOException {
        long now = System.currentTimeMillis();
        Session session = new Session("S" + ids.incrementAndGet(), caller, receptor, now);
        Device device;
        synchronized (server.lock()) {
            sessions.put(session.id, session);
            device = devices.get(receptor);
        }
        media.open(session.id);
        int status = 404;
        if (device != null && !device.socket.isClosed()) {
            try {
                write(device.socket, "PTTSTART server 0 " + caller + " " + session.id + " " + time(now) + " " + channel + " "
                        + position);
                status = session.answer.get(ANSWER_WAIT_MS, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                status = 404;
            }
        }
        synchronized (server.lock()) {
            session.status = status == 200 ? 200 : 404;
        }
        if (session.status != 200)
            media.end(session.id);
        write(conn, "SIPRESPONSE server 0 " + session.status + " " + caller + " " + session.id + " " + time(now + TALK_MS));
    }

    private void stop(String sessionId) {
        synchronized (server.lock()) {
            Session session = sessions.get(sessionId);
            if (session != null)
                session.stopped = true;
        }
        media.end(sessionId);
    }

    private static void write(Socket conn, String message) throws IOException {
        synchronized (conn) {
            OutputStream out = conn.getOutputStream();
            out.write(message.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    private static String time(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    /** The commands received (decrypted) and the sessions with their media, for snapshot(). Call with server.lock() held. */
    void describe(JSONObject out) throws JSONException {
        out.put("sip", new JSONArray(received));
        JSONArray list = new JSONArray();
        for (Session s : sessions.values()) {
            JSONObject o = new JSONObject().put("SessionId", s.id).put("Caller", s.caller).put("Receptor", s.receptor)
                    .put("Status", s.status).put("Stopped", s.stopped);
            media.describe(s.id, o);
            list.put(o);
        }
        out.put("pttSessions", list);
    }
}
