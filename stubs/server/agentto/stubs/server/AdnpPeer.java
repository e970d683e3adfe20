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
 * Framing, shared with the app's AdnpClient: each message is a 4-byte big-endian length followed
 * by that many UTF-8 bytes. The app sends the queued body ("1 " or "0 " followed by a JSON array
 * of {"SimpleClassName":{fields}}); the peer answers one message "code data", the code being the
 * ResponseCode value: 200 StatusOK, 401 Unauthorized, 404 EndPointNotFound (a device the server
 * does not know), 500 CryptographicException (a body it cannot read).
 */
final class AdnpPeer {

    static final int STATUS_OK = 200;
    static final int UNAUTHORIZED = 401;
    static final int END_POINT_NOT_FOUND = 404;
    static final int CRYPTOGRAPHIC_EXCEPTION = 500;

    private final StubServer server;
    private final ServerSocket socket;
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
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                final Socket s = socket.accept();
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
        }
    }

    /** One message in, "code data" out. */
    String answer(String message) {
        JSONArray items = parse(message);
        if (items == null)
            return CRYPTOGRAPHIC_EXCEPTION + " Cannot read the message";
        synchronized (server.lock()) {
            try {
                return handle(items);
            } catch (JSONException e) {
                return CRYPTOGRAPHIC_EXCEPTION + " " + e.getMessage();
            }
        }
    }

    /** The JSON array of the body; the body may also come RSA-encrypted with the published key, in Base64. */
    private JSONArray parse(String message) {
        String body = message.trim();
        if (body.length() >= 2 && (body.charAt(0) == '0' || body.charAt(0) == '1') && body.charAt(1) == ' ')
            body = body.substring(2).trim();
        try {
            return new JSONArray(body);
        } catch (JSONException notPlain) {
            try {
                String plain = new String(server.decrypt(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8).trim();
                if (plain.length() >= 2 && (plain.charAt(0) == '0' || plain.charAt(0) == '1') && plain.charAt(1) == ' ')
                    plain = plain.substring(2).trim();
                return new JSONArray(plain);
            } catch (Exception notEncrypted) {
                return null;
            }
        }
    }

    private String handle(JSONArray items) throws JSONException {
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
            return END_POINT_NOT_FOUND + " Unknown device " + domainId;
        JSONObject person = state.people.get(device.optString("personId"));
        if (person == null)
            return UNAUTHORIZED + " Unknown person";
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
                if (battery >= 0)
                    person.put("LowBattery", battery <= 15);
                person.put("GPSEnabled", "true".equalsIgnoreCase(status.optString("GPSEnabled")));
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
        }

        if (deviceState != null) {
            String s = deviceState.optString("State", "");
            person.put("DeviceState", s);
            if (s.equals("Panic")) {
                int categoryId = StubServer.parseInt(deviceState.optString("CategoryId", ""), state.firstCategoryOf("PANIC", 60));
                boolean test = "true".equalsIgnoreCase(deviceState.optString("IsTest"));
                String where = position == null ? null : person.optJSONObject("Position").toString();
                Occurrence o = state.createOccurrence("incident", person, categoryId, "Panic", "", 5 /* SILENT */, where, test,
                        deviceState.optString("TestTarget", ""), now);
                if (test)
                    person.put("PanicTested", true);
                return STATUS_OK + " " + o.id + "#" + o.webAddress + "#" + o.password + "#" + o.entryMs;
            }
            return STATUS_OK + " ";
        }
        if (chat != null) {
            JSONObject stored = new JSONObject(chat.toString());
            stored.put("From", person.optString("PersonId"));
            stored.put("Date", now);
            state.chats.add(stored);
            return STATUS_OK + " " + new JSONObject().put("Date", ServerState.wcfDate(now)).toString();
        }
        return STATUS_OK + " ";
    }
}
