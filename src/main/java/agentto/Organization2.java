/*
 * Mirrors organizations from a web service into a local table through the DatabaseHelper base
 * class, with annotated fields as columns. fetchForPerson requests a person's organizations and
 * hands the reply to parseOrganizations. That method walks the JSON array and calls
 * saveOrganization once per element. saveOrganization updates the row with the same server
 * OrganizationId, or creates one, then saves it. It then passes the new local row id to
 * OrganizationUnit.saveOrganizationUnit for each nested unit. Position is stored as JSON text and
 * converted to Position2 only in its accessors.
 */
package agentto;

import agentto.application.R;

import android.content.Context;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * These names equal DATA_BASE_NAME and TABLE_NAME below, and OrganizationUnit's foreign key names
 * TABLE_NAME, so all of them must change together.
 */
@Table(getDatabaseName = "Organization", getTableName = "Organization")
public class Organization2 extends DatabaseHelper {

	public static final String TAG = "ORGANIZATIONS";

	public static final String DATA_BASE_NAME = "Organization";

	public static final String TABLE_NAME = "Organization";

	public static final String COLUMN_ORGANIZATION_ID = "OrganizationId";

	public static final String COLUMN_NAME = "OrganizationName";

	public static final String COLUMN_LOGO = "OrganizationLogo";

	public static final String COLUMN_EMAIL = "Email";

	public static final String COLUMN_PHONE = "PhoneNumber";

	public static final String COLUMN_POSITION = "Position";

	/**
	 * This is the server's key, not the local row id; saveOrganization looks a row up by it first,
	 * so a repeated sync updates the row instead of adding one.
	 */
	@Label(text = "OrganizationId")
	@Caption(text = "UNIQUE")
	private long organizationId;

	@Label(text = "OrganizationName")
	private String organizationName;

	@Label(text = "OrganizationLogo")
	private byte[] organizationLogo;

	@Label(text = "Email")
	private String email;

	@Label(text = "PhoneNumber")
	private String phoneNumber;

	/**
	 * Held as JSON text so it fits one text column; read and write it through getPosition and
	 * setPosition.
	 */
	@Label(text = "Position")
	private String position;

	public Organization2(Context context) {
        super(context);
    }

    public long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(long organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public byte[] getOrganizationLogo() {
		return organizationLogo;
	}

	public void setOrganizationLogo(byte[] organizationLogo) {
		this.organizationLogo = organizationLogo;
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

	/**
	 * The position is kept as JSON text and turned back into a Position2 here. Text that fails to
	 * parse gives null.
	 */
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
				Logger.error("Organization","Error setting position: " + e.getMessage());
			}
		}
	}

	/**
	 * Builds a GET to the base URL from the string resource plus "workerorganizations", with
	 * personId and an optional organizationId. Any exception not handled inside parseOrganizations
	 * is reported as CONNECTION_ERROR, including network failures and a non-object array element.
	 */
	public static CallResult fetchForPerson(Context context, String personId, Long organizationId) {
		CallResult result;

		LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("personId", personId));

		if (organizationId != null) {
			// Appending "" turns the Long into decimal text, so 42 is sent as "42".
			params.add(new BasicNameValuePair("organizationId", organizationId + ""));
		}

		String biz_services = context.getString(R.string.agenttoServices_biz_service_personnel_organizations);

		StringBuilder sb = new StringBuilder();
		sb.append(biz_services);
		sb.append("workerorganizations");

		try {

			String response = WebServiceHelper.get(context, sb.toString(), params);
			result = parseOrganizations(context, response);

		} catch (Exception e) {
			Logger.error(TAG, "", e);
			result = CallResult.CONNECTION_ERROR;
		}

		return result;
	}

	/**
	 * Expects the body to be JSON array text. Text that is not an array gives UNKNOWN_ERROR. "[]"
	 * gives OK with nothing saved. Elements saved before a later failure stay saved.
	 */
	public static CallResult parseOrganizations(Context context, String response) {

		CallResult result = CallResult.OK;

		try {

			JSONArray orgs = new JSONArray(response);

			if (orgs != null && orgs.length() > 0) {

				for (int i = 0; i < orgs.length(); i++) {

					// A non-object element throws ClassCastException, which is not caught here and
					// so reaches the caller.
					JSONObject json = (JSONObject) orgs.get(i);

					saveOrganization(context, json);
				}
			}

		} catch (JSONException e) {
			Logger.error(TAG, "Error while decoding result!", e);
			result = CallResult.UNKNOWN_ERROR;
		}

		return result;
	}

	public static void saveOrganization(Context context, JSONObject json) {

		if (json != null) {

			Organization2 org = null;

			// optLong returns 0 when the key is missing or not numeric, so such entries fail the
			// check below and are skipped entirely.
			long organizationId = json.optLong("OrganizationId");

			if (organizationId > 0) {

				org = findByOrganizationId(context, organizationId);

				if (org != null) {
					Logger.info(TAG, "OrganizationId " + organizationId + " already in DB. Updating...");

				} else {

					org = new Organization2(context);
					Logger.info(TAG, "OrganizationId " + organizationId + " is new. Creating...");
				}

				String organizationName = json.optString("OrganizationName");
				String organizationUnitLogo = json.optString("OrganizationLogo");

				org.setOrganizationId(organizationId);

				// optString returns the text "null" for a JSON null, which is stored as an empty
				// name.
				if (organizationName != null && !organizationName.equals("null")) {
					org.setOrganizationName(organizationName);
				} else {
					org.setOrganizationName("");
				}

				// The logo is only replaced when real text arrives. An empty or "null" value, or a
				// decode failure, leaves an existing row's logo as it was.
				if (organizationUnitLogo != null && !organizationUnitLogo.equals("") && !organizationUnitLogo.equals("null")) {
					try {

						byte[] data = Base64Helper.decodeBase64String(organizationUnitLogo);
						org.setOrganizationLogo(data);

					} catch (Exception e) {
						Logger.error(TAG, "Error while decoding organization logo!", e);
					}
				}

				// The organization must be saved before its units, because the units are keyed by
				// the local row id that getId reports afterwards.
				org.save();

				if (org.getId() > 0) {

					// A missing OrgUnits value gives "", which JSONArray rejects. That is logged,
					// and the organization itself stays saved without units.
					String strOrgUnits = json.optString("OrgUnits");

					try {

						JSONArray orgUnits = new JSONArray(strOrgUnits);

						if (orgUnits != null && orgUnits.length() > 0) {

							for (int i = 0; i < orgUnits.length(); i++) {

								JSONObject jsonOrgUnit = (JSONObject) orgUnits.get(i);

								OrganizationUnit.saveOrganizationUnit(context, org.getId(), jsonOrgUnit);
							}
						}

					} catch (JSONException e) {
						Logger.error(TAG, "Error while decoding organization units!", e);
					}
				}
			}
		}
	}

	/**
	 * Builds a clause such as "OrganizationId = 42" and returns the first matching row in
	 * ascending order, or null when none matches.
	 */
	public static Organization2 findByOrganizationId(Context context, long organizationId) {

		Organization2 organization = null;

		StringBuilder sb = new StringBuilder();
		sb.append(Organization2.COLUMN_ORGANIZATION_ID).append(" = ").append(organizationId);

		organization = DatabaseHelper.findFirstAsc(context, Organization2.class, sb.toString(), null);

		return organization;
	}

}
