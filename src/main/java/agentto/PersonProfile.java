/*
 * Keeps a person's profile as a row in the Profile table of the Person database, reached through
 * the DatabaseHelper base class. refreshFromServer fetches the basic profile and applies it
 * through applyProfileJson. That method copies the non-empty fields, seeds the position buffer if
 * it holds no position, saves the row, and writes the person id, culture and safety mode to
 * default shared preferences. refreshNameAndThumbnail replaces the name and photo from a
 * two-element array. updateCulture posts the app's culture and, on success, records it locally
 * with cultureInvalidated set. The static invalidateCulture marks the first stored profile as
 * invalidated.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(getDatabaseName = "Person", getTableName = "Profile")
public class PersonProfile extends DatabaseHelper {

    /**
     * Return codes of refreshFromServer. Their values are not in order of severity, so compare
     * against the constants themselves.
     */
    public static final int NO_ERROR = 3;
    public static final int ERROR_NO_PROFILE_DATA = 2;
    public static final int ERROR_UNKNOWN = 4;

    @Label(text = "Email")
    private String email;

    /**
     * The server's person id, used both as the personId parameter and inside the request URL
     * paths.
     */
    @Label(text = "ProfileId")
    private String profileId;

    @Label(text = "Name")
    private String name;

    @Label(text = "Photo")
    private byte[] photo;

    @Label(text = "Birthday")
    private Date birthday;

    @Label(text = "Gender")
    private String gender;

    @Label(text = "Height")
    private int height;

    @Label(text = "Culture")
    private String culture;

    /**
     * Set to true by updateCulture after a successful update and by invalidateCulture.
     */
    @Label(text = "CultureInvalidated")
    private Boolean cultureInvalidated;

    public PersonProfile(Context context) {
        super(context);
    }

    public Boolean getCultureInvalidated() {
        return cultureInvalidated;
    }

    public void setCultureInvalidated(Boolean cultureInvalidated) {
        this.cultureInvalidated = cultureInvalidated;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getName() {
        return name;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public String getCulture() {
        return culture;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    /**
     * A null argument throws NullPointerException from the after call. A future date throws
     * IllegalArgumentException and leaves the stored birthday unchanged.
     */
    public void setBirthday(Date birthday) {

        Date now = new Date();

        if (birthday.after(now)) {
            throw new IllegalArgumentException("Can't be born in the future");
        }

        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    /**
     * Needs a birthday to be set. Example: born in August of year Y, today in March of year Y+34
     * gives 34. Moving the birthday forward 34 years puts it in August of Y+34, which is still
     * ahead of today, so the method returns 33.
     */
    public int getAge() {

        Calendar bday = Calendar.getInstance();
        bday.setTime(getBirthday());

        Calendar now = Calendar.getInstance();

        int age = now.get(Calendar.YEAR) - bday.get(Calendar.YEAR);

        bday.add(Calendar.YEAR, age);

        if (now.before(bday)) {
            age--;
        }

        return age;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns ERROR_NO_PROFILE_DATA for an empty or "[]" body and NO_ERROR when the JSON is
     * applied. Any exception, from the request, parsing or setBirthday, leaves ERROR_UNKNOWN.
     */
    public int refreshFromServer(Context c) {

        int result = ERROR_UNKNOWN;

        StringBuilder sb = new StringBuilder();

        try {
            LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();

            // personId is only sent when the id is non-empty, though the id is always appended to
            // the path below.
            if (profileId != null && !profileId.equals("")) {
                params.add(new BasicNameValuePair("personId", profileId));
            }

            // true + "" sends the text "true".
            params.add(new BasicNameValuePair("retrieveSecurityInfo", true + ""));

            String base = c.getString(R.string.integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl);
            sb.append(base);
            sb.append("people/");
            sb.append(profileId);
            sb.append("/basic");

            String response = WebServiceHelper.get(c.getApplicationContext(), sb.toString(), params);

            if (!response.equals("") && !response.equals("[]")) {

                // applyProfileJson returns true or throws, so reaching this check means the
                // profile was applied and saved.
                Boolean success = applyProfileJson(c, response);

                if (success) {
                    result = NO_ERROR;
                }
            } else {
                result = ERROR_NO_PROFILE_DATA;
            }

        } catch (Exception e) {
            Logger.error("ProfileEntity", "Error decoding profile data", e);
        }

        return result;
    }

    /**
     * PersonId and Name are required, and getString throws JSONException when either is missing.
     * Other fields keep their current values when empty or "null". The c argument is used for the
     * position buffer, while getContext supplies the Position and the preferences.
     */
    private Boolean applyProfileJson(Context c, String jsonString) throws JSONException {

        Context context = getContext();

        JSONObject profileJson = new JSONObject(jsonString);

        String tmpProfileId = profileJson.getString("PersonId");
        setProfileId(tmpProfileId);

        String tmpName = profileJson.getString("Name");

        if (tmpName != null && !tmpName.equals("") && !tmpName.equals("null")) {
            setName(tmpName);
        }

        String gender = profileJson.optString("Gender");

        if (gender != null && !gender.equals("") && !gender.equals("null")) {
            setGender(gender);
        }

        String culture = profileJson.optString("UICultureName");

        if (culture != null && !culture.equals("") && !culture.equals("null")) {
            setCulture(culture);
        }

        String birthdayText = profileJson.optString("Birthday");

        if (birthdayText != null && !birthdayText.equals("") && !birthdayText.equals("null")) {
            Date birthDay = null;
            // Strips the wrapper so "/Date(1000)/" becomes "1000", which is read as 1000 ms after
            // the epoch. Anything left that is not a plain long, such as "1000+0100", raises
            // NumberFormatException, and the birthday is then left as it was.
            birthdayText = birthdayText.replace("/Date(", "").replace(")/", "");

            try {
                birthDay = new Date(Long.valueOf(birthdayText).longValue());
            } catch (NumberFormatException e) {
                // an unparsable birthday is ignored
            }

            if (birthDay != null) {
                setBirthday(birthDay);
            }
        }

        String email = profileJson.optString("Email");

        if (email != null && !email.equals("") && !email.equals("null")) {
            setEmail(email);
        }

        // A position already in the local buffer wins; the server's PersonPosition is only used,
        // and added to the buffer, when none is stored.
        PositionBuffer buffer = PositionBuffer.loadFromFile();
        Position local = buffer.loadPosition(c);

        if (local == null) {

            JSONObject position = profileJson.optJSONObject("PersonPosition");

            if (position != null) {

                local = new Position(context);
                local.fromJson(position);
                buffer.add(local);
            }
        }

        // PersonalSettings must be JSON object text. If it is missing, optString gives "", which
        // JSONObject rejects, so the method throws before save and nothing is written.
        JSONObject safetyJson = new JSONObject(profileJson.optString("PersonalSettings"));

        boolean receiveBatteryNotifications = safetyJson.optBoolean("ReceiveBatteryNotifications");

        // Saved before the preferences, so the row is in place by the time the preferences are
        // written.
        save();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("PersonId", tmpProfileId);
        // culture is the raw text read from JSON, so an empty or "null" value is written here even
        // when the culture field itself was left unchanged.
        editor.putString("Culture", culture);
        // Defaults to -1 when SafetyMode is absent or not numeric.
        editor.putInt("safety_mode", profileJson.optInt("SafetyMode", -1));

        // commit writes synchronously before returning.
        editor.commit();

        return true;
    }

    /**
     * Expects a JSON array of name then base64 thumbnail. A "null" name returns false with nothing
     * changed. An empty name keeps the old name but still replaces the photo and saves.
     */
    private Boolean applyNameAndThumbnail(String json) throws JSONException {

        boolean success = false;

        JSONArray profileJson = new JSONArray(json);

        String name = profileJson.getString(0);

        if (name == null || name.equals("null")) {
            return false;
        }

        String jsonThumbnail = profileJson.getString(1);
        byte[] thumbnail = Base64Helper.decodeBase64String(jsonThumbnail);

        if (name != null && !name.equals("") && !name.equals("null")) {
            setName(name);
        }

        setPhoto(thumbnail);

        save();

        success = true;

        return success;
    }

    /**
     * Any exception, from the request, parsing or decoding, is reported only as false.
     */
    public Boolean refreshNameAndThumbnail() {

        Boolean success = true;

        try {

            Context context = getContext();

            LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("personId", profileId));

            String favoritePlacesWebServiceUrl = context.getString(R.string.integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl);

            StringBuilder sb = new StringBuilder();
            sb.append(favoritePlacesWebServiceUrl);
            sb.append("GetNameAndThumbnailById");

            String response = WebServiceHelper.get(context, sb.toString(), params);

            success = applyNameAndThumbnail(response);

        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * Posts personId and the culture string resource to people/{id}/culture. The reply must be a
     * JSON object whose UpdatePersonCultureResult is true. Only then are the culture,
     * cultureInvalidated, the row and the Culture preference updated. Every other outcome returns
     * false with no local change.
     */
    public boolean updateCulture() {

        boolean result = true;
        StringBuilder sb = new StringBuilder();

        try {
            Context context = getContext();

            JSONObject jo = new JSONObject();
            jo.put("personId", profileId);
            jo.put("culture", context.getString(R.string.shell_culture));

            String favoritePlacesWebServiceUrl = context.getString(R.string.integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl);

            sb.append(favoritePlacesWebServiceUrl);
            sb.append("people/");
            sb.append(profileId);
            sb.append("/culture");

            String response = WebServiceHelper.postJsonObject(context, sb.toString(), jo, Priority.Medium, false);

            jo = new JSONObject(response);

            if (jo.optBoolean("UpdatePersonCultureResult")) {

                culture = context.getString(R.string.shell_culture);
                cultureInvalidated = true;

                save();

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Culture", culture);
                editor.commit();

            } else {
                result = false;
            }

        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    @Override
    public void save() {
        super.save();
    }

    /**
     * Loads the first profile in ascending order with no filter. When no profile is stored,
     * nothing happens.
     */
    public static void invalidateCulture(Context c) {

        PersonProfile profile = findFirstAsc(c, PersonProfile.class, null, null);

        if (profile != null) {
            profile.setCultureInvalidated(true);
            profile.save();
        }
    }

}
