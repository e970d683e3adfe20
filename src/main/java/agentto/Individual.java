/*
 * Keeps a local SQLite table of contacts, each row one Individual entity whose @Label fields map
 * to columns through DatabaseHelper. fetchAll and fetchByRelationship download JSON from the
 * relationship web service and pass it to synchronizeAll. synchronizeAll converts each object with
 * toContentValues, updates or inserts its row, and can delete rows missing from the list. Static
 * finders read rows back as entities ordered by Name. Positions are held as JSON strings with
 * lazily parsed Position2 caches, split into an address-resolved slot and a without-address slot;
 * promotePositionWithoutAddress moves a position into the resolved slot once its address resolves,
 * then saves.
 */
package agentto;

import agentto.application.R;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(getDatabaseName = "Relationship", getTableName = "Individual")
public class Individual extends DatabaseHelper {
    public static String sDatabaseName = "Relationship";
    public static String sTableName = "Individual";

    public static Object individualLock = new Object();

    @Label(text = "IndividualId")
    @Caption(text = "UNIQUE")
    private String IndividualId;

    @Label(text = "Name")
    private String name;

    @Label(text = "LastName")
    private String lastName;

    @Label(text = "Email")
    private String email;

    @Label(text = "Status")
    private IndividualStatus status;

    @Label(text = "Photo")
    private byte[] photo;

    @Label(text = "RelationshipLevel")
    private RelationshipLevel relationshipLevel;

    @Label(text = "RelationshipType")
    private String relationshipType;

    @Label(text = "CurrentActivity")
    private String currentActivity;

    @Label(text = "ContactId")
    private String contactId;

    @Label(text = "Position")
    private String position;
    private Position2 positionObject;

    @Label(text = "PositionWithoutAddress")
    private String positionWithoutAddress;
    /**
     * Parsed cache of positionWithoutAddress, filled by getPositionWithoutAddressObject and kept
     * in step by setPosition.
     */
    private Position2 positionWithoutAddressObject;

    @Label(text = "Phone")
    private String phone;

    @Label(text = "Gender")
    private String gender;

    @Label(text = "LowBattery")
    private Boolean lowBattery;

    @Label(text = "AwaitingPosition")
    private Boolean awaitingPosition;

    @Label(text = "NewInteraction")
    @Caption(text = "DEFAULT 'A_NEVER_INTERACTED'")
    private InteractionState newInteraction;

    @Label(text = "LastInteractionDate")
    private Date lastInteractionDate;

    public Individual(Context context) {
        super(context);
    }

    /**
     * The id is quoted with sqlEscapeString, which doubles any single quote; a null id becomes the
     * text 'null' through String.valueOf and is matched literally.
     */
    public static Individual getByIndividualId(Context context, String individualId) {
        Individual i = findFirstAsc(context, Individual.class, "IndividualId=" + DatabaseUtils.sqlEscapeString(String.valueOf(individualId)), null);
        return i;
    }

    /**
     * Uses the same escaping as getByIndividualId, and the match is plain SQL equality on the
     * stored text.
     */
    public static Individual getByEmail(Context context, String email) {
        Individual i = findFirstAsc(context, Individual.class, "Email = " + DatabaseUtils.sqlEscapeString(String.valueOf(email)), null);
        return i;
    }

    public String getIndividualId() {
        return this.IndividualId;
    }

    public Boolean getLowBattery() {
        return lowBattery;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRelationshipType() {
        return relationshipType;
    }

    public void setRelationshipType(String relationshipType) {
        this.relationshipType = relationshipType;
    }

    public void setLowBattery(Boolean lowBattery) {
        this.lowBattery = lowBattery;
    }

    /**
     * Builds an IN filter from the ids; a null or empty list leaves the filter null, which findAll
     * receives just as getAll passes it.
     */
    public static LinkedList getByIndividualIds(Context context, ArrayList individualId) {
        String whereClause = null;
        if (individualId != null && individualId.size() > 0) {
            String sql = "IndividualId IN (";

            // Each element is unboxed as an Integer, so the list must hold Integers; any other
            // element type throws ClassCastException here.
            for (int iId : (ArrayList<Integer>) individualId) {
                sql += "'" + iId + "',";
            }

            // Drops the comma left after the last id.
            if (sql.endsWith(",")) {
                sql = sql.substring(0, sql.length() - 1);
            }

            // Closes the list, so ids 3 and 7 give IndividualId IN ('3','7').
            whereClause = sql += ")";
        }

        return findAll(context, Individual.class, whereClause, "Name");
    }

    public static LinkedList getAll(Context context) {
        return findAll(context, Individual.class, null, "Name");
    }

    public static LinkedList getInnerCircle(Context context) {
        // Matches the enum constant's name as stored text, here InnerCircle; getTrusty does the
        // same with Trusty.
        String whereClause = " RelationshipLevel = '" + RelationshipLevel.InnerCircle.toString() + "'";
        return findAll(context, Individual.class, whereClause, "Name");
    }

    public static LinkedList getTrusty(Context context) {
        String whereClause = " RelationshipLevel = '" + RelationshipLevel.Trusty.toString() + "'";
        return findAll(context, Individual.class, whereClause, "Name");
    }

    public void setIndividualId(String individualId) {
        this.IndividualId = individualId;
    }

    public String getName3() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public RelationshipLevel getRelationshipLevel() {
        return relationshipLevel;
    }

    public void setRelationshipLevel(RelationshipLevel relationshipLevel) {
        this.relationshipLevel = relationshipLevel;
    }

    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    /**
     * Returns the cached object first; otherwise it parses the stored JSON once and caches the
     * result. With no stored position it returns null.
     */
    public Position2 getPositionObject() {
        if (this.positionObject != null) {
            return this.positionObject;
        }

        try {
            if (this.position == null) {
                return null;
            }

            // When parsing fails, the error is logged and the cache stays null, so null is
            // returned and the next call parses again. An empty stored string, as toContentValues
            // writes for a missing position, fails this way.
            this.positionObject = Position2.fromJson(new JSONObject(this.position));
        } catch (JSONException ex) {
            Logger.error("Individual", "Error getting position: " + ex.getMessage());
        }
        return this.positionObject;
    }

    /**
     * Sets the position of the current Individual.
     *
     * @param p         Position object to store.
     * @param forceUnsetResolvedPosition If true, sets the current position value to null so no resolved position will existe anymore.
     * */
    public void setPosition(Position2 p, boolean forceUnsetResolvedPosition) {
        // Each branch sets the labelled string field together with its cached object, because the
        // getters return the cache before looking at the string.
        if (p != null) {
            if (p.isAddressResolved()) {
                // User has a resolved position
                positionWithoutAddress = null;
                this.positionWithoutAddressObject = null;

                this.positionObject = p;
                position = p.toJsonWithAddressInformation();
            } else {
                // Without the flag, an older resolved position is kept alongside the new
                // unresolved one, so getPositionObject still returns it.
                if (forceUnsetResolvedPosition) {
                    position = null;
                    positionObject = null;
                }

                // User has a non-resolved position
                this.positionWithoutAddressObject = p;
                positionWithoutAddress = p.toJsonWithAddressInformation();
            }
        } else {
            // force reset
            position = null;
            positionObject = null;

            positionWithoutAddress = null;
            this.positionWithoutAddressObject = null;
        }
    }

    /**
     * Same lazy parse-and-cache as getPositionObject, over positionWithoutAddress; a parse failure
     * is logged and returns null.
     */
    public Position2 getPositionWithoutAddressObject() {
        if (this.positionWithoutAddressObject != null) {
            return this.positionWithoutAddressObject;
        }

        try {
            if (this.positionWithoutAddress == null) {
                return null;
            }

            this.positionWithoutAddressObject = Position2.fromJson(new JSONObject(this.positionWithoutAddress));
        } catch (JSONException ex) {
            Logger.error("Individual", "Error getting position without address: " + ex.getMessage());
        }
        return this.positionWithoutAddressObject;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public InteractionState getNewInteraction() {
        return newInteraction;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Date getLastInteractionDate() {
        return lastInteractionDate;
    }

    public void setLastInteractionDate(Date lastInteractionDate) {
        this.lastInteractionDate = lastInteractionDate;
    }

    public void setNewInteraction(InteractionState newInteraction) {
        this.newInteraction = newInteraction;
    }

    public IndividualStatus getStatus() {
        return status;
    }

    public void setStatus(IndividualStatus status) {
        this.status = status;
    }

    public Boolean getAwaitingPosition() {
        return awaitingPosition;
    }

    public void setAwaitingPosition(Boolean awaitingPosition) {
        this.awaitingPosition = awaitingPosition;
    }

    /**
     * Returns true when the whole list was written and false when anything threw, including
     * malformed JSON or an object toContentValues could not convert. The database is closed in
     * every case, also after the early return for an empty list.
     */
    public static Boolean synchronizeAll(String list, boolean deleteNonExisting, Context c) {
        Boolean result = true;

        SQLiteDatabase db = null;
        try {
            Individual i = new Individual(c);
            db = DatabaseHelper.openDatabase(c, sDatabaseName, Context.MODE_PRIVATE, null);
            // Stored ids are read once before the loop and are not refreshed by inserts made
            // during it.
            ArrayList individualIds = Individual.getIndividualIds(c, db);

            // The delete statement grows by one escaped id per element and runs only when
            // deleteNonExisting is true.
            StringBuffer usersToDelete = new StringBuffer("DELETE FROM " + Individual.sTableName + " WHERE IndividualId NOT IN (");
            JSONArray jsonList = new JSONArray(list);

            // An empty array clears the whole table and returns true, whatever deleteNonExisting
            // says.
            if (jsonList.length() == 0) {
                db.execSQL("DELETE FROM " + Individual.sTableName);
                return true;
            }

            for (int j = 0; j < jsonList.length(); j++) {
                JSONObject u = (JSONObject) jsonList.get(j);

                ContentValues cv = Individual.toContentValues(u);
                String userId = cv.getAsString("IndividualId");

                // Existing ids are updated and new ones inserted. Update rewrites only the columns
                // present in cv, so fields that toContentValues left out keep their stored values.
                if (individualIds.contains(userId)) {
                    db.update(Individual.sTableName, cv, "IndividualId = ?", new String[]{userId});
                } else {
                    db.insert(Individual.sTableName, null, cv);
                }

                usersToDelete.append(DatabaseUtils.sqlEscapeString(userId) + ",");
            }

            // The last character is '(' only when no id was appended; otherwise the trailing comma
            // is removed, giving for ids a and b: DELETE FROM Individual WHERE IndividualId NOT IN
            // ('a','b');
            if (deleteNonExisting && usersToDelete.charAt(usersToDelete.length() - 1) != '(') {
                usersToDelete.deleteCharAt(usersToDelete.length() - 1);
                db.execSQL(usersToDelete.append(");").toString());
            }
        } catch (Exception ex) {
            Logger.error("Individual", "Individual " + ex.toString());
            // No transaction wraps the loop, so rows written before the failure stay written.
            result = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * Inserts one row without checking for an existing id. Returns false only when opening or
     * inserting throws; an object that toContentValues cannot convert is skipped and true is still
     * returned.
     */
    public static Boolean insertFromJson(Context context, JSONObject friend) {
        Boolean result = true;
        SQLiteDatabase db = null;
        ContentValues contentValues = new ContentValues();
        try {
            db = DatabaseHelper.openDatabase(context, Individual.sDatabaseName, Context.MODE_PRIVATE, null);
            contentValues = Individual.toContentValues(friend);
            if (contentValues != null)
                db.insert(Individual.sTableName, null, contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * Turns one server JSON object into column values, treating empty text or the literal "null"
     * as absent. Several fields, such as Name, Phone and Gender, are then left out of the result,
     * while LastName and CurrentActivity are written as empty strings.
     */
    private static ContentValues toContentValues(JSONObject json) {
        ContentValues c = new ContentValues();
        try {
            String email = json.optString("Email");
            c.put("Email", email);

            // getString throws when PersonId is missing, which makes the whole result null; an
            // empty or "null" id falls back to the email.
            String personId = json.getString("PersonId");
            if (personId == null || personId.equals("") || personId.equals("null")) {
                personId = email;
            }
            c.put("IndividualId", personId);

            String name = json.optString("Name");
            if (name == null || name.equals("") || name.equals("null")) {

            } else {
                c.put("Name", name);
            }

            String lastName = json.optString("LastName");
            if (lastName == null || lastName.equals("null"))
                lastName = "";
            c.put("LastName", lastName);

            String profilePicture = json.optString("ProfilePicture");
            if (profilePicture == null || profilePicture.equals("") || profilePicture.equals("null")) {

            } else {
                // The picture arrives as Base64 text and is stored decoded, as bytes.
                byte[] photo = Base64Helper.decodeBase64String(profilePicture);
                c.put("Photo", photo);
            }

            String currentActivity = json.optString("CurrentActivity");
            if (currentActivity == null || currentActivity.equals("null"))
                currentActivity = "";
            c.put("CurrentActivity", currentActivity);

            // optString returns an object's JSON text, so a present PersonPosition is non-empty
            // here and is then read again as an object.
            String personPosition = json.optString("PersonPosition");
            if (personPosition == null || personPosition.equals("") || personPosition.equals("null")) {
                c.put("Position", "");
                c.put("PositionWithoutAddress", "");
            } else {
                JSONObject r = json.optJSONObject("PersonPosition");
                Position2 p = Position2.fromJson(r);
                // A resolved position fills Position and clears PositionWithoutAddress. An
                // unresolved one fills only PositionWithoutAddress and leaves Position out, so an
                // update keeps a previously resolved position.
                if (p != null && p.isAddressResolved()) {
                    c.put("Position", r.toString());
                    c.put("PositionWithoutAddress", "");
                } else {
                    c.put("PositionWithoutAddress", r.toString());
                }
            }

            String phone = json.optString("PhoneNumber");
            if (phone == null || phone.equals("") || phone.equals("null")) {

            } else {
                c.put("Phone", phone);
            }

            // A missing flag is stored as false; as text, the form save writes and reads back.
            c.put("LowBattery", Boolean.toString(json.optBoolean("LowBattery")));

            String gender = json.optString("Gender");
            if (gender == null || gender.equals("") || gender.equals("null")) {

            } else {
                c.put("Gender", gender);
            }

            // A missing Status yields an empty string, which parseStatus maps to Invitation.
            IndividualStatus status = parseStatus(json.optString("Status"));
            c.put("Status", status.toString());

            String relationshipLevel = json.optString("RelationshipLevel");
            if (relationshipLevel == null || relationshipLevel.equals("null") || relationshipLevel.equals("")) {

            } else {
                c.put("RelationshipLevel", relationshipLevel);
            }

            String relationshipType = json.optString("RelationshipType");
            if (relationshipType == null || relationshipType.equals("") || relationshipType.equals("null")) {

            } else {
                c.put("RelationshipType", relationshipType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, such as a missing PersonId, discards the partial values and returns
            // null.
            c = null;
        }

        return c;
    }

    /**
     * Maps C to Confirmed, L to PendingRelationshipLevel, T to PendingRelationshipType, and LT or
     * TL to PendingRelationshipLevelAndType. Any other text, empty included, gives Invitation. A
     * null argument throws NullPointerException.
     */
    public static IndividualStatus parseStatus(String status) {
        IndividualStatus sUser = IndividualStatus.Invitation;
        if (status.equals("C"))
            sUser = IndividualStatus.Confirmed;
        else if (status.equals("L"))
            sUser = IndividualStatus.PendingRelationshipLevel;
        else if (status.equals("T"))
            sUser = IndividualStatus.PendingRelationshipType;
        else if (status.equals("LT") || status.equals("TL"))
            sUser = IndividualStatus.PendingRelationshipLevelAndType;
        return sUser;
    }

    /**
     * Downloads every relationship for the token and syncs with deletion, so local rows missing
     * from the response are removed. Any exception, including a failed request, returns false.
     */
    public static Boolean fetchAll(String authenticationToken, Context c) {
        Boolean result = true;
        try {
            String url = c.getString(R.string.agenttoServices_bodyguard_service_relationship_panelWebServiceUrl) + "relationships/" + authenticationToken + "/all";
            String response = WebServiceHelper.get(c, url, null);

            result = Individual.synchronizeAll(response, true, c);
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    /**
     * Downloads one relationship level and asks for pending entries too through
     * returnPending=true. A null or empty response returns false.
     */
    public static Boolean fetchByRelationship(String authenticationToken, String relationshipLevel, Context c) {
        Boolean result = true;
        try {
            LinkedList urlParam = new LinkedList();
            urlParam.add(new BasicNameValuePair("returnPending", "true"));

            String url = c.getString(R.string.agenttoServices_bodyguard_service_relationship_panelWebServiceUrl) + "relationships/" + authenticationToken + "/" + relationshipLevel;
            String response = WebServiceHelper.get(c, url, urlParam);

            if (response == null || response.equals("")) {
                result = false;
            } else {
                // The body is wrapped in brackets to form a JSON array, so a single object {...}
                // or a comma-separated run of objects becomes [...].
                response = "[" + response + "]";
                JSONArray friends = new JSONArray(response);

                // Syncs without deletion, so rows of other levels already stored stay in place.
                result = Individual.synchronizeAll(friends.toString(), false, c);
            }
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    /**
     * Reads every stored IndividualId. A query failure is swallowed, and the ids gathered so far,
     * possibly none, are returned.
     */
    private static ArrayList getIndividualIds(Context c, SQLiteDatabase db) {
        ArrayList<String> iIds = new ArrayList<String>();

        Cursor cr = null;
        try {
            cr = db.rawQuery("SELECT IndividualId from " + Individual.sTableName, null);
            iIds = new ArrayList(cr.getCount());
            if (cr.moveToFirst()) {
                do {
                    iIds.add(cr.getString(cr.getColumnIndex("IndividualId")));
                } while (cr.moveToNext());
            }
        } catch (Exception ex) {

        } finally {
            cr.close();
        }

        return iIds;
    }

    /**
     * Returns true only when a stored unresolved position gets address information now; then the
     * position moves to the resolved slot and the entity is saved. An already resolved or missing
     * position returns false.
     */
    public Boolean promotePositionWithoutAddress() {
        Position2 p = getPositionWithoutAddressObject();
        if (p != null) {
            if (!p.isAddressResolved()) {
                // Moves the position from "positionWithoutAddress" to "position".
                p.setAddressInformation(p.resolveAddressInformation());
                // When resolution gives null, the cached object keeps a null address and nothing
                // is saved.
                if (p.getAddressInformation() != null) {
                    // Passing false keeps the resolved slot from being cleared first; when p
                    // counts as resolved, it replaces position and the without-address slot is
                    // emptied.
                    this.setPosition(p, false);
                    this.save();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Writes only the interaction columns for one person. A personId with no row updates nothing
     * and reports no error, and exceptions while writing are printed, not thrown.
     */
    public static void updateInteraction(Context c, String personId, InteractionState state, Date lastInteractionDate) {
        SQLiteDatabase db = null;

        ContentValues cv = new ContentValues();
        // This runs before the try, so a null state throws to the caller.
        cv.put("NewInteraction", state.toString());
        if (lastInteractionDate != null) {
            // The date is stored as text in yyyy-MM-dd HH:mm:ss form, using the default time zone;
            // a null date leaves the stored date unchanged.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            cv.put("LastInteractionDate", df.format(lastInteractionDate));
        }

        try {
            db = DatabaseHelper.openDatabase(c, Individual.sDatabaseName, Context.MODE_PRIVATE, null);
            db.update(Individual.sTableName, cv, "IndividualId = ?", new String[]{personId});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
