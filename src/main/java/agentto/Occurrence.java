/*
 * Models an occurrence row in the Occurrence table: its category link, texts, entry date, status,
 * scope, endpoints and flags, plus a position kept as JSON text. Instance accessors read and write
 * the fields that DatabaseHelper persists. The static helpers open the Occurrence database
 * directly to look up an occurrence id by row id, count a person's active stakeholder entries and
 * rewrite one row's scope. save() back-fills a missing OccurrenceId from the stored row before
 * delegating, so the stored id is carried into the save.
 */
package agentto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Occurrence
 *
 */
@Table(getDatabaseName = "Occurrence", getTableName = "Occurrence")
public class Occurrence extends DatabaseHelper {
    @Label(text = "CategoryRowId")
    @Caption(text = "REFERENCES Category(_id)")
    private long CategoryRowId;
    public static Object sOccurrenceLock = new Object();

    @Label(text = "Description")
    private String Description;

    @Label(text = "EntryDate")
    private Date EntryDate;

    @Label(text = "OccurrenceId")
    private String OccurrenceId;

    /**
     * Position stored as JSON text, read and written only through getPosition and setPosition.
     */
    @Label(text = "OccurencePosition")
    private String OccurencePosition;

    @Label(text = "Title")
    private String Title;

    @Label(text = "InitiativeEndpoint")
    private String InitiativeEndpoint;

    @Label(text = "ProgressEndpoint")
    private String ProgressEndpoint;

    @Label(text = "StructureEndpoint")
    private String StructureEndpoint;

    @Label(text = "TestTarget")
    private String testTarget;

    @Label(text = "WebAddress")
    private String webAddress;

    @Label(text = "Password")
    private String Password;

    /**
     * Returns a Boolean object, which is null until set; unboxing it unchecked would throw.
     */
    public Boolean getIsInvalid() {
        return IsInvalid;
    }

    public void setIsInvalid(Boolean value) {
        IsInvalid = value;
    }

    public String getLastInitiativeId() {
        return LastInitiativeId;
    }

    public void setLastInitiativeId(String value) {
        LastInitiativeId = value;
    }

    public Boolean getPendingInitiatives() {
        return PendingInitiatives;
    }

    public void setPendingInitiatives(Boolean value) {
        PendingInitiatives = value;
    }

    public String getProgressEndpoint() {
        return ProgressEndpoint;
    }

    public void setProgressEndpoint(String value) {
        ProgressEndpoint = value;
    }

    public String getStructureEndpoint() {
        return StructureEndpoint;
    }

    public void setStructureEndpoint(String value) {
        StructureEndpoint = value;
    }

    public String getInitiativeEndpoint() {
        return InitiativeEndpoint;
    }

    public void setInitiativeEndpoint(String value) {
        InitiativeEndpoint = value;
    }

    public String getTestTarget() {
        return testTarget;
    }

    public void setTestTarget(String value) {
        testTarget = value;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String value) {
        webAddress = value;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String value) {
        Password = value;
    }

    @Label(text = "Status")
    private OccurrenceStatus Status;

    public OccurrenceStatus getStatus() {
        return Status;
    }

    public void setStatus(OccurrenceStatus value) {
        Status = value;
    }

    @Label(text = "OccurenceScope")
    private OccurrenceScope OccurenceScope;

    public OccurrenceScope getOccurenceScope() {
        return OccurenceScope;
    }

    @Label(text = "IsTest")
    private Boolean isTest;

    public Boolean getIsTest() {
        return isTest;
    }

    public void setIsTest(Boolean value) {
        isTest = value;
    }

    public void setOccurenceScope(OccurrenceScope value) {
        OccurenceScope = value;
    }
    
    @Label(text = "IsInvalid")
    private Boolean IsInvalid;

    @Label(text = "LastInitiativeId")
    private String LastInitiativeId;

    @Label(text = "PendingInitiatives")
    private Boolean PendingInitiatives;

    // Constructor
    public Occurrence(Context ctx) {
        super(ctx);
    }

    public long getCategoryRowId() {

        return CategoryRowId;
    }

    public void setCategoryRowId(long value) {

        CategoryRowId = value;
    }

    public String getDescription() {

        return Description;
    }

    /**
     * @param value
     *            String
     */
    public void setDescription(String value) {

        Description = value;
    }

    /**
     * @return String
     */
    public String getTitle() {

        return Title;
    }

    public void setTitle(String value) {

        Title = value;
    }

    public Date getEntryDate() {

        return EntryDate;
    }

    public void setEntryDate(Date value) {
        EntryDate = value;
    }

    public String getOccurrenceId() {
        return OccurrenceId;
    }

    public void setOccurrenceId(String value) {
        OccurrenceId = value;
    }

    /**
     * Parses the stored JSON into a new Position2 on each call. Returns null both when no position
     * is stored and when the text fails to parse.
     */
    public Position2 getPosition() {
        Position2 result = null;
        if (OccurencePosition == null) {
            return null;
        }
        try {
            result = agentto.Position2.fromJson(new JSONObject(OccurencePosition));
        } catch (JSONException e) {

        }
        return result;
    }

    /**
     * A null position clears the stored text. If toJson throws, the error is logged and the
     * previous text stays.
     */
    public void setPosition(Position2 position) {
        if (position == null)
            OccurencePosition = null;
        else
            try {
                OccurencePosition = position.toJson();
            } catch (Exception ex) {
                Logger.error("Occurrence", "Error setting position: " + ex.getMessage());
            }
    }

    /**
     * Matches OccurrenceId against the escaped literal; a null argument becomes the text 'null'
     * through String.valueOf.
     */
    public static Occurrence findByOccurrenceId(Context ctx, String occurrenceId) {
        return Occurrence.findFirstAsc(ctx, Occurrence.class,
                "OccurrenceId = " + DatabaseUtils.sqlEscapeString(String.valueOf(occurrenceId)), null);
    }

    /**
     * Reads the OccurrenceId column of the row with this _id from a freshly opened database, which
     * is closed before returning. The result is null when no row matches or any exception occurs.
     */
    public static String getOccurrenceIdByRowId(Context ctx, long rowid) {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        String id = null;
        try {
            database = Occurrence.openDatabase(ctx, "Occurrence", Context.MODE_PRIVATE, null);
            cursor = database.query("Occurrence", null, "_id = " + String.valueOf(rowid),
                    null, null, null, null);

            if (cursor.moveToFirst()) {
                int occurrenceIdIndex = cursor.getColumnIndex("OccurrenceId");
                id = cursor.getString(occurrenceIdIndex);
            }

            cursor.close();
        } catch (Exception ex) {

        } finally {
            if (database != null)
                database.close();
            if (cursor != null)
                cursor.close();
        }
        return id;
    }

    /**
     * Counts the rows of a three-table join: each Stakeholder row of targetPersonId whose
     * occurrence is not TERMINATED, CANCELED or RESOLVED and whose category type equals
     * occurrenceType. Every matching stakeholder row counts, so a person listed twice in one
     * occurrence adds 2. _where is appended as raw SQL after AND and may name columns of any of
     * the three tables. Any exception, including one from a null occurrenceType, yields 0.
     */
    public static int countOccurrences(Context ctx, String targetPersonId, OccurrenceCategoryType occurrenceType,
            String _where) {
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT Stakeholder._id ");
            query.append("FROM Stakeholder, Occurrence, Category ");
            query.append("WHERE Stakeholder.OccurrenceRowId = Occurrence._id ");
            query.append("AND Occurrence.CategoryRowId = Category._id ");
            query.append("AND Stakeholder.PersonId = " + DatabaseUtils.sqlEscapeString(String.valueOf(targetPersonId)) + " ");
            query.append("AND Occurrence.Status != 'TERMINATED' ");
            query.append("AND Occurrence.Status != 'CANCELED' ");
            query.append("AND Occurrence.Status != 'RESOLVED' ");
            // The enum constant's name is compared as text, so the Category column must hold names
            // such as COMPLAINT.
            query.append("AND Category.OccourenceType = '" + occurrenceType.toString() + "'");

            if (_where != null)
                query.append(" AND " + _where);

            Logger.info("OccCursor", query.toString());

            database = Occurrence.openDatabase(ctx, "Occurrence", Context.MODE_PRIVATE, null);
            cursor = database.rawQuery(query.toString(), null);
            Logger.info("OccCursor", DatabaseUtils.dumpCursorToString(cursor));
            // getCount reports the full result size wherever the dump above left the cursor.
            count = cursor.getCount();

        } catch (Exception ex) {
            // Do nothing
        } finally {
            if (database != null)
                database.close();
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * Writes the scope name as text into the OccurenceScope column of the row whose _id is
     * entityId, without touching any loaded Occurrence instance. A null scope throws inside the
     * try, so nothing is updated.
     */
    public static void updateOccurrenceScope(Context ctx, long entityId, OccurrenceScope newScope) {
        SQLiteDatabase database = null;
        try {
            ContentValues values = new ContentValues();
            values.put("OccurenceScope", newScope.toString());

            database = DatabaseHelper.openDatabase(ctx, "Occurrence", Context.MODE_PRIVATE, null);
            database.update("Occurrence", values, "_id = " + entityId, null);
        } catch (Exception ex) {
            // do nothing
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * When the in-memory OccurrenceId is null or empty, the stored row with the same _id is
     * reloaded and its OccurrenceId copied in before the base save runs. For example, an instance
     * with _id 7 and no OccurrenceId, whose stored row holds "occ-1", is saved with "occ-1". If no
     * such row exists, the id stays empty.
     */
    @Override
    public void save() {

        if (getOccurrenceId() == null || getOccurrenceId().equals("")) {
            Occurrence occ = Occurrence.findFirstAsc(getContext(), Occurrence.class,
                    "_id = " + getId(), null);

            if (occ != null) {
                Logger.debug("Occurrence", "Watch out! Trying to save a occurrence without an occId. Its id on the base is: " + occ.getOccurrenceId());
                setOccurrenceId(occ.getOccurrenceId());
            }
        }

        super.save();
    }
}
