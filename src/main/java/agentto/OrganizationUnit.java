/*
 * Mirrors organization units into their own table in the same database as Organization2. Each row
 * is tied to its organization by the organization's local row id. saveOrganizationUnit is called
 * once per unit during an organization sync. It finds the unit by that row id plus the server unit
 * id, fills every column from the JSON, and saves, so a later sync overwrites earlier values. Role
 * flags arrive as 0/1 numbers and are stored as Booleans. findByOrganization resolves a server
 * organization id to its row. It then calls loadFieldworkerUnits, which selects the ids of units
 * whose Fieldworker column is 'true' and loads each one in full.
 */
package agentto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares the database name with Organization2, which lets the foreign key below name that table;
 * loadFieldworkerUnits opens it by Organization2.DATA_BASE_NAME.
 */
@Table(getDatabaseName = "Organization", getTableName = "OrganizationUnit")
public class OrganizationUnit extends DatabaseHelper {

	public static final String TAG = "ORGANIZATION_UNIT";

	public static final String TABLE_NAME = "OrganizationUnit";

	public static final String COLUMN_ORGANIZATION_UNIT_ID = "OrganizationUnitId";

	public static final String COLUMN_ORGANIZATION_ROW_ID = "OrganizationRowId";

	public static final String COLUMN_NAME = "OrganizationUnitName";

	public static final String COLUMN_UNIT_TYPE_ID = "UnitTypeId";

	public static final String COLUMN_LOGO = "OrganizationUnitLogo";

	public static final String COLUMN_EMAIL = "Email";

	public static final String COLUMN_PHONE = "PhoneNumber";

	public static final String COLUMN_POSITION = "Position";

	public static final String COLUMN_ADMINISTRATOR = "Administrator";

	public static final String COLUMN_ATTENDER = "Attender";

	public static final String COLUMN_FIELDWORKER = "Fieldworker";

	public static final String COLUMN_MONITOR = "Monitor";

	public static final String COLUMN_OMBUDSMAN = "Ombudsman";

	@Label(text = "OrganizationUnitId")
	@Caption(text = "UNIQUE")
	private long organizationUnitId;

	/**
	 * This holds the _id of the Organization2 row, not the server OrganizationId. The caption text
	 * declares a foreign key that deletes units along with their organization.
	 */
	@Label(text = "OrganizationRowId")
	@Caption(text = "REFERENCES " + Organization2.TABLE_NAME + "(_id) ON DELETE CASCADE")
	private long organizationRowId;

	@Label(text = "OrganizationUnitName")
	private String organizationUnitName;

	/**
	 * Set to -1 when the JSON has no usable UnitTypeId.
	 */
	@Label(text = "UnitTypeId")
	private int unitTypeId;

	@Label(text = "OrganizationUnitLogo")
	private byte[] organizationUnitLogo;

	@Label(text = "Email")
	private String email;

	@Label(text = "PhoneNumber")
	private String phoneNumber;

	@Label(text = "Position")
	private String position;

	/**
	 * loadFieldworkerUnits compares the stored Fieldworker value with the text 'true', so the way
	 * DatabaseHelper writes these Booleans must keep that form.
	 */
	@Label(text = "Administrator")
	private Boolean administrator;

	@Label(text = "Attender")
	private Boolean attender;

	@Label(text = "Fieldworker")
	private Boolean fieldworker;

	@Label(text = "Monitor")
	private Boolean monitor;

	@Label(text = "Ombudsman")
	private Boolean ombudsman;

	public OrganizationUnit(Context context) {
        super(context);
    }

    public long getOrganizationUnitId() {
		return organizationUnitId;
	}

	public void setOrganizationUnitId(long organizationUnitId) {
		this.organizationUnitId = organizationUnitId;
	}

	public long getOrganizationRowId() {
		return organizationRowId;
	}

	public void setOrganizationRowId(long organizationRowId) {
		this.organizationRowId = organizationRowId;
	}

	public String getOrganizationUnitName() {
		return organizationUnitName;
	}

	public void setOrganizationUnitName(String organizationUnitName) {
		this.organizationUnitName = organizationUnitName;
	}

	public int getUnitTypeId() {
		return unitTypeId;
	}

	public void setUnitTypeId(int unitTypeId) {
		this.unitTypeId = unitTypeId;
	}

	public byte[] getOrganizationUnitLogo() {
		return organizationUnitLogo;
	}

	public void setOrganizationUnitLogo(byte[] organizationUnitLogo) {
		this.organizationUnitLogo = organizationUnitLogo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Position2 getPosition() {

		Position2 geoPoint = null;

		if (position == null) {
			return null;
		}

		try {
			JSONObject json = new JSONObject(position);
			geoPoint = Position2.fromJson(json);
		} catch (JSONException e) {
			// an unparsable position yields null
		}

		return geoPoint;
	}

	/**
	 * If toJson throws, the previous text stays in place and the failure is only logged.
	 */
	public void setPosition(Position2 position) {

		if (position == null) {
			this.position = null;

		} else {

			try {
				this.position = position.toJson();
			} catch (Exception e) {
				Logger.error("OrganizationUnit","Error setting position: " + e.getMessage());
			}
		}
	}

	public Boolean getAdministrator() {
		return administrator;
	}

	public void setAdministrator(Boolean administrator) {
		this.administrator = administrator;
	}

	public Boolean getAttender() {
		return attender;
	}

	public void setAttender(Boolean attender) {
		this.attender = attender;
	}

	public Boolean getFieldworker() {
		return fieldworker;
	}

	public void setFieldworker(Boolean fieldworker) {
		this.fieldworker = fieldworker;
	}

	public Boolean getMonitor() {
		return monitor;
	}

	public void setMonitor(Boolean monitor) {
		this.monitor = monitor;
	}

	public Boolean getOmbudsman() {
		return ombudsman;
	}

	public void setOmbudsman(Boolean ombudsman) {
		this.ombudsman = ombudsman;
	}

	/**
	 * rowId must be the saved organization's local _id. A null json, or a unit id that is missing
	 * or not positive, saves nothing.
	 */
	public static void saveOrganizationUnit(Context context, long rowId, JSONObject json) {

		if (json != null) {

			OrganizationUnit orgUnit = null;

			long orgUnitId = json.optLong("OrganizationUnitId");

			if (orgUnitId > 0) {

				// The lookup matches on both the organization row and the unit id, so one server
				// unit id is looked up separately under each organization row.
				orgUnit = findByOrganizationAndUnitId(context, rowId, orgUnitId);

				if (orgUnit != null) {
					Logger.info(TAG, "OrganizationUnitId " + orgUnitId + " already in DB. Updating...");

				} else {

					orgUnit = new OrganizationUnit(context);
					Logger.info(TAG, "OrganizationUnitId " + orgUnitId + " is new. Creating...");
				}

				Logger.info(TAG, "Creating orgUnitId = " + orgUnitId);

				String organizationUnitName = json.optString("OrganizationUnitName");
				String email = json.optString("Email");
				String phoneNumber = json.optString("PhoneNumber");
				// Falls back to -1, unlike the role fields below, which fall back to 0.
				int unitTypeId = json.optInt("UnitTypeId", -1);
				String organizationUnitLogo = json.optString("OrganizationUnitLogo");

				// Roles

				boolean admin = json.optInt("Administrator") == 1;
				boolean atender = json.optInt("Attender") == 1;
				boolean fieldworker = json.optInt("Fieldworker") == 1;
				boolean monitor = json.optInt("Monitor") == 1;
				boolean ombudsman = json.optInt("Ombudsman") == 1;

				orgUnit.setOrganizationUnitId(orgUnitId);
				orgUnit.setOrganizationRowId(rowId);

				// The text "null", which optString returns for a JSON null, becomes an empty
				// string in all three text columns.
				if (organizationUnitName != null && !organizationUnitName.equals("null")) {
					orgUnit.setOrganizationUnitName(organizationUnitName);
				} else {
					orgUnit.setOrganizationUnitName("");
				}

				if (email != null && !email.equals("null")) {
					orgUnit.setEmail(email);
				} else {
					orgUnit.setEmail("");
				}

				if (phoneNumber != null && !phoneNumber.equals("null")) {
					orgUnit.setPhoneNumber(phoneNumber);
				} else {
					orgUnit.setPhoneNumber("");
				}

				orgUnit.setUnitTypeId(unitTypeId);

				// An empty or "null" logo, or one that fails to decode, keeps whatever logo an
				// existing row already has.
				if (organizationUnitLogo != null && !organizationUnitLogo.equals("") && !organizationUnitLogo.equals("null")) {
					try {

						byte[] data = Base64Helper.decodeBase64String(organizationUnitLogo);
						orgUnit.setOrganizationUnitLogo(data);

					} catch (Exception e) {
						Logger.error(TAG, "Error while decoding organization unit logo!", e);
					}
				}

				orgUnit.setAdministrator(admin);
				orgUnit.setAttender(atender);
				orgUnit.setFieldworker(fieldworker);
				orgUnit.setMonitor(monitor);
				orgUnit.setOmbudsman(ombudsman);

				// The save happens on both paths, so an update overwrites every column set above,
				// including setting roles to false.
				orgUnit.save();
			}
		}
	}

	/**
	 * Takes the server OrganizationId, not the local row id. Returns an empty list when no
	 * organization row has that id, and otherwise only the units marked as fieldworker.
	 */
	public static ArrayList<OrganizationUnit> findByOrganization(Context context, long organizationId) {

		Organization2 organization = Organization2.findFirstAsc(context, Organization2.class, Organization2.COLUMN_ORGANIZATION_ID+" = "+organizationId, null);

		ArrayList<OrganizationUnit> units = new ArrayList<OrganizationUnit>();

		if (organization != null) {

			units = loadFieldworkerUnits(context, organization.getId());

		}

		return units;
	}

	/**
	 * The clause reads, for example, "OrganizationRowId = 7 AND Fieldworker = 'true'". Only _id is
	 * queried, and each full unit is then loaded through findById. On an exception the error is
	 * logged and the units gathered so far are returned.
	 */
	public static ArrayList<OrganizationUnit> loadFieldworkerUnits(Context context, long organizationRowId) {

		ArrayList<OrganizationUnit> units = new ArrayList<OrganizationUnit>();

		SQLiteDatabase db = null;
		Cursor cursor = null;

		StringBuilder sb = new StringBuilder();
		sb.append(COLUMN_ORGANIZATION_ROW_ID);
		sb.append(" = ");
		sb.append(organizationRowId);
		sb.append(" AND ");
		sb.append(COLUMN_FIELDWORKER);
		sb.append(" = 'true'");

		try {

			db = DatabaseHelper.openDatabase(context, Organization2.DATA_BASE_NAME, Context.MODE_PRIVATE, null);

			cursor = db.query(OrganizationUnit.TABLE_NAME, new String[] { "_id" }, sb.toString(), null, null, null, null);

			// An empty result makes moveToFirst false, so the list stays empty.
			if (cursor.moveToFirst()) {
				do {

					OrganizationUnit unit = findById(context,OrganizationUnit.class, cursor.getLong(0));

					if (unit != null) {
						units.add(unit);
					}

				} while (cursor.moveToNext());

			}

		} catch (Exception e) {
			Logger.error(TAG, "An error occurred while get all organization units from organizatio row id = " + organizationRowId, e);
		} finally {
			// The cursor is closed before the database, and both are checked for null because
			// opening or querying may fail first.
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return units;

	}

	/**
	 * Builds a clause such as "OrganizationRowId = 7 AND OrganizationUnitId = 15" and returns the
	 * first match or null.
	 */
	public static OrganizationUnit findByOrganizationAndUnitId(Context context, long rowOrganizationId, long unitId) {

		OrganizationUnit unit = null;

		StringBuilder sb = new StringBuilder();
		sb.append(COLUMN_ORGANIZATION_ROW_ID).append(" = ").append(rowOrganizationId).append(" AND ").append(COLUMN_ORGANIZATION_UNIT_ID).append(" = ").append(unitId);

		unit = DatabaseHelper.findFirstAsc(context, OrganizationUnit.class, sb.toString(), null);

		return unit;
	}

}
