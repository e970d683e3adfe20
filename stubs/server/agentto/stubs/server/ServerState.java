/*
 * Keeps the replacement server's data in memory: the constructor reads people, relationships,
 * organizations, categories and other lists from the seed JSON, and later requests add devices,
 * tokens, occurrences, initiatives, chats and reports to the same maps and lists, none of which
 * lock on their own. createOccurrence takes an id from the shared counter, picks a type from the
 * seeded categories or else from the family, and records the creation initiative before returning,
 * so the push methods can then reach the occurrence's followers. Each push method builds a
 * notification and hands it to push, which queues it under a person known to people in
 * pendingPushes and drops it for anyone else. Nothing is sent from here: AdnpPeer takes a person's
 * whole queue when that person's device sends a cloud-message report. finishIncidents ties these
 * together by terminating the person's active incidents, posting a finalization initiative on each
 * and telling their followers.
 */
package agentto.stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the replacement server knows: it starts from the seed file and changes with what the app
 * posts. All access goes through the StubServer's lock (one request at a time).
 */
final class ServerState {

    /** A relationship between two people; From is the one who asked. */
    static final class Relation {
        String from;
        String to;
        String level;
        String type;
        boolean confirmed;
    }

    /** An invitation by e-mail to someone the server does not know. */
    static final class MailInvitation {
        String from;
        String email;
        String name;
        String level;
        String type;
    }

    static final class Initiative {
        String id;
        String occurrenceId;
        int type;
        long entryMs;
        String personId;
        String stakeholderName;
        String data;
        String title;
        Double latitude;
        Double longitude;
        long organizationUnitId;
        String picture;
        ByteArrayOutputStream media;
        String mediaType;
        boolean mediaComplete;
    }

    static final class Occurrence {
        String id;
        String family;
        int categoryId;
        String occurrenceType;
        String title;
        String description;
        int scope;
        int status;
        long entryMs;
        String initiatorId;
        String initiatorName;
        long initiatingUnitId;
        boolean test;
        String testTarget;
        String position;
        String webAddress;
        String password;
        int radius;
        String city;
        String administrativeArea;
        String country;
        long targetUnitId;    // the organization unit a complaint is made to (0: none)
        String targetName;    // the organization's name as the user typed it, without a unit
        final List<String> stakeholders = new ArrayList<String>();
        final List<Initiative> initiatives = new ArrayList<Initiative>();
    }

    // MessageType ordinals the app reads back in InitiativeType.
    static final int MESSAGE = 0, PHOTO = 1, VIDEO = 2, AUDIO = 3, CONFIRMATION = 4, OCCURRENCE_CATEGORY = 5,
            OCCURRENCE_SCOPE = 6, OCCURRENCE_FINALIZATION = 9, OCCURRENCE_CREATION = 10, OCCURRENCE_PUBLISH = 13,
            OCCURRENCE_INVITATION = 17, STAKEHOLDER_LEFT = 18, OCCURRENCE_DESCRIPTION = 19;
    // OccurrenceScope ordinal of a silent panic.
    static final int SILENT = 5;
    // OccurrenceStatus ordinals.
    static final int OPEN = 0, UNSOLVED = 1, RUNNING = 2, TERMINATED = 5;
    // InvitationError ordinals.
    static final int UNKNOWN_FRIEND = 3, NO_FRIEND_DEVICE = 4, STAKEHOLDER_ALREADY_NOTIFIED = 7;

    final Map<String, JSONObject> people = new LinkedHashMap<String, JSONObject>();
    final Map<String, String> tokens = new HashMap<String, String>();
    final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
    final List<Relation> relations = new ArrayList<Relation>();
    final List<MailInvitation> mailInvitations = new ArrayList<MailInvitation>();
    final Map<String, Occurrence> occurrences = new LinkedHashMap<String, Occurrence>();
    final Map<String, Initiative> initiatives = new HashMap<String, Initiative>();
    final JSONArray organizations;
    final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
    final JSONArray antiCoactionItems;
    final JSONArray dictionary;
    final JSONArray places;
    final String currentAppVersion;
    final String downloadUrl;
    int learningStatus;
    final List<JSONObject> sensingData = new ArrayList<JSONObject>();
    final List<JSONObject> statusReports = new ArrayList<JSONObject>();
    final List<JSONObject> chats = new ArrayList<JSONObject>();
    final Map<String, String> pttAudio = new HashMap<String, String>();
    final Map<String, JSONObject> tasks = new LinkedHashMap<String, JSONObject>();
    // Push messages waiting for a person's device to pull them (a cloud-message status report).
    final Map<String, List<JSONObject>> pendingPushes = new HashMap<String, List<JSONObject>>();
    // "personId/organizationId" -> whether the person is working now in that organization.
    final Map<String, Boolean> working = new HashMap<String, Boolean>();
    final Map<String, byte[]> photos = new HashMap<String, byte[]>();
    private final AtomicLong ids = new AtomicLong(5000);
    private final SecureRandom random = new SecureRandom();

    ServerState(Path seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        JSONArray seedPeople = seed.optJSONArray("people");
        for (int i = 0; seedPeople != null && i < seedPeople.length(); i++) {
            JSONObject p = seedPeople.getJSONObject(i);
            people.put(p.getString("PersonId"), p);
            String photo = p.optString("Photo", "");
            photos.put(p.getString("PersonId"), photo.isEmpty() ? avatar(p.getString("Name"), 128) : Base64.getDecoder().decode(photo));
        }
        JSONArray seedRelations = seed.optJSONArray("relationships");
        for (int i = 0; seedRelations != null && i < seedRelations.length(); i++) {
            JSONObject r = seedRelations.getJSONObject(i);
            Relation rel = new Relation();
            rel.from = r.getString("From");
            rel.to = r.getString("To");
            rel.level = r.optString("Level", "Trusty");
            rel.type = r.optString("Type", friendType(rel.to));
            rel.confirmed = r.optBoolean("Confirmed", true);
            relations.add(rel);
        }
        organizations = seed.optJSONArray("organizations") != null ? seed.getJSONArray("organizations") : new JSONArray();
        JSONArray seedCategories = seed.optJSONArray("categories");
        for (int i = 0; seedCategories != null && i < seedCategories.length(); i++) {
            JSONObject c = seedCategories.getJSONObject(i);
            categories.put(c.getInt("CategoryId"), c.optString("OccurrenceType", "GENERAL"));
        }
        antiCoactionItems = seed.optJSONArray("antiCoactionItems") != null ? seed.getJSONArray("antiCoactionItems") : new JSONArray();
        dictionary = seed.optJSONArray("dictionary") != null ? seed.getJSONArray("dictionary") : new JSONArray();
        places = seed.optJSONArray("places") != null ? seed.getJSONArray("places") : new JSONArray();
        JSONObject version = seed.optJSONObject("appVersion");
        currentAppVersion = version != null ? version.optString("current", "") : "";
        downloadUrl = version != null ? version.optString("downloadUrl", "") : "";
        learningStatus = seed.optInt("learningStatus", 0);
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    String newPassword() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++)
            sb.append(letters.charAt(random.nextInt(letters.length())));
        return sb.toString();
    }

    /** A person by PersonId, user name or e-mail (the app first asks with the login name). */
    JSONObject person(String key) {
        if (key == null)
            return null;
        JSONObject p = people.get(key);
        if (p != null)
            return p;
        for (JSONObject q : people.values()) {
            if (key.equalsIgnoreCase(q.optString("UserName")) || key.equalsIgnoreCase(q.optString("Email")))
                return q;
        }
        return null;
    }

    JSONObject login(String name, String password) {
        JSONObject p = person(name);
        if (p != null && !p.optString("Password").isEmpty() && p.optString("Password").equals(password))
            return p;
        return null;
    }

    String fullName(JSONObject p) {
        String last = p.optString("LastName", "");
        return last.isEmpty() ? p.optString("Name") : p.optString("Name") + " " + last;
    }

    Relation relation(String a, String b) {
        for (Relation r : relations) {
            if ((r.from.equals(a) && r.to.equals(b)) || (r.from.equals(b) && r.to.equals(a)))
                return r;
        }
        return null;
    }

    List<JSONObject> devicesOf(String personId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject d : devices.values()) {
            if (personId.equals(d.optString("personId")))
                list.add(d);
        }
        return list;
    }

    /** Latitude/longitude of a person's last known position, or null. */
    JSONObject position(JSONObject p) {
        return p.optJSONObject("Position");
    }

    byte[] photo(String personId) {
        return photos.get(personId);
    }

    byte[] thumbnail(String personId) throws IOException {
        byte[] photo = photos.get(personId);
        if (photo == null)
            return null;
        BufferedImage source = ImageIO.read(new java.io.ByteArrayInputStream(photo));
        if (source == null)
            return photo;
        BufferedImage thumb = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.drawImage(source, 0, 0, 48, 48, null);
        g.dispose();
        return png(thumb);
    }

    /** A plain square picture whose colour comes from the name; used when the seed gives none. */
    static byte[] avatar(String name, int size) throws IOException {
        int h = name == null ? 0 : name.hashCode();
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, size, size);
        g.setColor(Color.WHITE);
        g.fillOval(size / 4, size / 8, size / 2, size / 2);
        g.fillRect(size / 6, (size * 2) / 3, (size * 2) / 3, size / 3);
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static long birthdayMs(String text) {
        if (text == null || text.isEmpty())
            return Long.MIN_VALUE;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(text).getTime();
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    static String wcfDate(long ms) {
        return "/Date(" + ms + ")/";
    }

    /** Milliseconds of a WCF date "/Date(ms[+zzzz])/", or the given default. */
    static long parseWcfDate(String text, long def) {
        if (text == null)
            return def;
        String s = text.replace("/Date(", "").replace(")/", "");
        int cut = s.indexOf('+', 1);
        if (cut < 0)
            cut = s.indexOf('-', 1);
        if (cut > 0)
            s = s.substring(0, cut);
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    String categoryType(int categoryId, String family) {
        String type = categories.get(categoryId);
        if (type != null)
            return type;
        if ("coordination".equals(family))
            return "MEETING";
        if ("advice".equals(family))
            return "ADVICE";
        if ("incident".equals(family))
            return "HELP";
        return "GENERAL";
    }

    int firstCategoryOf(String type, int def) {
        for (Map.Entry<Integer, String> e : categories.entrySet()) {
            if (e.getValue().equals(type))
                return e.getKey();
        }
        return def;
    }

    /** Creates an occurrence with its creation initiative. */
    Occurrence createOccurrence(String family, JSONObject initiator, int categoryId, String title, String description,
            int scope, String position, boolean test, String testTarget, long entryMs) {
        Occurrence o = new Occurrence();
        o.id = nextId();
        o.family = family;
        o.categoryId = categoryId;
        o.occurrenceType = categoryType(categoryId, family);
        o.title = title == null || title.isEmpty() ? o.occurrenceType : title;
        o.description = description == null ? "" : description;
        o.scope = scope;
        o.status = OPEN;
        o.entryMs = entryMs;
        o.initiatorId = initiator.optString("PersonId");
        o.initiatorName = fullName(initiator);
        o.test = test;
        o.testTarget = testTarget == null ? "" : testTarget;
        o.position = position;
        o.password = newPassword();
        o.webAddress = "https://localhost:" + StubServer.httpsPort() + "/web/o/" + o.id;
        o.radius = 500;
        occurrences.put(o.id, o);
        addInitiative(o, OCCURRENCE_CREATION, initiator, o.title, o.title, null, null, 0);
        return o;
    }

    Initiative addInitiative(Occurrence o, int type, JSONObject person, String data, String title, Double lat, Double lng,
            long unitId) {
        Initiative i = new Initiative();
        i.id = nextId();
        i.occurrenceId = o.id;
        i.type = type;
        i.entryMs = System.currentTimeMillis();
        i.personId = person.optString("PersonId");
        i.stakeholderName = fullName(person);
        i.data = data == null ? "" : data;
        i.title = title;
        i.latitude = lat;
        i.longitude = lng;
        i.organizationUnitId = unitId;
        o.initiatives.add(i);
        initiatives.put(i.id, i);
        return i;
    }

    /** Open, unsolved or running. */
    static boolean isActive(Occurrence o) {
        return o.status == OPEN || o.status == UNSOLVED || o.status == RUNNING;
    }

    JSONObject unit(long unitId) {
        for (int i = 0; i < organizations.length(); i++) {
            JSONObject org = organizations.optJSONObject(i);
            JSONArray units = org.optJSONArray("Units");
            for (int j = 0; units != null && j < units.length(); j++) {
                if (units.optJSONObject(j).optLong("OrganizationUnitId") == unitId)
                    return units.optJSONObject(j);
            }
        }
        return null;
    }

    JSONObject organizationOfUnit(long unitId) {
        for (int i = 0; i < organizations.length(); i++) {
            JSONObject org = organizations.optJSONObject(i);
            JSONArray units = org.optJSONArray("Units");
            for (int j = 0; units != null && j < units.length(); j++) {
                if (units.optJSONObject(j).optLong("OrganizationUnitId") == unitId)
                    return org;
            }
        }
        return null;
    }

    // ---- pushes formed from what people do (the JSON PushDecoder reads), pulled by the addressee ----

    void push(String personId, JSONObject message) {
        if (personId == null || !people.containsKey(personId))
            return;
        List<JSONObject> list = pendingPushes.get(personId);
        if (list == null)
            pendingPushes.put(personId, list = new ArrayList<JSONObject>());
        list.add(message);
    }

    /** The app's key for a friend of that person's gender (relationship_types_keys_*). */
    String friendType(String personId) {
        JSONObject p = people.get(personId);
        return p != null && "F".equals(p.optString("Gender")) ? "Friend_F" : "Friend_M";
    }

    /** Whom a person's panic or help request reaches: the confirmed inner circle. */
    List<String> innerCircle(String personId) {
        List<String> list = new ArrayList<String>();
        for (Relation r : relations) {
            if (r.confirmed && "InnerCircle".equals(r.level) && (r.from.equals(personId) || r.to.equals(personId)))
                list.add(r.from.equals(personId) ? r.to : r.from);
        }
        return list;
    }

    /** Who follows an occurrence: its initiator, its stakeholders and, for a panic or help, the initiator's inner circle. */
    List<String> followers(Occurrence o) {
        List<String> list = new ArrayList<String>();
        list.add(o.initiatorId);
        for (String s : o.stakeholders)
            if (!list.contains(s))
                list.add(s);
        if (isIncident(o))
            for (String s : innerCircle(o.initiatorId))
                if (!list.contains(s))
                    list.add(s);
        return list;
    }

    static boolean isIncident(Occurrence o) {
        return "PANIC".equals(o.occurrenceType) || "HELP".equals(o.occurrenceType);
    }

    /** The OccurrenceType name a push about the occurrence carries. */
    static String pushType(Occurrence o) {
        return isIncident(o) ? "Panic" : "MEETING".equals(o.occurrenceType) ? "Coordination" : "Occurrence";
    }

    JSONObject sender(JSONObject data, JSONObject person) throws JSONException {
        return data.put("SenderId", person.optString("PersonId")).put("SenderName", fullName(person)).put("SenderType", "Person");
    }

    static JSONObject pushPosition(JSONObject pos) throws JSONException {
        if (pos == null)
            return null;
        return new JSONObject().put("Latitude", pos.optDouble("Latitude")).put("Longitude", pos.optDouble("Longitude"))
                .put("Precision", pos.optDouble("Precision", pos.optDouble("Accuracy", 0)));
    }

    /** A chat sent over ADNP, as ChatMessageService reads it: from the sender, to its addressee. */
    void pushChat(JSONObject from, JSONObject chat, long when, String groupId) throws JSONException {
        String to = chat.optString("To");
        Relation rel = relation(from.optString("PersonId"), to);
        JSONObject data = new JSONObject().put("$type", "ChatNotification").put("DataType", "C")
                .put("IndividualId", from.optString("PersonId")).put("SenderId", from.optString("PersonId"))
                .put("SenderName", from.optString("Name")).put("Sender", from.optString("LastName"))
                .put("Message", chat.optString("Message")).put("Comment", chat.optString("MediaType", "T"))
                .put("FileName", chat.optString("MediaFileName", "")).put("ChatType", StubServer.parseInt(chat.optString("ChatType"), 0))
                .put("Title", rel != null && rel.confirmed ? "I" : "C").put("ContextualData", new JSONObject());
        JSONObject message = new JSONObject().put("MessageType", "Information").put("$type", "InformationMessage").put("Type", "Chat")
                .put("Timestamp", when).put("NotificationData", data);
        if (groupId != null)
            message.put("GroupId", groupId);
        if (StubServer.parseInt(chat.optString("ChatType"), 0) != 3 /* PROFESSIONAL */) {
            push(to, message);
            return;
        }
        // A unit's chat (To the unit's id) reaches the unit's other members, with the organization
        // and the unit as ValidFrom and ValidUntil (ChatMessageService stores them as the chat's).
        long unitId = StubServer.parseInt(to, 0);
        JSONObject org = organizationOfUnit(unitId);
        message.put("ValidFrom", org == null ? 0 : org.optLong("OrganizationId")).put("ValidUntil", unitId);
        for (JSONObject p : people.values()) {
            JSONArray units = p.optJSONArray("Units");
            for (int i = 0; units != null && i < units.length(); i++)
                if (units.optJSONObject(i).optLong("OrganizationUnitId") == unitId
                        && !p.optString("PersonId").equals(from.optString("PersonId")))
                    push(p.optString("PersonId"), message);
        }
    }

    /**
     * An advice's invitee, who does not follow it yet: the Alert notification (initiator and title,
     * as the setup download's Alert item shows them), which lets the app open the advice.
     */
    void pushAlert(Occurrence o, String personId) throws JSONException {
        JSONObject data = sender(new JSONObject().put("DataType", "N"), people.get(o.initiatorId)).put("SubPosition", o.scope);
        push(personId, new JSONObject().put("MessageType", "Information").put("Type", "Alert").put("StatusType", "StatusInitiation")
                .put("GroupId", o.id).put("Title", o.title).put("Scope", "PERSONAL").put("Timestamp", o.entryMs).put("RepeatCount", 1)
                .put("NotificationData", data));
    }

    /** A panic or help request: the Panic notification to the person's inner circle. */
    void pushPanic(Occurrence o, JSONObject person) throws JSONException {
        JSONObject data = sender(new JSONObject().put("DataType", "N"), person).put("SubPosition", o.scope);
        if (o.position != null)
            data.put("Position", pushPosition(new JSONObject(o.position)));
        for (String pid : innerCircle(o.initiatorId)) {
            push(pid, new JSONObject().put("MessageType", "Information").put("Type", "Panic").put("StatusType", "StatusInitiation")
                    .put("GroupId", o.id).put("Title", o.title).put("Scope", "PERSONAL").put("Timestamp", o.entryMs)
                    .put("Sound", "HELP".equals(o.occurrenceType) ? "siren" : "incident").put("RepeatCount", 3).put("Period", 10)
                    .put("NotificationData", data));
        }
    }

    /** A position the person reports while an incident of theirs is open: PositionOnly to its followers. */
    void pushPositionOnly(JSONObject person, JSONObject pos) throws JSONException {
        for (Occurrence o : occurrences.values()) {
            if (!isActive(o) || !isIncident(o) || !o.initiatorId.equals(person.optString("PersonId")))
                continue;
            JSONObject data = sender(new JSONObject().put("DataType", "P"), person).put("Position", pushPosition(pos));
            for (String pid : followers(o)) {
                if (!pid.equals(o.initiatorId))
                    push(pid, new JSONObject().put("MessageType", "Information").put("Type", "Panic").put("StatusType", "PositionOnly")
                            .put("GroupId", o.id).put("Scope", "PERSONAL").put("Timestamp", System.currentTimeMillis())
                            .put("NotificationData", data));
            }
        }
    }

    /** An initiative posted on an occurrence: to its followers but the one who posted it. */
    void pushInitiative(Occurrence o, Initiative i) throws JSONException {
        String identityType = i.data;
        String invitedId = null;
        if (i.type == OCCURRENCE_INVITATION) {
            // The receiver reads the invited stakeholder as STKTP/STKID/STKNM.
            JSONObject invited = null;
            try {
                invited = person(new JSONObject(i.data).optString("PID", null));
            } catch (JSONException notJson) {
                // a group invited
            }
            if (invited != null) {
                invitedId = invited.optString("PersonId");
                identityType = new JSONObject().put("STKTP", "P").put("STKID", invitedId).put("STKNM", fullName(invited)).toString();
            }
        }
        JSONObject data = new JSONObject().put("$type", "InitiativeNotification").put("DataType", "I").put("SenderId", i.personId)
                .put("SenderName", i.stakeholderName).put("SenderType", "Person").put("IdentityId", i.id)
                .put("IdentityType", identityType).put("InitiativeType", i.type).put("SubPosition", o.scope);
        if (i.latitude != null && i.longitude != null)
            data.put("Position", new JSONObject().put("Latitude", i.latitude.doubleValue()).put("Longitude", i.longitude.doubleValue()));
        for (String pid : followers(o)) {
            // The one invited, not knowing the occurrence yet, hears of it otherwise (a meeting chat, an advice's Alert).
            if (!pid.equals(i.personId) && !pid.equals(invitedId))
                push(pid, new JSONObject().put("MessageType", "Information").put("Type", pushType(o))
                        .put("StatusType", isActive(o) ? "StatusActive" : "StatusInactive").put("GroupId", o.id).put("Title", i.title)
                        .put("Scope", "PERSONAL").put("Timestamp", i.entryMs).put("NotificationData", data));
        }
    }

    /**
     * A device back to Normal with the person's anti-coaction picture (any picture while none is
     * registered) finishes the person's open panic or help occurrences and tells their followers;
     * when one of them was silent, the person's own device is told to leave the silent emergency.
     */
    void finishIncidents(JSONObject person, String picture) throws JSONException {
        String registered = person.optString("AntiCoactionItem", "");
        if (picture == null || picture.isEmpty() || picture.equals("null") || (!registered.isEmpty() && !registered.equals(picture)))
            return;
        boolean silent = false;
        for (Occurrence o : occurrences.values()) {
            if (!isActive(o) || !isIncident(o) || !o.initiatorId.equals(person.optString("PersonId")))
                continue;
            o.status = TERMINATED;
            silent |= o.scope == SILENT;
            pushInitiative(o, addInitiative(o, OCCURRENCE_FINALIZATION, person, "TERMINATED",
                    fullName(person) + " finalized the occurrence", null, null, 0));
        }
        if (silent) // the SecurityLevel push SilentPanicStateMachineReceiver reads
            push(person.optString("PersonId"), new JSONObject().put("MessageType", "SecurityLevel")
                    .put("SecurityLevel", "EXIT_SILENT_EMERGENCY"));
    }

    /** A relationship or invitation change, as the DataChange push RelationshipChangedReceiver reads. */
    void pushDataChange(String personId, String entity, String entityId, String operation) throws JSONException {
        push(personId, new JSONObject().put("MessageType", "DataChange").put("Entity", entity).put("EntityId", entityId)
                .put("Operation", operation));
    }
}
