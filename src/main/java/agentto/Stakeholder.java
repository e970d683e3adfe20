/*
 * Models a stakeholder row of the Occurrence database: a person or organization tied to an
 * occurrence by row id, with a role, an invitation status, a thumbnail, and a position kept both
 * as JSON text and as a parsed cache. A static listener list, shared by all instances, is told
 * about changes from save(). Callers mark an instance with markNew or markInvalid before saving;
 * after the base save, one notification fires and its flag is cleared. Static helpers query
 * stakeholder row ids by type, the current user's entry and an occurrence's initiator.
 */
package agentto;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stakeholder
 * 
 */
@Table(getDatabaseName = "Occurrence", getTableName = "Stakeholder")
public class Stakeholder extends agentto.DatabaseHelper {

    public static final Object StakeholderLock = new Object();

    @Label(text = "OccurrenceRowId")
    @Caption(text = "REFERENCES Occurrence(_id) ON DELETE CASCADE")
    private long OccurrenceRowId;

    /**
     * Raw list of ItemSelectionListener objects shared by all instances. It is created on the
     * first add and reset to null when the last listener is removed.
     */
    private static ArrayList sStakeholderChangedSubscriberList;

    @Label(text = "StakeholderCategory")
    private StakeholderCategory stakeholderCat;

    @Label(text = "OrganizationName")
    private String OrganizationName;

    @Label(text = "OrganizationUnitId")
    private int OrganizationUnitId;

    @Label(text = "PersonId")
    private String PersonId;

    @Label(text = "PersonName")
    private String PersonName;

    @Label(text = "PhoneNumber")
    private String PhoneNumber;

    @Label(text = "RelationshipType")
    private String RelationshipType;

    @Label(text = "StakeholderPosition")
    private String StakeholderPosition;

    @Label(text = "Status")
    private InvitationStatus Status;

    @Label(text = "ThumbnailPicture")
    private byte[] ThumbnailPicture;

    /**
     * Parsed form of StakeholderPosition, filled lazily by getPosition and replaced by
     * setPosition.
     */
    private Position2 positionObject;

    @Label(text = "StakeholderType")
    private StakeholderType stakeholderType;

    // Constructor
    public Stakeholder(Context ctx) {
        super(ctx);
    }

    /**
     * Removes one entry for the listener; removing an absent listener, or calling before any add,
     * does nothing.
     */
    public static void removeStakeholderChangeListener(ItemSelectionListener l) {
        if (sStakeholderChangedSubscriberList != null) {
            sStakeholderChangedSubscriberList.remove(l);

            if (sStakeholderChangedSubscriberList.size() == 0) {
                sStakeholderChangedSubscriberList = null;
            }
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice and must be removed
     * twice.
     */
    public static void addStakeholderChangeListener(ItemSelectionListener l) {
        if (sStakeholderChangedSubscriberList == null) {
            sStakeholderChangedSubscriberList = new ArrayList();
        }

        sStakeholderChangedSubscriberList.add(l);
    }

    /**
     * Passes this stakeholder and its Individual to every non-null listener through
     * showItemDetails.
     */
    private void notifyStakeholderChanged(Stakeholder stakeholder, Individual stakeholderPerson) {
        if (sStakeholderChangedSubscriberList != null) {
            Iterator interator = sStakeholderChangedSubscriberList.iterator();

            while (interator.hasNext()) {
                ItemSelectionListener listener = (ItemSelectionListener) interator.next();

                if (listener != null) {
                    listener.showItemDetails(stakeholder, stakeholderPerson);
                }
            }
        }
    }

    /**
     * Sends the stakeholder to every non-null listener through showItem.
     */
    private void notifyStakeholderInvalidated(Stakeholder stakeholder) {
        if (sStakeholderChangedSubscriberList != null) {
            Iterator interator = sStakeholderChangedSubscriberList.iterator();

            while (interator.hasNext()) {
                ItemSelectionListener listener = (ItemSelectionListener) interator.next();

                if (listener != null) {
                    listener.showItem(stakeholder);
                }
            }
        }
    }

    public void markNew() {
        newStakehodler = true;
    }

    public long getOccurrenceRowId() {
        return OccurrenceRowId;
    }

    public StakeholderCategory getStakeholderCategory() {
        return stakeholderCat;
    }

    public void setStakeholderCategory(StakeholderCategory cat) {
        stakeholderCat = cat;
    }

    public void setOccurrenceRowId(long value) {
        OccurrenceRowId = value;
    }

    public String getOrganizationName() {
        return OrganizationName;
    }

    public void setOrganizationName(String value) {
        OrganizationName = value;
    }

    public int getOrganizationUnitId() {
        return OrganizationUnitId;
    }

    public void setOrganizationUnitId(int value) {
        OrganizationUnitId = value;
    }

    public String getPersonId() {
        return PersonId;
    }

    public void setPersonId(String value) {
        PersonId = value;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String value) {
        PersonName = value;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String value) {
        PhoneNumber = value;
    }

    /**
     * Returns the cached object when present; otherwise parses StakeholderPosition and caches the
     * result. A parse failure is logged and yields null, leaving the cache empty so the next call
     * parses again.
     */
    public Position2 getPosition() {
        Position2 result = null;

        if (positionObject != null) {
            return positionObject;
        }

        try {
            if (StakeholderPosition == null) {
                return null;
            }

            positionObject = agentto.Position2.fromJson(new JSONObject(StakeholderPosition));
        } catch (JSONException e) {
            Logger.error("Stakeholder", "Error getting position: " + e.getMessage(), e);
        }

        result = positionObject;

        return result;
    }

    /**
     * The cache is assigned before toJson runs, so if toJson throws, getPosition returns the new
     * object while StakeholderPosition keeps its earlier text.
     */
    public void setPosition(Position2 position) {
        if (position == null) {
            StakeholderPosition = null;
            positionObject = null;
        } else {
            try {
                positionObject = position;
                StakeholderPosition = positionObject.toJson();
            } catch (Exception ex) {
                Logger.error("Stakeholder", "Error setting position: " + ex.getMessage(), ex);
            }
        }
    }

    public String getRelationshipType() {
        return RelationshipType;
    }

    public void setRelationshipType(String value) {
        RelationshipType = value;
    }

    public InvitationStatus getStatus() {
        return Status;
    }

    public void setStatus(InvitationStatus value) {
        Status = value;
    }

    public byte[] getThumbnailPicture() {
        return ThumbnailPicture;
    }

    public void setThumbnailPicture(byte[] value) {
        ThumbnailPicture = value;
    }

    public StakeholderType getStakeholderType() {
        return stakeholderType;
    }

    public void setStakeholderType(StakeholderType value) {
        stakeholderType = value;
    }

    /**
     * Defaults to INITIATOR stakeholders.
     */
    public static long[] getStakeholderRowIds(Context ctx, long occurrenceRowId) {
        return getStakeholderRowIds(ctx, occurrenceRowId, StakeholderType.INITIATOR);
    }

    /**
     * Returns the _id of each stakeholder of the occurrence with the given type, in cursor order.
     * The result is an empty array when none match and null after any error. The type is compared
     * by its constant name.
     */
    public static long[] getStakeholderRowIds(Context ctx, long occurrenceRowId, StakeholderType type) {
        Cursor cursor = null;
        SQLiteDatabase database = null;

        long[] ids = null;

        try {
            database = DatabaseHelper.openDatabase(ctx, "Occurrence", Context.MODE_PRIVATE, null);
            cursor = database.query("Stakeholder", new String[] { "_id", "OccurrenceRowId", "StakeholderType" },
                    "OccurrenceRowId = " + occurrenceRowId + " AND StakeholderType = '" + type + "'", null, null, null, null);

            // The array is sized from the cursor count, so every moveToNext step has a slot.
            ids = new long[cursor.getCount()];

            int index = 0;

            while (cursor.moveToNext()) {
                int rowidIndex = 0;

                rowidIndex = cursor.getColumnIndex("_id");

                ids[index] = cursor.getLong(rowidIndex);

                index++;
            }
        } catch (Exception ex) {
            Logger.error("Stakeholder", "Error getting all stakeholder rowIds", ex);

            ids = null;

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }

        return ids;
    }

    /**
     * Uses the profile id of the first PersonProfile row as the PersonId to match. With no profile
     * row, profile is null and getProfileId throws.
     */
    public static Stakeholder findByOccurrenceForCurrentUser(Context context, long occurrenceRowId) {
        Stakeholder result = null;

        PersonProfile profile = PersonProfile.findFirstAsc(context, PersonProfile.class, null, null);
        String profileId = profile.getProfileId();

        result = Stakeholder.findFirstAsc(context, Stakeholder.class, "OccurrenceRowId = "
                + occurrenceRowId + " AND PersonId = " + DatabaseUtils.sqlEscapeString(String.valueOf(profileId)), null);

        return result;
    }

    /**
     * Looks up the first INITIATOR stakeholder of the occurrence, matched by constant name.
     */
    public static Stakeholder findInitiatorByOccurrence(Context ctx, long occurrenceRowId) {
        Stakeholder stakeholder = null;
        stakeholder = Stakeholder.findFirstAsc(ctx, Stakeholder.class, "OccurrenceRowId = "
                + occurrenceRowId + " AND StakeholderType = '" + StakeholderType.INITIATOR.toString() + "'", null);

        return stakeholder;
    }

    /**
     * Set by markNew and markInvalid; read and cleared by save.
     */
    private boolean newStakehodler;
    private boolean invalid;

    public void markInvalid() {
        invalid = true;
    }

    /**
     * Listeners are notified only after the base save finishes. A new mark wins over an invalid
     * mark: if both are set, the first save sends showItemDetails and clears only the new flag,
     * and the next save sends showItem. Each flag fires once per mark.
     */
    @Override
    public void save() {
        super.save();

        if (newStakehodler) {
            newStakehodler = false;
            // getIndividual runs a fresh query here, so the listener receives the Individual as
            // stored at save time.
            notifyStakeholderChanged(Stakeholder.this, getIndividual());
        } else if (invalid) {
            invalid = false;
            notifyStakeholderInvalidated(Stakeholder.this);
        }
    }

    /**
     * Looks up the Individual whose IndividualId equals this PersonId as an escaped literal; a
     * null PersonId becomes the text 'null'.
     */
    public Individual getIndividual() {
        return Individual.findFirstAsc(getContext(), Individual.class,
                "IndividualId = " + DatabaseUtils.sqlEscapeString(String.valueOf(PersonId)),
                null);
    }
}
