/*
 * Replacement for the app's backend server, which can't be had here.
 *
 * A small HTTPS server (the JDK's com.sun.net.httpserver, no framework) answering the web-service
 * calls the app makes, in the form the app's
 * code parses, plus the ADNP peer (AdnpPeer) on TCP and the push-to-talk SIP peer (SipPeer, TCP) and
 * media proxy (MediaProxy, UDP). Every answer is computed from a state that
 * starts from a seed file (stubs/server/seed.json) and changes with what the app posts.
 * Sign-in is a plain stand-in: auth/token gives a fresh token for a seeded name and password,
 * and every other call must carry one of the tokens given (access_token header or query).
 */
package agentto.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import agentto.stubs.server.ServerState.Initiative;
import agentto.stubs.server.ServerState.MailInvitation;
import agentto.stubs.server.ServerState.Occurrence;
import agentto.stubs.server.ServerState.Relation;

public final class StubServer {

    public static final int DEFAULT_HTTPS_PORT = 8443;
    public static final int DEFAULT_ADNP_PORT = 8444;
    /** The app's R.string.voip_sipClient_serverAddress and voip_proxyClient_serverAddress ports. */
    public static final int DEFAULT_SIP_PORT = 5456;
    public static final int DEFAULT_MEDIA_PORT = 5273;
    /** Made at build time by pom.xml (keytool, generate-test-resources). */
    public static final String DEFAULT_KEYSTORE = "target/stub-server/server.p12";
    public static final String KEYSTORE_PASSWORD = "changeit";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private static StubServer running;

    private final Object lock = new Object();
    private final ServerState state;
    private final KeyPair rsa;
    private final HttpsServer https;
    private final ExecutorService executor;
    private final AdnpPeer adnp;
    private final MediaProxy media;
    private final SipPeer sip;
    private final int port;

    private StubServer(int port, int adnpPort, Path seedFile) throws Exception {
        this.port = port;
        this.state = new ServerState(seedFile);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        this.rsa = generator.generateKeyPair();

        https = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        https.setExecutor(executor);
        https.start();
        AdnpPeer a = null;
        MediaProxy m = null;
        try {
            a = new AdnpPeer(this, adnpPort);
            m = new MediaProxy(this, DEFAULT_MEDIA_PORT);
            sip = new SipPeer(this, m, DEFAULT_SIP_PORT);
        } catch (Exception e) {
            // A port taken: give the others back, so the caller can try again.
            https.stop(0);
            executor.shutdownNow();
            if (a != null)
                a.close();
            if (m != null)
                m.close();
            throw e;
        }
        adnp = a;
        adnp.start();
        media = m;
        media.start();
        sip.start();
    }

    /** Starts the server (HTTPS on port, ADNP on 8444) from the given seed; replaces one already running. */
    public static synchronized StubServer start(int port, String seedFile) throws Exception {
        return start(port, DEFAULT_ADNP_PORT, seedFile);
    }

    public static synchronized StubServer start(int port, int adnpPort, String seedFile) throws Exception {
        stop();
        // Another run on the machine may hold the ports for a while: wait for them (two minutes at most).
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                running = new StubServer(port, adnpPort, Paths.get(seedFile == null ? seedPath() : seedFile));
                return running;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
                Thread.sleep(200);
            }
        }
    }

    /** Starts it with the seed in stubs/server/ at the ports the app's strings name. */
    public static StubServer start() throws Exception {
        return start(DEFAULT_HTTPS_PORT, seedPath());
    }

    public static synchronized void stop() {
        if (running != null) {
            running.https.stop(0);
            running.executor.shutdownNow();
            running.adnp.close();
            running.sip.close();
            running.media.close();
            running = null;
        }
    }

    public static synchronized StubServer current() {
        return running;
    }

    static int httpsPort() {
        StubServer s = running;
        return s == null ? DEFAULT_HTTPS_PORT : s.port;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTPS_PORT;
        String seed = args.length > 1 ? args[1] : seedPath();
        start(port, seed);
        System.out.println("agentto stub server: https://localhost:" + port + "/ and ADNP localhost:" + DEFAULT_ADNP_PORT
                + " (seed " + seed + ")");
        Thread.currentThread().join();
    }

    private static String seedPath() {
        return System.getProperty("agentto.stubs.server.seed", DEFAULT_SEED);
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("agentto.stubs.server.keystore", DEFAULT_KEYSTORE);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- RSA: the app encrypts with the public key it reads from key/public ----

    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
    }

    public PrivateKey privateKey() {
        return rsa.getPrivate();
    }

    /**
     * Decrypts what the app encrypted with the published key (RSA/ECB/PKCS1Padding): each
     * key-sized block of cipher text is decrypted and the results are joined.
     */
    public byte[] decrypt(byte[] cipherText) throws Exception {
        int block = (((java.security.interfaces.RSAPrivateKey) rsa.getPrivate()).getModulus().bitLength() + 7) / 8;
        if (cipherText.length == 0 || cipherText.length % block != 0)
            throw new javax.crypto.IllegalBlockSizeException("Cipher text is not a whole number of " + block + "-byte blocks");
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int offset = 0; offset < cipherText.length; offset += block)
            plain.write(decrypt(Arrays.copyOfRange(cipherText, offset, offset + block), "RSA/ECB/PKCS1Padding"));
        return plain.toByteArray();
    }

    public byte[] decrypt(byte[] cipherText, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        return cipher.doFinal(cipherText);
    }

    // ---- what a run may look at or add ----

    public String personIdForToken(String token) {
        synchronized (lock) {
            return state.tokens.get(token);
        }
    }

    /** Stores a push-to-talk audio file (the media peer's recording) served at media/audio/{file}. */
    public void putPttAudio(String file, byte[] audio) {
        synchronized (lock) {
            state.pttAudio.put(file, Base64.getEncoder().encodeToString(audio));
        }
    }

    /**
     * Queues a push message (the JSON PushDecoder reads) for a person: the device pulls it with its
     * next cloud-message status report (after a push RECEIVE, see PushStandIn).
     */
    public void queuePush(String personId, JSONObject message) {
        synchronized (lock) {
            List<JSONObject> list = state.pendingPushes.get(personId);
            if (list == null)
                state.pendingPushes.put(personId, list = new ArrayList<JSONObject>());
            list.add(message);
        }
    }

    /** Whether the person set "working now" in the organization (null when never set). */
    public Boolean workingOf(String personId, long organizationId) {
        synchronized (lock) {
            return state.working.get(personId + "/" + organizationId);
        }
    }

    /** The push registration ids of a person's registered devices. */
    public List<String> pushIdsOf(String personId) {
        synchronized (lock) {
            List<String> ids = new ArrayList<String>();
            for (JSONObject d : state.devices.values()) {
                if (personId.equals(d.optString("personId")))
                    ids.add(d.optString("pushDeviceId"));
            }
            return ids;
        }
    }

    /**
     * What the app has posted so far, for a run to check: registered devices, occurrences with
     * their initiatives, relationships, mail invitations, status reports, chats, sensing data, tasks,
     * the names of the push-to-talk audio files still stored, the push-to-talk commands received
     * ("sip") and sessions with their media ("pttSessions").
     */
    public JSONObject snapshot() throws JSONException {
        synchronized (lock) {
            JSONObject out = new JSONObject();
            JSONArray devices = new JSONArray();
            for (JSONObject d : state.devices.values())
                devices.put(new JSONObject(d.toString()));
            out.put("devices", devices);
            JSONArray occurrences = new JSONArray();
            for (Occurrence o : state.occurrences.values()) {
                JSONArray initiatives = new JSONArray();
                for (Initiative i : o.initiatives) {
                    initiatives.put(new JSONObject().put("InitiativeId", i.id).put("InitiativeType", i.type)
                            .put("PersonId", i.personId).put("Title", i.title).put("Data", i.data)
                            .put("MediaBytes", i.media == null ? 0 : i.media.size()).put("MediaComplete", i.mediaComplete)
                            .put("HasPicture", i.picture != null));
                }
                occurrences.put(new JSONObject().put("OccurrenceId", o.id).put("Family", o.family)
                        .put("CategoryId", o.categoryId).put("OccurrenceType", o.occurrenceType).put("Title", o.title)
                        .put("Status", o.status).put("Scope", o.scope).put("InitiatingPerson", o.initiatorId)
                        .put("Stakeholders", new JSONArray(o.stakeholders)).put("Initiatives", initiatives));
            }
            out.put("occurrences", occurrences);
            JSONArray relations = new JSONArray();
            for (Relation r : state.relations) {
                relations.put(new JSONObject().put("From", r.from).put("To", r.to).put("Level", r.level).put("Type", r.type)
                        .put("Confirmed", r.confirmed));
            }
            out.put("relationships", relations);
            JSONArray invitations = new JSONArray();
            for (MailInvitation i : state.mailInvitations)
                invitations.put(new JSONObject().put("From", i.from).put("Email", i.email).put("Name", i.name));
            out.put("mailInvitations", invitations);
            out.put("statusReports", new JSONArray(state.statusReports));
            out.put("chats", new JSONArray(state.chats));
            out.put("sensingData", new JSONArray(state.sensingData));
            out.put("tasks", new JSONArray(state.tasks.values()));
            out.put("pttAudio", new JSONArray(new java.util.TreeSet<String>(state.pttAudio.keySet())));
            sip.describe(out);
            return out;
        }
    }

    Object lock() {
        return lock;
    }

    ServerState state() {
        return state;
    }

    // ---- HTTP ----

    static final class Req {
        String method;
        List<String> segs;
        Map<String, String> query = new LinkedHashMap<String, String>();
        byte[] body;
        HttpExchange exchange;
        String personId;

        String seg(int i) {
            return i < segs.size() ? segs.get(i) : null;
        }

        boolean is(String m, int count) {
            return method.equals(m) && segs.size() == count;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JSONObject json() throws JSONException {
            String t = text().trim();
            return t.isEmpty() ? new JSONObject() : new JSONObject(t);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    static final class Reply {
        final int code;
        final byte[] body;
        final String type;

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }

        static Reply json(String text) {
            return new Reply(200, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Reply text(int code, String text) {
            return new Reply(code, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        static Reply html(String text) {
            return new Reply(200, text.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.exchange = ex;
            req.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            req.segs = new ArrayList<String>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty())
                    req.segs.add(URLDecoder.decode(s, "UTF-8"));
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null)
                parseForm(rawQuery, req.query);
            req.body = readAll(ex.getRequestBody());
            synchronized (lock) {
                reply = route(req);
            }
        } catch (Fail f) {
            reply = Reply.text(f.code, f.getMessage());
        } catch (Exception e) {
            reply = Reply.text(500, "Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // Error bodies are never empty: the app reads getErrorStream() with a Scanner.
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Req r) throws Exception {
        String root = r.seg(0);
        if (root == null)
            throw new Fail(404, "Not found");
        // Calls that need no token.
        if (root.equals("auth") && r.is("POST", 2) && r.seg(1).equals("token"))
            return login(r);
        // The geocode route is answered before the token check, and any key query parameter is
        // ignored. The Google Geocoding API, by contrast, refuses a request that lacks a valid
        // key.
        if (root.equals("geocode"))
            return geocode(r);
        if (root.equals("web") && (r.seg(1) == null || !r.seg(1).equals("completeRegistration")))
            return web(r);

        String token = r.header("access_token");
        if (token == null)
            token = r.query.get("access_token");
        // A POST the app sends in fixed-length streaming mode gets no error body with a 401 (the
        // JDK drops it), and the app reads that body: POSTs are refused with 403, which it treats
        // the same way (the token is invalidated and the call retried once).
        if (token == null || !state.tokens.containsKey(token))
            throw new Fail(r.method.equals("POST") ? 403 : 401, "Unauthorized");
        r.personId = state.tokens.get(token);

        switch (root) {
            case "web": return web(r);
            case "key": return publicKey(r);
            case "person": return person(r);
            case "relationship": return relationship(r);
            case "invitation": return invitation(r);
            case "occurrence":
                if ("media".equals(r.seg(1)))
                    return media(r);
                // fall through
            case "incident":
            case "coordination":
            case "advice":
                if ("progress".equals(r.seg(1)))
                    return progress(r);
                if ("initiative".equals(r.seg(1)))
                    return initiative(r);
                break;
            case "organization": return unitsNearby(r);
            case "personnel": return workerOrganizations(r);
            case "security": return security(r);
            case "version": return version(r);
            case "device": return device(r);
            case "dictionary": return dictionary(r);
            case "learning": return learning(r);
            case "media": return pttMedia(r);
            case "meetingtask": // the task page's actions (TaskOccurrenceHandler, meetingTaskServiceUrl)
            case "task": return task(r);
            case "employee": return employee(r);
            default:
        }
        throw new Fail(404, "Not found: " + r.segs);
    }

    // ---- sign-in ----

    private Reply login(Req r) throws Exception {
        Map<String, String> form = new LinkedHashMap<String, String>();
        parseForm(r.text(), form);
        JSONObject p = state.login(form.get("wrap_name"), form.get("wrap_password"));
        if (p == null)
            throw new Fail(401, "Unauthorized");
        String token = state.newToken();
        state.tokens.put(token, p.getString("PersonId"));
        return Reply.text(200, token);
    }

    private Reply web(Req r) throws Exception {
        String page = r.seg(1) == null ? "" : r.seg(1);
        switch (page) {
            case "register":
                return Reply.html("<html><body><h1>Register</h1><p>" + state.people.size() + " people registered.</p></body></html>");
            case "forgotPassword":
                return Reply.html("<html><body><h1>Forgot password</h1><form><input name='email'/></form></body></html>");
            case "completeRegistration": {
                JSONObject p = state.people.get(r.personId);
                return Reply.html("<html><body><h1>Complete registration</h1><p>" + escape(state.fullName(p)) + " &lt;"
                        + escape(p.optString("Email")) + "&gt;</p></body></html>");
            }
            case "o": {
                Occurrence o = state.occurrences.get(r.seg(2));
                if (o == null)
                    throw new Fail(404, "No such occurrence");
                return Reply.html("<html><body><h1>" + escape(o.title) + "</h1><p>" + escape(o.initiatorName) + ", "
                        + o.initiatives.size() + " initiatives</p></body></html>");
            }
            case "download":
                return Reply.html("<html><body><h1>Agentto " + escape(state.currentAppVersion) + "</h1></body></html>");
            default:
        }
        throw new Fail(404, "Not found");
    }

    private Reply publicKey(Req r) throws Exception {
        if (!r.is("GET", 2) || !r.seg(1).equals("public"))
            throw new Fail(404, "Not found");
        return Reply.json(new JSONObject().put("GetPublicKeyResult", publicKeyBase64()).toString());
    }

    // ---- person/ ----

    private JSONObject needPerson(String key) throws Fail {
        JSONObject p = state.person(key);
        if (p == null)
            throw new Fail(404, "No such person: " + key);
        return p;
    }

    private Reply person(Req r) throws Exception {
        String a = r.seg(1);
        if (r.is("GET", 4) && "people".equals(a) && "basic".equals(r.seg(3))) {
            JSONObject p = state.person(r.seg(2));
            if (p == null)
                return Reply.json("[]");
            JSONObject out = new JSONObject();
            out.put("PersonId", p.getString("PersonId"));
            out.put("Name", p.optString("Name"));
            out.put("Gender", p.optString("Gender", ""));
            out.put("UICultureName", p.optString("UICultureName", ""));
            long birthday = ServerState.birthdayMs(p.optString("Birthday", ""));
            if (birthday != Long.MIN_VALUE)
                out.put("Birthday", ServerState.wcfDate(birthday));
            out.put("Email", p.optString("Email", ""));
            if (state.position(p) != null)
                out.put("PersonPosition", state.position(p));
            out.put("PersonalSettings", new JSONObject().put("ReceiveBatteryNotifications",
                    p.optBoolean("ReceiveBatteryNotifications", false)).toString());
            out.put("SafetyMode", p.optInt("SafetyMode", 1)); // the app's SafetyMode: ALERT 0, NORMAL 1
            return Reply.json(out.toString());
        }
        if (r.is("GET", 2) && "GetNameAndThumbnailById".equals(a)) {
            JSONObject p = needPerson(r.query.get("personId"));
            byte[] thumb = state.thumbnail(p.getString("PersonId"));
            return Reply.json(new JSONArray().put(state.fullName(p))
                    .put(thumb == null ? "" : Base64.getEncoder().encodeToString(thumb)).toString());
        }
        if (r.is("POST", 4) && "people".equals(a) && "culture".equals(r.seg(3))) {
            JSONObject p = needPerson(r.seg(2));
            String culture = r.json().optString("culture", "");
            boolean changed = !culture.isEmpty();
            if (changed)
                p.put("UICultureName", culture);
            return Reply.json(new JSONObject().put("UpdatePersonCultureResult", changed).toString());
        }
        if (r.is("GET", 2) && ("GetPersonProfilePictureById".equals(a) || "GetProfilePictureThumbnailById".equals(a))) {
            JSONObject p = state.person(r.query.get("personId"));
            byte[] img = p == null ? null : "GetPersonProfilePictureById".equals(a)
                    ? state.photo(p.getString("PersonId")) : state.thumbnail(p.getString("PersonId"));
            return Reply.json(img == null ? "null" : JSONObject.quote(Base64.getEncoder().encodeToString(img)));
        }
        if (r.is("GET", 2) && "GetPersonFavoritePlacesById".equals(a)) {
            JSONObject p = needPerson(r.query.get("personId"));
            JSONArray out = new JSONArray();
            JSONArray places = p.optJSONArray("FavoritePlaces");
            for (int i = 0; places != null && i < places.length(); i++) {
                JSONObject f = places.getJSONObject(i);
                JSONObject place = new JSONObject().put("Label", f.optString("Label")).put("Radius", f.optDouble("Radius", 100.0));
                if (f.has("Latitude") && f.has("Longitude"))
                    place.put("Center", new JSONObject().put("Latitude", f.getDouble("Latitude")).put("Longitude", f.getDouble("Longitude")));
                else
                    place.put("Center", JSONObject.NULL);
                out.put(place);
            }
            return Reply.json(out.toString());
        }
        if (r.is("POST", 2) && "RegisterDevice".equals(a)) {
            JSONObject body = r.json();
            String deviceId = body.optString("deviceId", "");
            if (deviceId.isEmpty())
                throw new Fail(400, "deviceId missing");
            JSONObject p = needPerson(body.optString("personId"));
            if (!p.getString("PersonId").equals(r.personId))
                throw new Fail(403, "Not your profile");
            body.put("personId", p.getString("PersonId"));
            body.put("registeredAt", System.currentTimeMillis());
            state.devices.put(deviceId, body);
            if (!body.optString("phoneNumber", "").isEmpty())
                p.put("PhoneNumber", body.optString("phoneNumber"));
            return Reply.json("true");
        }
        if (r.method.equals("POST") && r.segs.size() == 6 && "person".equals(a) && "devices".equals(r.seg(3)) && "delete".equals(r.seg(5))) {
            JSONObject d = state.devices.get(r.seg(4));
            if (d == null || !d.optString("personId").equals(needPerson(r.seg(2)).getString("PersonId")))
                throw new Fail(404, "No such device");
            state.devices.remove(r.seg(4));
            return Reply.json("true");
        }
        if (r.is("POST", 4) && "person".equals(a) && "anticoactionitem".equals(r.seg(3))) {
            JSONObject p = needPerson(r.seg(2));
            JSONObject body = r.json();
            p.put("AntiCoactionItem", body.optString("antiCoactionItem", ""));
            if (!body.optString("antiCoactionGroup", "").isEmpty())
                p.put("AntiCoactionGroup", body.optString("antiCoactionGroup"));
            return Reply.json("true");
        }
        if (r.is("POST", 4) && "person".equals(a) && "settings".equals(r.seg(3))) {
            JSONObject p = needPerson(r.seg(2));
            JSONObject body = r.json();
            String key = body.optString("key", "");
            if (key.isEmpty())
                throw new Fail(400, "key missing");
            String value = body.optString("value", "");
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
                p.put(key, Boolean.parseBoolean(value.toLowerCase(Locale.ROOT)));
            else
                p.put(key, value);
            // The person's friends hear of the change (a Person push: their apps fetch that one relationship).
            for (Relation rel : state.relations)
                if (rel.confirmed && (rel.from.equals(p.getString("PersonId")) || rel.to.equals(p.getString("PersonId"))))
                    state.pushDataChange(rel.from.equals(p.getString("PersonId")) ? rel.to : rel.from, "Person", p.getString("PersonId"), "Update");
            return Reply.json("true");
        }
        throw new Fail(404, "Not found: " + r.segs);
    }

    // ---- relationship/ and invitation/ ----

    private JSONObject personView(String viewerId, JSONObject p, Relation rel) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("PersonId", p.getString("PersonId"));
        o.put("Email", p.optString("Email", ""));
        o.put("Name", p.optString("Name", ""));
        o.put("LastName", p.optString("LastName", ""));
        byte[] thumb;
        try {
            thumb = state.thumbnail(p.getString("PersonId"));
        } catch (IOException e) {
            thumb = null;
        }
        o.put("ProfilePicture", thumb == null ? JSONObject.NULL : Base64.getEncoder().encodeToString(thumb));
        o.put("CurrentActivity", p.optString("CurrentActivity", ""));
        // Only a confirmed inner-circle friend sees the position.
        boolean sharesPosition = rel != null && rel.confirmed && "InnerCircle".equals(rel.level);
        o.put("PersonPosition", sharesPosition && state.position(p) != null ? state.position(p) : JSONObject.NULL);
        o.put("PhoneNumber", p.optString("PhoneNumber", ""));
        o.put("LowBattery", p.optBoolean("LowBattery", false));
        o.put("Gender", p.optString("Gender", ""));
        // C = confirmed; anything else is read as an invitation (a pending request either way).
        o.put("Status", rel != null && rel.confirmed ? "C" : (rel != null && rel.from.equals(viewerId) ? "P" : "R"));
        o.put("RelationshipLevel", rel != null ? rel.level : "");
        o.put("RelationshipType", rel != null ? rel.type : "");
        return o;
    }

    private List<JSONObject> relationsOf(String pid, String level) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Relation rel : state.relations) {
            if (!rel.from.equals(pid) && !rel.to.equals(pid))
                continue;
            if (level != null && !level.equals(rel.level))
                continue;
            JSONObject other = state.people.get(rel.from.equals(pid) ? rel.to : rel.from);
            if (other != null)
                list.add(personView(pid, other, rel));
        }
        return list;
    }

    private Reply relationship(Req r) throws Exception {
        String a = r.seg(1);
        if (r.is("POST", 2) && "contacts".equals(a))
            return contactsUsingTheApp(r);
        if (r.is("GET", 4) && "relationships".equals(a)) {
            String pid = needPerson(r.seg(2)).getString("PersonId");
            String which = r.seg(3);
            if (which.equals("all")) {
                JSONArray out = new JSONArray();
                for (JSONObject o : relationsOf(pid, null))
                    out.put(o);
                for (MailInvitation inv : state.mailInvitations) {
                    if (inv.from.equals(pid)) {
                        out.put(new JSONObject().put("PersonId", "").put("Email", inv.email).put("Name", inv.name)
                                .put("Status", "I").put("RelationshipLevel", inv.level).put("RelationshipType", inv.type));
                    }
                }
                return Reply.json(out.toString());
            }
            JSONObject other = state.people.get(which);
            if (other != null && !other.getString("PersonId").equals(pid)) {
                // One person's relationship (Individual.fetchByRelationship wraps it in brackets).
                Relation rel = state.relation(pid, which);
                return Reply.json(rel == null ? "" : personView(pid, other, rel).toString());
            }
            boolean pending = "true".equalsIgnoreCase(r.query.get("returnPending"));
            StringBuilder joined = new StringBuilder();
            for (JSONObject o : relationsOf(pid, which)) {
                if (!pending && !"C".equals(o.optString("Status")))
                    continue;
                if (joined.length() > 0)
                    joined.append(',');
                joined.append(o.toString());
            }
            // Objects joined by commas without brackets: Individual.fetchByRelationship wraps them.
            return Reply.json(joined.toString());
        }
        if (r.is("GET", 2) && "GetInnerCircleIndividual".equals(a)) {
            String pid = needPerson(r.query.get("personId")).getString("PersonId");
            JSONObject friend = needPerson(r.query.get("friendId"));
            Relation rel = state.relation(pid, friend.getString("PersonId"));
            return Reply.json(personView(pid, friend, rel).toString());
        }
        if (r.is("POST", 4) && "people".equals(a) && "addmailfriend".equals(r.seg(3))) {
            String pid = needPerson(r.seg(2)).getString("PersonId");
            JSONObject body = r.json();
            String mail = body.optString("friendMail", "");
            String level = body.optString("shareLocation", "Trusty");
            JSONObject friend = state.person(mail);
            String type = body.optString("relatioshipType", friend == null ? "Friend_M" : state.friendType(friend.getString("PersonId")));
            JSONObject result = new JSONObject();
            if (friend == null) {
                MailInvitation inv = null;
                for (MailInvitation i : state.mailInvitations) {
                    if (i.from.equals(pid) && i.email.equalsIgnoreCase(mail))
                        inv = i;
                }
                if (inv == null) {
                    inv = new MailInvitation();
                    state.mailInvitations.add(inv);
                }
                inv.from = pid;
                inv.email = mail;
                inv.name = body.optString("friendName", mail);
                inv.level = level;
                inv.type = type;
                result.put("RequestFriendshipResult", 5); // InvitationSent
                result.put("PersonRelationship", JSONObject.NULL);
            } else {
                int code = requestFriendship(pid, friend.getString("PersonId"), level, type);
                result.put("RequestFriendshipResult", code);
                Relation rel = state.relation(pid, friend.getString("PersonId"));
                result.put("PersonRelationship", personView(pid, friend, rel));
            }
            return Reply.json(new JSONObject().put("RequestFriendshipMailResult", result).toString());
        }
        if (r.is("POST", 5) && "people".equals(a) && "relationships".equals(r.seg(3)) && "request".equals(r.seg(4))) {
            String pid = needPerson(r.seg(2)).getString("PersonId");
            JSONObject body = r.json();
            JSONObject friend = needPerson(body.optString("requestedId"));
            int code = requestFriendship(pid, friend.getString("PersonId"), body.optString("relationshipLevel", "Trusty"),
                    body.optString("relationshipType", state.friendType(friend.getString("PersonId"))));
            return Reply.json(new JSONObject().put("RequestFriendshipResult", code).toString());
        }
        if (r.is("POST", 6) && "people".equals(a) && "relationships".equals(r.seg(3))) {
            String pid = needPerson(r.seg(2)).getString("PersonId");
            String friendId = needPerson(r.seg(4)).getString("PersonId");
            Relation rel = state.relation(pid, friendId);
            if (rel == null)
                throw new Fail(404, "No such relationship");
            if ("delete".equals(r.seg(5))) {
                state.relations.remove(rel);
                state.pushDataChange(friendId, "Relationship", pid, "Delete");
                return Reply.json("true");
            }
            if ("update".equals(r.seg(5))) {
                JSONObject body = r.json();
                int requestType = body.optInt("requestType", 3);
                // The requested side updating a pending request accepts it.
                if (!rel.confirmed && rel.to.equals(pid))
                    rel.confirmed = true;
                if ((requestType & 1) != 0 && body.has("relationshipType"))
                    rel.type = body.optString("relationshipType");
                if ((requestType & 2) != 0 && body.has("relationshipLevel"))
                    rel.level = body.optString("relationshipLevel");
                state.pushDataChange(friendId, "Relationship", pid, "Update");
                return Reply.json("true");
            }
        }
        throw new Fail(404, "Not found: " + r.segs);
    }

    /** The posted contacts' e-mails ([{Email, Provider}]) that belong to people: [{Email, PersonId}]. */
    private Reply contactsUsingTheApp(Req r) throws Exception {
        JSONArray contacts = new JSONArray(r.text());
        JSONArray out = new JSONArray();
        for (int i = 0; i < contacts.length(); i++) {
            String email = contacts.getJSONObject(i).optString("Email");
            for (JSONObject p : state.people.values()) {
                if (!email.isEmpty() && email.equalsIgnoreCase(p.optString("Email")) && !p.getString("PersonId").equals(r.personId))
                    out.put(new JSONObject().put("Email", email).put("PersonId", p.getString("PersonId")));
            }
        }
        return Reply.json(out.toString());
    }

    /** RequestFriendshipResult: 0 RequestSent, 1 AlreadyFriends, 2 pending (requester), 3 pending (requested), 4 limit. */
    private int requestFriendship(String pid, String friendId, String level, String type) throws JSONException {
        if (pid.equals(friendId))
            return 1;
        Relation rel = state.relation(pid, friendId);
        if (rel != null) {
            if (rel.confirmed)
                return 1;
            return rel.from.equals(pid) ? 2 : 3;
        }
        int count = 0;
        for (Relation x : state.relations) {
            if (x.from.equals(pid) || x.to.equals(pid))
                count++;
        }
        if (count >= 50)
            return 4;
        rel = new Relation();
        rel.from = pid;
        rel.to = friendId;
        rel.level = level;
        rel.type = type;
        rel.confirmed = false;
        state.relations.add(rel);
        state.pushDataChange(friendId, "Relationship", pid, "Insert");
        return 0;
    }

    private Reply invitation(Req r) throws Exception {
        if (r.is("GET", 4) && "invitations".equals(r.seg(1))) {
            String pid = needPerson(r.seg(2)).getString("PersonId");
            for (MailInvitation inv : state.mailInvitations) {
                if (inv.from.equals(pid) && inv.email.equalsIgnoreCase(r.seg(3))) {
                    return Reply.json(new JSONObject().put("GuestUserName", inv.name).put("ShareLocation", inv.level)
                            .put("RelationshipType", inv.type).toString());
                }
            }
            throw new Fail(404, "No such invitation");
        }
        throw new Fail(404, "Not found: " + r.segs);
    }

    // ---- occurrences ----

    private Occurrence needOccurrence(String id) throws Fail {
        Occurrence o = state.occurrences.get(id);
        if (o == null)
            throw new Fail(404, "No such occurrence: " + id);
        return o;
    }

    private boolean concerns(Occurrence o, String pid) {
        if (o.initiatorId.equals(pid) || o.stakeholders.contains(pid))
            return true;
        Relation rel = state.relation(pid, o.initiatorId);
        return rel != null && rel.confirmed && ("PANIC".equals(o.occurrenceType) || "HELP".equals(o.occurrenceType));
    }

    private Reply progress(Req r) throws Exception {
        String family = r.seg(0);
        if (r.is("GET", 3) && "active".equals(r.seg(2))) {
            JSONArray out = new JSONArray();
            for (Occurrence o : state.occurrences.values()) {
                if (!ServerState.isActive(o) || !concerns(o, r.personId))
                    continue;
                JSONObject j = new JSONObject();
                j.put("OccurrenceId", o.id);
                j.put("EntryDate", ServerState.wcfDate(o.entryMs));
                j.put("TestTarget", o.testTarget);
                j.put("OccurrenceType", o.occurrenceType);
                JSONObject org = o.initiatingUnitId > 0 ? state.organizationOfUnit(o.initiatingUnitId) : null;
                j.put("OrganizationId", org == null ? JSONObject.NULL : String.valueOf(org.optLong("OrganizationId")));
                j.put("PersonName", o.initiatorName);
                j.put("PersonId", o.initiatorId);
                j.put("Scope", o.scope);
                j.put("Title", o.title);
                JSONObject target = o.targetUnitId > 0 ? state.unit(o.targetUnitId) : null;
                j.put("TargetOrganizationId", o.targetUnitId > 0 ? String.valueOf(o.targetUnitId) : JSONObject.NULL);
                j.put("TargetOrganizationName", target != null ? target.optString("OrganizationUnitName") : o.targetName == null ? JSONObject.NULL : o.targetName);
                j.put("CategoryId", o.categoryId);
                j.put("NotificationScope", 0);
                j.put("DispatcherOrganizationId", org == null ? 0 : org.optLong("OrganizationId"));
                j.put("DispatcherOrganizationUnitId", o.initiatingUnitId);
                out.put(j);
            }
            return Reply.json(out.toString());
        }
        if (r.is("POST", 3) && "occurrence".equals(r.seg(2))) {
            JSONObject body = r.json();
            JSONObject initiator = needPerson(body.optString("initiatorId", r.personId));
            int categoryId = body.optInt("occurrenceCategoryId", state.firstCategoryOf("GENERAL", 1));
            String position = body.optString("position", "");
            Occurrence o = state.createOccurrence(family, initiator, categoryId, body.optString("title", ""),
                    body.optString("description", ""), body.optInt("occScope", 1),
                    position.isEmpty() || position.equals("null") ? null : position,
                    body.optBoolean("isTest", false), body.optString("testTarget", ""),
                    ServerState.parseWcfDate(body.optString("entryDate", null), System.currentTimeMillis()));
            o.city = body.optString("city", "");
            o.administrativeArea = body.optString("administrativeArea", "");
            o.country = body.optString("country", "");
            o.targetUnitId = body.optLong("organizationUnitId", 0);
            o.targetName = body.optString("organizationName", null);
            Initiative creation = o.initiatives.get(0);
            JSONArray out = new JSONArray().put(creation.id).put(creation.entryMs).put(creation.title).put(o.id);
            if (body.optBoolean("returnOccurrenceData", false))
                out.put(new JSONObject().put("WebAddress", o.webAddress).put("AccessPassword", o.password).toString());
            return Reply.json(out.toString());
        }
        if (r.is("GET", 3)) {
            Occurrence o = needOccurrence(r.seg(2));
            JSONObject j = new JSONObject();
            j.put("AccessPassword", o.password);
            j.put("WebAddress", o.webAddress);
            j.put("OccurrenceCategoryId", o.categoryId);
            j.put("OccurrencePosition", o.position == null ? "{}" : o.position);
            j.put("Scope", o.scope);
            j.put("Status", o.status);
            j.put("EntryDate", ServerState.wcfDate(o.entryMs));
            j.put("Radius", o.radius);
            j.put("Title", o.title);
            j.put("Description", o.description);
            j.put("InitiatingPerson", o.initiatorId);
            j.put("InitiatorName", o.initiatorName);
            j.put("InitiatingOrganizationUnit", o.initiatingUnitId);
            j.put("Test", String.valueOf(o.test));
            return Reply.json(j.toString());
        }
        if (r.is("GET", 4) && "position".equals(r.seg(3))) {
            Occurrence o = needOccurrence(r.seg(2));
            JSONObject pos = o.position == null ? null : new JSONObject(o.position);
            if (pos == null || !pos.has("Latitude")) {
                // Not located yet: a negative precision makes the app ask again.
                JSONObject initiator = state.people.get(o.initiatorId);
                JSONObject last = initiator == null ? null : state.position(initiator);
                pos = last != null ? new JSONObject(last.toString()) : new JSONObject().put("Latitude", 0).put("Longitude", 0).put("Precision", -1);
            }
            if (!pos.has("Precision"))
                pos.put("Precision", pos.optDouble("Accuracy", 0));
            return Reply.json(pos.toString());
        }
        if (r.is("POST", 4)) {
            Occurrence o = needOccurrence(r.seg(2));
            JSONObject body = r.json();
            JSONObject sender = needPerson(body.optString("personId", r.personId));
            String data = body.optString("data", "");
            String kind = r.seg(3);
            JSONObject out = new JSONObject();
            Object error = JSONObject.NULL;
            Initiative i;
            switch (kind) {
                case "invitation": {
                    String invitedId = null;
                    try {
                        invitedId = new JSONObject(data).optString("PID", null);
                    } catch (JSONException notJson) {
                        // a group name: the whole group is invited
                    }
                    if (invitedId != null) {
                        JSONObject invited = state.person(invitedId);
                        if (invited == null)
                            error = String.valueOf(ServerState.UNKNOWN_FRIEND);
                        else if (o.stakeholders.contains(invited.getString("PersonId")))
                            error = String.valueOf(ServerState.STAKEHOLDER_ALREADY_NOTIFIED);
                        else if (state.devicesOf(invited.getString("PersonId")).isEmpty())
                            error = String.valueOf(ServerState.NO_FRIEND_DEVICE);
                        else
                            o.stakeholders.add(invited.getString("PersonId"));
                    }
                    String who = invitedId == null ? data : (state.person(invitedId) == null ? invitedId : state.fullName(state.person(invitedId)));
                    i = state.addInitiative(o, ServerState.OCCURRENCE_INVITATION, sender, data, state.fullName(sender) + " invited " + who, null, null, 0);
                    // A meeting's invitee hears of it as a meeting chat from the one who invited.
                    if (error == JSONObject.NULL && invitedId != null && "coordination".equals(o.family))
                        state.pushChat(sender, new JSONObject().put("To", state.person(invitedId).getString("PersonId"))
                                .put("Message", i.title).put("ChatType", "2"), i.entryMs, o.id);
                    // An advice's invitee hears of it as its Alert notification.
                    if (error == JSONObject.NULL && invitedId != null && "advice".equals(o.family))
                        state.pushAlert(o, state.person(invitedId).getString("PersonId"));
                    break;
                }
                case "description":
                    o.description = data;
                    i = state.addInitiative(o, ServerState.OCCURRENCE_DESCRIPTION, sender, data, state.fullName(sender) + " described the occurrence", null, null, 0);
                    break;
                case "leave":
                    o.stakeholders.remove(sender.getString("PersonId"));
                    i = state.addInitiative(o, ServerState.STAKEHOLDER_LEFT, sender, data, state.fullName(sender) + " left", null, null, 0);
                    break;
                default:
                    throw new Fail(404, "Not found: " + r.segs);
            }
            state.pushInitiative(o, i);
            out.put("InitiativeId", i.id);
            out.put("Milliseconds", i.entryMs);
            out.put("Title", i.title);
            out.put("Error", error);
            return Reply.json(out.toString());
        }
        throw new Fail(404, "Not found: " + r.segs);
    }

    private Reply initiative(Req r) throws Exception {
        if (!"initiatives".equals(r.seg(3)))
            throw new Fail(404, "Not found: " + r.segs);
        Occurrence o = needOccurrence(r.seg(2));
        if (r.is("GET", 4)) {
            String last = r.query.get("lastInitiativeId");
            int block = parseInt(r.query.get("blockSize"), 5);
            boolean mine = "true".equalsIgnoreCase(r.query.get("applyCurrentUserFilter"));
            int start = 0;
            if (last != null && !last.isEmpty()) {
                for (int k = 0; k < o.initiatives.size(); k++) {
                    if (o.initiatives.get(k).id.equals(last))
                        start = k + 1;
                }
            }
            JSONArray out = new JSONArray();
            for (int k = start; k < o.initiatives.size() && out.length() < block; k++) {
                Initiative i = o.initiatives.get(k);
                if (mine && !i.personId.equals(r.personId))
                    continue;
                JSONObject j = new JSONObject();
                j.put("InitiativeId", i.id);
                j.put("InitiativeType", i.type);
                j.put("EntryDate", ServerState.wcfDate(i.entryMs));
                j.put("PersonId", i.personId);
                j.put("StakeholderName", i.stakeholderName);
                j.put("Data", i.data);
                j.put("Title", i.title);
                if (i.latitude != null && i.longitude != null) {
                    j.put("Latitude", i.latitude.doubleValue());
                    j.put("Longitude", i.longitude.doubleValue());
                }
                if (i.organizationUnitId > 0)
                    j.put("OrganizationUnitId", i.organizationUnitId);
                out.put(j);
            }
            return Reply.json(out.toString());
        }
        if (r.is("GET", 6) && "picture".equals(r.seg(5))) {
            Initiative i = state.initiatives.get(r.seg(4));
            if (i == null || !i.occurrenceId.equals(o.id))
                throw new Fail(404, "No such initiative");
            return Reply.json(new JSONObject().put("Content", i.picture == null ? "" : i.picture).toString());
        }
        if (r.is("POST", 5)) {
            JSONObject body = r.json();
            String kind = r.seg(4);
            if (kind.equals("scope")) {
                o.scope = body.optInt("scope", o.scope);
                JSONObject sender = needPerson(r.personId);
                Initiative i = state.addInitiative(o, ServerState.OCCURRENCE_SCOPE, sender, String.valueOf(o.scope),
                        state.fullName(sender) + " changed the scope", null, null, 0);
                state.pushInitiative(o, i);
                return Reply.json(new JSONArray().put(i.id).put(i.entryMs).put(i.title).toString());
            }
            JSONObject sender = needPerson(body.optString("personId", r.personId));
            String name = state.fullName(sender);
            String data = body.optString("data", "");
            Double lat = body.has("latitude") ? body.optDouble("latitude") : null;
            Double lng = body.has("longitude") ? body.optDouble("longitude") : null;
            long unitId = body.optLong("organizationUnitId", 0);
            Initiative i;
            switch (kind) {
                case "text":
                    i = state.addInitiative(o, ServerState.MESSAGE, sender, data, data, lat, lng, unitId);
                    break;
                case "photo":
                    i = state.addInitiative(o, ServerState.PHOTO, sender, "", name + " sent a photo", lat, lng, unitId);
                    i.picture = data;
                    break;
                case "audio":
                    i = state.addInitiative(o, ServerState.AUDIO, sender, "", name + " sent an audio", lat, lng, unitId);
                    break;
                case "video":
                    i = state.addInitiative(o, ServerState.VIDEO, sender, "", name + " sent a video", lat, lng, unitId);
                    break;
                case "category": {
                    int categoryId = parseInt(data, o.categoryId);
                    o.categoryId = categoryId;
                    o.occurrenceType = state.categoryType(categoryId, o.family);
                    i = state.addInitiative(o, ServerState.OCCURRENCE_CATEGORY, sender, String.valueOf(categoryId),
                            name + " changed the category", lat, lng, unitId);
                    break;
                }
                case "finalization": {
                    String status = body.optString("occurrenceStatus", "");
                    o.status = statusOrdinal(status, ServerState.TERMINATED);
                    i = state.addInitiative(o, ServerState.OCCURRENCE_FINALIZATION, sender, status, name + " finalized the occurrence", lat, lng, unitId);
                    break;
                }
                case "confirmation":
                    if (!o.stakeholders.contains(sender.getString("PersonId")) && !o.initiatorId.equals(sender.getString("PersonId")))
                        o.stakeholders.add(sender.getString("PersonId"));
                    if (o.status == ServerState.OPEN)
                        o.status = ServerState.RUNNING;
                    i = state.addInitiative(o, ServerState.CONFIRMATION, sender, data, name + " confirmed", lat, lng, unitId);
                    break;
                case "publish": {
                    JSONObject where = data.isEmpty() ? new JSONObject() : new JSONObject(data);
                    o.city = where.optString("city", "");
                    o.administrativeArea = where.optString("administrativeArea", "");
                    o.country = where.optString("country", "");
                    o.scope = 3; // RECKONED
                    i = state.addInitiative(o, ServerState.OCCURRENCE_PUBLISH, sender, data, name + " published the occurrence"
                            + (o.city.isEmpty() ? "" : " in " + o.city), lat, lng, unitId);
                    break;
                }
                default:
                    throw new Fail(404, "Not found: " + r.segs);
            }
            state.pushInitiative(o, i);
            return Reply.json(new JSONArray().put(i.id).put(i.entryMs).put(i.title).toString());
        }
        throw new Fail(404, "Not found: " + r.segs);
    }

    private static int statusOrdinal(String status, int def) {
        String[] names = {"OPEN", "UNSOLVED", "RUNNING", "SOLVED", "CANCELED", "TERMINATED", "TEMPORARY"};
        int n = parseInt(status, -1);
        if (n >= 0 && n < names.length)
            return n;
        int k = Arrays.asList(names).indexOf(status.toUpperCase(Locale.ROOT));
        return k >= 0 ? k : def;
    }

    /** occurrence/media/{occId}/initiatives/{initId}: block upload (SOF/EOF headers) and download. */
    private Reply media(Req r) throws Exception {
        if (r.segs.size() != 5 || !"initiatives".equals(r.seg(3)))
            throw new Fail(404, "Not found: " + r.segs);
        Occurrence o = needOccurrence(r.seg(2));
        Initiative i = state.initiatives.get(r.seg(4));
        if (i == null || !i.occurrenceId.equals(o.id))
            throw new Fail(404, "No such initiative");
        if (r.method.equals("POST")) {
            if ("1".equals(r.header("SOF")) || i.media == null) {
                i.media = new ByteArrayOutputStream();
                i.mediaComplete = false;
            }
            i.media.write(r.body);
            String type = r.header("Content-type");
            if (type != null)
                i.mediaType = type;
            if ("1".equals(r.header("EOF")))
                i.mediaComplete = true;
            // The app checks the size echoed after ";#".
            return Reply.text(200, (i.mediaComplete ? "Complete" : "Received") + ";#" + r.body.length);
        }
        if (r.method.equals("GET")) {
            if (i.media == null || !i.mediaComplete)
                throw new Fail(404, "No media yet");
            return new Reply(200, i.media.toByteArray(), i.mediaType == null ? "application/octet-stream" : i.mediaType);
        }
        throw new Fail(405, "Method not allowed");
    }

    // ---- organizations, security, misc ----

    private Reply unitsNearby(Req r) throws Exception {
        if (!r.is("GET", 3) || !"organizationUnit".equals(r.seg(1)) || !"unitsnearby".equals(r.seg(2)))
            throw new Fail(404, "Not found: " + r.segs);
        final double lat = parseDouble(r.query.get("latitude"), 0);
        final double lng = parseDouble(r.query.get("longitude"), 0);
        double radius = parseDouble(r.query.get("radius"), 1000.0);
        int maxRows = parseInt(r.query.get("maxRows"), 10);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int k = 0; k < state.organizations.length(); k++) {
            JSONArray units = state.organizations.getJSONObject(k).optJSONArray("Units");
            for (int j = 0; units != null && j < units.length(); j++) {
                JSONObject u = units.getJSONObject(j);
                if (!u.has("Latitude") || !u.has("Longitude"))
                    continue;
                double d = ServerState.distance(lat, lng, u.getDouble("Latitude"), u.getDouble("Longitude"));
                if (d <= radius)
                    found.add(new JSONObject().put("OrganizationUnitName", u.optString("OrganizationUnitName"))
                            .put("OrganizationUnitId", u.optLong("OrganizationUnitId")).put("OrganizationDistance", d));
            }
        }
        Collections.sort(found, Comparator.comparingDouble(j -> j.optDouble("OrganizationDistance")));
        JSONArray out = new JSONArray();
        for (int k = 0; k < found.size() && k < maxRows; k++)
            out.put(found.get(k));
        return Reply.json(out.toString());
    }

    private Reply workerOrganizations(Req r) throws Exception {
        if (!r.is("GET", 2) || !"workerorganizations".equals(r.seg(1)))
            throw new Fail(404, "Not found: " + r.segs);
        JSONObject p = needPerson(r.query.get("personId"));
        String only = r.query.get("organizationId");
        JSONArray memberships = p.optJSONArray("Units");
        JSONArray out = new JSONArray();
        for (int k = 0; k < state.organizations.length(); k++) {
            JSONObject org = state.organizations.getJSONObject(k);
            if (only != null && !only.equals(String.valueOf(org.optLong("OrganizationId"))))
                continue;
            JSONArray units = org.optJSONArray("Units");
            JSONArray orgUnits = new JSONArray();
            for (int j = 0; units != null && j < units.length(); j++) {
                JSONObject u = units.getJSONObject(j);
                List<String> roles = null;
                for (int m = 0; memberships != null && m < memberships.length(); m++) {
                    JSONObject member = memberships.getJSONObject(m);
                    if (member.optLong("OrganizationUnitId") == u.optLong("OrganizationUnitId")) {
                        roles = new ArrayList<String>();
                        JSONArray rs = member.optJSONArray("Roles");
                        for (int q = 0; rs != null && q < rs.length(); q++)
                            roles.add(rs.getString(q));
                    }
                }
                if (roles == null)
                    continue;
                JSONObject unit = new JSONObject();
                unit.put("OrganizationUnitId", u.optLong("OrganizationUnitId"));
                unit.put("OrganizationUnitName", u.optString("OrganizationUnitName"));
                unit.put("Email", u.optString("Email", ""));
                unit.put("PhoneNumber", u.optString("PhoneNumber", ""));
                unit.put("UnitTypeId", u.optInt("UnitTypeId", -1));
                unit.put("OrganizationUnitLogo", Base64.getEncoder().encodeToString(
                        ServerState.avatar(u.optString("OrganizationUnitName"), 48)));
                for (String role : new String[] {"Administrator", "Attender", "Fieldworker", "Monitor", "Ombudsman"})
                    unit.put(role, roles.contains(role) ? 1 : 0);
                orgUnits.put(unit);
            }
            if (orgUnits.length() == 0)
                continue;
            out.put(new JSONObject().put("OrganizationId", org.optLong("OrganizationId"))
                    .put("OrganizationName", org.optString("OrganizationName"))
                    .put("OrganizationLogo", Base64.getEncoder().encodeToString(ServerState.avatar(org.optString("OrganizationName"), 64)))
                    .put("OrgUnits", orgUnits.toString()));
        }
        return Reply.json(out.toString());
    }

    private Reply security(Req r) throws Exception {
        if (r.is("GET", 2) && "GetAntiCoactionItemsByPerson".equals(r.seg(1))) {
            // The person's own group; while none is registered, the first group (any picture ends an incident then).
            String group = needPerson(r.query.get("personId")).optString("AntiCoactionGroup", "");
            if (group.isEmpty() && state.antiCoactionItems.length() > 0)
                group = state.antiCoactionItems.getJSONObject(0).optString("GroupName");
            JSONArray out = new JSONArray();
            for (int k = 0; k < state.antiCoactionItems.length(); k++) {
                JSONObject item = state.antiCoactionItems.getJSONObject(k);
                if (!group.equals(item.optString("GroupName")))
                    continue;
                String image = item.optString("Image", "");
                if (image.isEmpty())
                    image = Base64.getEncoder().encodeToString(ServerState.avatar(item.optString("ItemName"), 64));
                out.put(new JSONObject().put("ItemName", item.optString("ItemName")).put("GroupName", item.optString("GroupName"))
                        .put("Image", image));
            }
            return Reply.json(out.toString());
        }
        if (r.is("GET", 5) && "securityinfo".equals(r.seg(1)) && "device".equals(r.seg(3))) {
            JSONObject p = needPerson(r.seg(2));
            return Reply.json(new JSONObject().put("AntiCoactionGroup", p.optString("AntiCoactionGroup", ""))
                    .put("PanicTested", p.optBoolean("PanicTested", false)).toString());
        }
        throw new Fail(404, "Not found: " + r.segs);
    }

    private Reply version(Req r) throws Exception {
        if (!r.is("GET", 2) || !"CheckAppVersion".equals(r.seg(1)))
            throw new Fail(404, "Not found: " + r.segs);
        String deviceVersion = r.query.get("deviceVersion");
        boolean current = compareVersions(deviceVersion == null ? "" : deviceVersion, state.currentAppVersion) >= 0;
        return Reply.json(JSONObject.quote(current ? "" : state.downloadUrl));
    }

    private Reply device(Req r) throws Exception {
        if (r.is("POST", 4) && "appVersion".equals(r.seg(2))) {
            JSONObject d = state.devices.get(r.seg(1));
            if (d == null)
                throw new Fail(404, "No such device");
            d.put("appVersion", r.seg(3));
            return Reply.json("true");
        }
        if (r.is("GET", 3) && "qos".equals(r.seg(1)) && "testdownloadrate".equals(r.seg(2))) {
            StringBuilder sb = new StringBuilder("{\"package\":\"");
            for (int k = 0; k < 16000; k++)
                sb.append((char) ('a' + (k % 26)));
            return Reply.json(sb.append("\"}").toString());
        }
        if (r.is("POST", 3) && "qos".equals(r.seg(1)) && "testuploadrate".equals(r.seg(2))) {
            return Reply.json(String.valueOf(r.json().optString("package", "").length()));
        }
        throw new Fail(404, "Not found: " + r.segs);
    }

    private Reply dictionary(Req r) throws Exception {
        if (!r.is("GET", 1))
            throw new Fail(404, "Not found: " + r.segs);
        return Reply.json(new JSONObject().put("GetDictionaryResult", state.dictionary).toString());
    }

    private Reply learning(Req r) throws Exception {
        if (r.is("GET", 2) && "CheckLearningStatus".equals(r.seg(1)))
            return Reply.json(String.valueOf(state.learningStatus));
        if (r.is("POST", 2) && "SendSensingData".equals(r.seg(1))) {
            JSONObject body = r.json();
            if (state.learningStatus != 1)
                return Reply.json("false");
            body.put("personId", r.personId);
            state.sensingData.add(body);
            return Reply.json("true");
        }
        throw new Fail(404, "Not found: " + r.segs);
    }

    private Reply pttMedia(Req r) throws Exception {
        if (r.is("GET", 3) && "audio".equals(r.seg(1))) {
            String audio = state.pttAudio.get(r.seg(2));
            return Reply.json(audio == null ? "null" : JSONObject.quote(audio));
        }
        if (r.is("POST", 4) && "audio".equals(r.seg(1)) && "delete".equals(r.seg(3))) {
            return Reply.json(String.valueOf(state.pttAudio.remove(r.seg(2)) != null));
        }
        throw new Fail(404, "Not found: " + r.segs);
    }

    /** task/ or meetingtask/{Approve|Cancel|Complete|Reject|Update}: the task page's actions. */
    private Reply task(Req r) throws Exception {
        if (!r.is("POST", 2))
            throw new Fail(404, "Not found: " + r.segs);
        String action = r.seg(1);
        if (!Arrays.asList("Approve", "Cancel", "Complete", "Reject", "Update").contains(action))
            throw new Fail(404, "Not found: " + r.segs);
        JSONObject body = r.json();
        String taskId = body.optString("taskId", "");
        JSONObject t = state.tasks.get(taskId);
        if (t == null) {
            t = new JSONObject().put("taskId", taskId);
            state.tasks.put(taskId, t);
        }
        t.put("status", action);
        t.put("by", r.personId);
        if (body.has("taskProperties"))
            t.put("taskProperties", body.get("taskProperties"));
        return Reply.json("true");
    }

    /**
     * employee/organizations/{organizationId}: GET ?personId= gives {"Working":bool}; POST
     * {PersonId,OrganizationId,Working} sets it and answers true.
     */
    private Reply employee(Req r) throws Exception {
        if (!"organizations".equals(r.seg(1)) || r.seg(2) == null || r.segs.size() != 3)
            throw new Fail(404, "Not found: " + r.segs);
        String key = r.personId + "/" + r.seg(2);
        if (r.method.equals("GET")) {
            Boolean w = state.working.get(key);
            return Reply.json(new JSONObject().put("Working", w != null && w).toString());
        }
        if (!r.method.equals("POST"))
            throw new Fail(404, "Not found: " + r.segs);
        state.working.put(key, r.json().getBoolean("Working"));
        return Reply.json("true");
    }

    /** geocode/json?latlng=lat,lng: the reverse-geocoding answer for the nearest seeded place. */
    private Reply geocode(Req r) throws Exception {
        String latlng = r.query.get("latlng");
        if (latlng == null || !latlng.contains(","))
            return Reply.json(new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray()).toString());
        double lat = parseDouble(latlng.substring(0, latlng.indexOf(',')).trim(), Double.NaN);
        double lng = parseDouble(latlng.substring(latlng.indexOf(',') + 1).trim(), Double.NaN);
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        // Every seeded place is compared and the closest one always wins, with no distance limit,
        // so a point far from all of them still gets an OK answer holding exactly one result. The
        // Google Geocoding API, whose reply shape this copies, answers with the addresses actually
        // found at the point, often several. Each of its results also carries place_id and types,
        // which this reply leaves out.
        for (int k = 0; k < state.places.length(); k++) {
            JSONObject p = state.places.getJSONObject(k);
            double d = ServerState.distance(lat, lng, p.getDouble("Latitude"), p.getDouble("Longitude"));
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        if (best == null || Double.isNaN(lat) || Double.isNaN(lng))
            return Reply.json(new JSONObject().put("status", "ZERO_RESULTS").put("results", new JSONArray()).toString());
        JSONArray components = new JSONArray();
        addComponent(components, best.optString("Number"), best.optString("Number"), "street_number");
        addComponent(components, best.optString("Street"), best.optString("Street"), "route");
        addComponent(components, best.optString("Neighborhood"), best.optString("Neighborhood"), "neighborhood");
        addComponent(components, best.optString("City"), best.optString("City"), "locality");
        addComponent(components, best.optString("State"), best.optString("StateCode"), "administrative_area_level_1");
        addComponent(components, best.optString("Country"), best.optString("CountryCode"), "country");
        addComponent(components, best.optString("PostalCode"), best.optString("PostalCode"), "postal_code");
        String formatted = best.optString("Street") + ", " + best.optString("Number") + " - " + best.optString("Neighborhood")
                + ", " + best.optString("City") + " - " + best.optString("StateCode") + ", " + best.optString("Country");
        JSONObject result = new JSONObject().put("formatted_address", formatted).put("address_components", components)
                .put("geometry", new JSONObject().put("location",
                        new JSONObject().put("lat", best.getDouble("Latitude")).put("lng", best.getDouble("Longitude"))));
        return Reply.json(new JSONObject().put("status", "OK").put("results", new JSONArray().put(result)).toString());
    }

    private static void addComponent(JSONArray components, String longName, String shortName, String type) throws JSONException {
        if (longName == null || longName.isEmpty())
            return;
        components.put(new JSONObject().put("long_name", longName).put("short_name", shortName)
                .put("types", new JSONArray().put(type)));
    }

    // ---- helpers ----

    static void parseForm(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static double parseDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Compares dotted versions numerically ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? parseInt(x[k], 0) : 0;
            int q = k < y.length ? parseInt(y[k], 0) : 0;
            if (p != q)
                return p < q ? -1 : 1;
        }
        return 0;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
