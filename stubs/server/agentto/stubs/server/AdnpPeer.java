package agentto.stubs.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import agentto.stubs.server.ServerState.Occurrence;

/**
 * The ADNP side of the replacement server (status reports, panic, chat), on TCP.
 *
 * Framing, both ways: a 4-byte big-endian length followed by that many UTF-8 bytes; one reply per
 * request, several requests per connection.
 *
 * Request, as the app's AdnpClient sends it: "token flag body", where token is an access token
 * the login gave, flag is "1" (cloud message) or "0", and body is the Base64 of the JSON array of
 * {"SimpleClassName":{fields}} encrypted with the published RSA key in key-sized blocks
 * (RSA/ECB/PKCS1Padding). Reply: "ResponseCode data" with the code's name: StatusOK, Unauthorized
 * (a token the server did not give), EndPointNotFound (a device it does not know),
 * CryptographicException (a body it cannot decrypt or read).
 *
 * A plain request "flag JSON-array" (no token, not encrypted) is also read; it is answered with
 * the numeric codes 200, 401, 404 and 500 in the same order.
 */
final class AdnpPeer {

    static final int STATUS_OK = 200;
    static final int UNAUTHORIZED = 401;
    static final int END_POINT_NOT_FOUND = 404;
    static final int CRYPTOGRAPHIC_EXCEPTION = 500;

    private final StubServer server;
    private final ServerSocket socket;
    /** The connections accepted and not yet ended; close() ends them with the listening socket. */
    private final java.util.Set<Socket> connections = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private volatile boolean closed;

    AdnpPeer(StubServer server, int port) throws IOException {
        this.server = server;
        this.socket = new ServerSocket();
        this.socket.setReuseAddress(true);
        this.socket.bind(new java.net.InetSocketAddress(InetAddress.getByName("localhost"), port));
    }

    void start() {
        Thread t = new Thread(this::acceptLoop, "adnp-peer");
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
        for (Socket s : connections) {
            try {
                s.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                final Socket s = socket.accept();
                connections.add(s);
                if (closed) {
                    s.close();
                    return;
                }
                Thread t = new Thread(() -> serve(s), "adnp-connection");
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
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            while (true) {
                int length;
                try {
                    length = in.readInt();
                } catch (EOFException eof) {
                    return;
                }
                byte[] bytes = new byte[length];
                in.readFully(bytes);
                String reply = answer(new String(bytes, StandardCharsets.UTF_8));
                byte[] data = reply.getBytes(StandardCharsets.UTF_8);
                out.writeInt(data.length);
                out.write(data);
                out.flush();
            }
        } catch (IOException e) {
            // connection dropped
        } finally {
            connections.remove(s);
        }
    }

    /** One message in, "code data" out. */
    String answer(String message) {
        String[] parts = message.trim().split(" ", 3);
        boolean plain = parts.length >= 2 && (parts[0].equals("0") || parts[0].equals("1"))
                && message.trim().substring(2).trim().startsWith("[");
        if (plain)
            return format(true, handlePlain(message.trim().substring(2).trim(), parts[0].equals("1")));
        if (parts.length < 3)
            return format(false, new String[] {"2", "Malformed request"});
        if (server.personIdForToken(parts[0]) == null)
            return format(false, new String[] {"1", "Unknown token"});
        JSONArray items;
        try {
            items = new JSONArray(new String(server.decrypt(Base64.getDecoder().decode(parts[2].trim())), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return format(false, new String[] {"2", "Cannot decrypt the message: " + e.getMessage()});
        }
        return format(false, handleLocked(items, parts[1].equals("1")));
    }

    private String[] handlePlain(String body, boolean cloudMessage) {
        try {
            return handleLocked(new JSONArray(body), cloudMessage);
        } catch (JSONException e) {
            return new String[] {"2", "Cannot read the message"};
        }
    }

    private String[] handleLocked(JSONArray items, boolean cloudMessage) {
        synchronized (server.lock()) {
            try {
                return handle(items, cloudMessage);
            } catch (JSONException e) {
                return new String[] {"2", e.getMessage()};
            }
        }
    }

    private static final String[] NAMES = {"StatusOK", "Unauthorized", "CryptographicException", "EndPointNotFound"};
    private static final int[] NUMBERS = {STATUS_OK, UNAUTHORIZED, CRYPTOGRAPHIC_EXCEPTION, END_POINT_NOT_FOUND};

    /** reply[0] is the ResponseCode ordinal (StatusOK, Unauthorized, CryptographicException, EndPointNotFound). */
    private static String format(boolean numeric, String[] reply) {
        int code = Integer.parseInt(reply[0]);
        return (numeric ? String.valueOf(NUMBERS[code]) : NAMES[code]) + " " + reply[1];
    }

    /**
     * A cloud-message report (flag "1", sent after a push) is answered with the person's pending
     * push messages as a JSON array, which leave the queue.
     */
    private String[] handle(JSONArray items, boolean cloudMessage) throws JSONException {
        ServerState state = server.state();
        String domainId = null;
        JSONObject deviceState = null;
        JSONObject chat = null;
        JSONObject position = null;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null)
                continue;
            Iterator<String> keys = item.keys();
            while (keys.hasNext()) {
                String kind = keys.next();
                JSONObject fields = item.optJSONObject(kind);
                if (fields == null)
                    continue;
                if (domainId == null && !fields.optString("DomainId", "").isEmpty())
                    domainId = fields.optString("DomainId");
                if (kind.equals("DeviceState"))
                    deviceState = fields;
                else if (kind.equals("Chat"))
                    chat = fields;
                else if (kind.equals("Position"))
                    position = fields;
            }
        }
        JSONObject device = domainId == null ? null : state.devices.get(domainId);
        if (device == null)
            return new String[] {"3", "Unknown device " + domainId};
        JSONObject person = state.people.get(device.optString("personId"));
        if (person == null)
            return new String[] {"1", "Unknown person"};
        long now = System.currentTimeMillis();

        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null)
                continue;
            JSONObject report = new JSONObject().put("deviceId", domainId).put("personId", person.optString("PersonId"))
                    .put("receivedAt", now).put("message", item);
            state.statusReports.add(report);
            JSONObject status = item.optJSONObject("DeviceStatus");
            if (status != null) {
                double battery = StubServer.parseDouble(status.optString("BatteryLevel", ""), -1);
                if (battery >= 0) // DeviceStatus sends the level as a fraction of 1, and GPSEnabled as "1"/"0"
                    person.put("LowBattery", battery <= 0.15);
                person.put("GPSEnabled", "1".equals(status.optString("GPSEnabled")));
            }
        }
        if (position != null) {
            JSONObject pos = new JSONObject();
            Iterator<String> keys = position.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                if (k.equals("StartTime") || k.equals("DomainId") || k.equals("Priority") || k.equals("DeviceTime")
                        || k.equals("serialVersionUID"))
                    continue;
                String v = position.optString(k);
                double d = StubServer.parseDouble(v, Double.NaN);
                pos.put(k, Double.isNaN(d) ? v : (Object) Double.valueOf(d));
            }
            pos.put("Date", ServerState.wcfDate(now));
            person.put("Position", pos);
            state.pushPositionOnly(person, pos);
        }

        if (deviceState != null) {
            String s = deviceState.optString("State", "");
            person.put("DeviceState", s);
            if (s.equals("Panic")) {
                int categoryId = StubServer.parseInt(deviceState.optString("CategoryId", ""), state.firstCategoryOf("PANIC", 60));
                boolean test = "1".equals(deviceState.optString("IsTest")); // the app sends "1"/"0"
                String where = position == null ? null : person.optJSONObject("Position").toString();
                Occurrence o = state.createOccurrence("incident", person, categoryId, "Panic", "", 5 /* SILENT */, where, test,
                        deviceState.optString("TestTarget", ""), now);
                if (test)
                    person.put("PanicTested", true);
                state.pushPanic(o, person);
                return new String[] {"0", o.id + "#" + o.webAddress + "#" + o.password + "#" + o.entryMs};
            }
            if (s.equals("Normal"))
                state.finishIncidents(person, deviceState.optString("AntiCoaction", ""));
            return new String[] {"0", ""};
        }
        if (chat != null) {
            JSONObject stored = new JSONObject(chat.toString());
            stored.put("From", person.optString("PersonId"));
            stored.put("Date", now);
            state.chats.add(stored);
            JSONObject reply = new JSONObject().put("Date", ServerState.wcfDate(now));
            // A meeting chat (ChatType 2, PERSONAL_MEETING) opens a coordination meeting (category
            // 93) with its addressee; the reply names it.
            String groupId = null;
            if (StubServer.parseInt(chat.optString("ChatType", ""), 0) == 2) {
                Occurrence o = state.createOccurrence("coordination", person, 93, "", "", 1, null, false, "", now);
                o.stakeholders.add(chat.optString("To"));
                reply.put("OccurrenceId", o.id);
                groupId = o.id;
            }
            // A voice message sent with its audio inline (the app's Base64 of its file as Message,
            // MediaFileName its own local path) keeps the audio in the voice-message store under a
            // plain name of the server's own, which is what its addressee is told and downloads.
            JSONObject forwarded = chat;
            if ("A".equals(chat.optString("MediaType")) && !chat.optString("Message").isEmpty()) {
                String name = person.optString("PersonId") + "-" + state.nextId();
                state.pttAudio.put(name, Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(chat.optString("Message"))));
                forwarded = new JSONObject(chat.toString()).put("Message", "").put("MediaFileName", name);
            }
            state.pushChat(person, forwarded, now, groupId);
            return new String[] {"0", reply.toString()};
        }
        if (cloudMessage) {
            java.util.List<JSONObject> pending = state.pendingPushes.remove(person.optString("PersonId"));
            return new String[] {"0", pending == null ? "" : new JSONArray(pending).toString()};
        }
        return new String[] {"0", ""};
    }
}
