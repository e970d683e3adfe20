package agentto.stubs.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push-to-talk media proxy of the replacement server (the app's ProxyMediaChannel), on UDP.
 *
 * A session is opened by SipPeer's PTTSTART. Each end names itself with a datagram
 * "PTTMEDIA token Proxy/3.0 sessionId " (a token the login gave, a session still open); the
 * proxy then relays every other datagram from that address (raw audio) to the session's other
 * ends, from this socket, the address the app's channel is connected to. A
 * "PTTENDMEDIA token Proxy/3.0 sessionId deviceId " datagram is relayed the same way and ends
 * the session's media; so does PTTSTOP on the signalling side.
 */
final class MediaProxy {

    /** What the proxy knows of one session's media. */
    static final class Media {
        final Map<SocketAddress, String> ends = new LinkedHashMap<SocketAddress, String>();
        int datagrams;
        long bytes;
        int relayed;
        boolean ended;
    }

    private final StubServer server;
    private final DatagramSocket socket;
    private volatile boolean closed;
    // Guarded by server.lock().
    private final Map<String, Media> sessions = new HashMap<String, Media>();
    private final Map<SocketAddress, String> sessionOf = new HashMap<SocketAddress, String>();

    MediaProxy(StubServer server, int port) throws IOException {
        this.server = server;
        this.socket = new DatagramSocket(null);
        this.socket.setReuseAddress(true);
        this.socket.bind(new InetSocketAddress(InetAddress.getByName("localhost"), port));
    }

    private Thread receiver;

    void start() {
        receiver = new Thread(this::receiveLoop, "media-proxy");
        receiver.setDaemon(true);
        receiver.start();
    }

    /** The port is free once the receiving thread has left the socket (its close completes then). */
    void close() {
        closed = true;
        socket.close();
        try {
            if (receiver != null)
                receiver.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void open(String sessionId) {
        synchronized (server.lock()) {
            sessions.put(sessionId, new Media());
        }
    }

    void end(String sessionId) {
        synchronized (server.lock()) {
            Media m = sessions.get(sessionId);
            if (m != null) {
                m.ended = true;
                for (SocketAddress a : m.ends.keySet())
                    sessionOf.remove(a);
            }
        }
    }

    private void receiveLoop() {
        byte[] buffer = new byte[2048];
        while (!closed) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                handle(packet);
            } catch (IOException e) {
                if (closed)
                    return;
            }
        }
    }

    private void handle(DatagramPacket packet) throws IOException {
        SocketAddress from = packet.getSocketAddress();
        int length = packet.getLength();
        String head = new String(packet.getData(), 0, Math.min(length, 12), StandardCharsets.ISO_8859_1);
        if (head.startsWith("PTTMEDIA ") || head.startsWith("PTTENDMEDIA ")) {
            String[] parts = new String(packet.getData(), 0, length, StandardCharsets.UTF_8).trim().split("\\s+");
            String personId = parts.length > 3 ? server.personIdForToken(parts[1]) : null;
            synchronized (server.lock()) {
                Media m = personId == null ? null : sessions.get(parts[3]);
                if (m == null || m.ended)
                    return;
                if (parts[0].equals("PTTMEDIA")) {
                    m.ends.put(from, personId);
                    sessionOf.put(from, parts[3]);
                    return;
                }
            }
            relay(from, parts[3], packet, false);
            end(parts[3]);
            return;
        }
        String sessionId;
        synchronized (server.lock()) {
            sessionId = sessionOf.get(from);
        }
        if (sessionId != null)
            relay(from, sessionId, packet, true);
    }

    /** Sends the datagram to the session's ends other than its sender. */
    private void relay(SocketAddress from, String sessionId, DatagramPacket packet, boolean audio) throws IOException {
        Map<SocketAddress, String> to;
        synchronized (server.lock()) {
            Media m = sessions.get(sessionId);
            if (audio) {
                m.datagrams++;
                m.bytes += packet.getLength();
            }
            to = new LinkedHashMap<SocketAddress, String>(m.ends);
            to.remove(from);
            if (audio)
                m.relayed += to.size();
        }
        for (SocketAddress a : to.keySet())
            socket.send(new DatagramPacket(packet.getData(), packet.getLength(), a));
    }

    /** The session's media counts, for snapshot(). Call with server.lock() held. */
    void describe(String sessionId, JSONObject out) throws JSONException {
        Media m = sessions.get(sessionId);
        if (m == null)
            return;
        out.put("MediaEnds", m.ends.size()).put("Datagrams", m.datagrams).put("Bytes", m.bytes).put("Relayed", m.relayed)
                .put("MediaEnded", m.ended);
    }
}
