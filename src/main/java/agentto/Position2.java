package agentto;

import android.content.Context;

import com.google.android.maps.GeoPoint;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A position value as the server and the local tables keep it: coordinates, precision (metres),
 * velocity, an optional label, address and reference, the time it was taken and, once resolved,
 * the address information of its coordinates. Its JSON keys are the server's ("Latitude",
 * "Longitude", ...).
 */
public class Position2 {

	private double latitude;
	private double longitude;
	private double precision;
	private double velocity;
	private String label;
	private String address;
	private String reference;
	private Date lastUpdated;
	private AddressInformation addressInformation;

	public Position2() {
		this.lastUpdated = new Date();
	}

	/**
	 * Reads a position from its JSON object; a null object gives null. Missing coordinates read as
	 * 0, a missing time as now, and "LastUpdated" may be a "/Date(ms)/" string or milliseconds.
	 */
	public static Position2 fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		Position2 position = new Position2();
		position.latitude = json.optDouble("Latitude", 0.0);
		position.longitude = json.optDouble("Longitude", 0.0);
		position.precision = json.optDouble("Precision", 0.0);
		position.velocity = json.optDouble("Velocity", 0.0);
		position.label = optString(json, "Label");
		position.address = optString(json, "Address");
		position.reference = optString(json, "Reference");
		Object updated = json.opt("LastUpdated");
		if (updated instanceof Number) {
			position.lastUpdated = new Date(((Number) updated).longValue());
		} else if (updated instanceof String && ((String) updated).startsWith("/Date(")) {
			Date date = DateFormatter.parseDate((String) updated);
			if (date != null) {
				position.lastUpdated = date;
			}
		}
		JSONObject info = json.optJSONObject("AddressInformation");
		if (info != null) {
			position.addressInformation = addressFromJson(info);
		}
		return position;
	}

	// JSON null and a missing key both read as null.
	private static String optString(JSONObject json, String key) {
		if (json.isNull(key)) {
			return null;
		}
		return json.optString(key, null);
	}

	/**
	 * The position without its address information.
	 */
	public String toJson() {
		return toJsonObject(false).toString();
	}

	/**
	 * The position with its address information, when it has any.
	 */
	public String toJsonWithAddressInformation() {
		return toJsonObject(true).toString();
	}

	private JSONObject toJsonObject(boolean withAddressInformation) {
		JSONObject json = new JSONObject();
		try {
			json.put("Latitude", latitude);
			json.put("Longitude", longitude);
			json.put("Precision", precision);
			json.put("Velocity", velocity);
			if (label != null) json.put("Label", label);
			if (address != null) json.put("Address", address);
			if (reference != null) json.put("Reference", reference);
			if (lastUpdated != null) json.put("LastUpdated", "/Date(" + lastUpdated.getTime() + ")/");
			if (withAddressInformation && addressInformation != null) {
				json.put("AddressInformation", addressToJson(addressInformation));
			}
		} catch (JSONException e) {
			Logger.error("Position2", "Error writing position: " + e.getMessage());
		}
		return json;
	}

	// The address information is written field by field, under its own field names, the way
	// StatusMessage writes its fields; null fields are left out.
	private static JSONObject addressToJson(AddressInformation info) throws JSONException {
		JSONObject json = new JSONObject();
		for (Field field : AddressInformation.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = field.get(info);
				if (value != null) {
					json.put(field.getName(), value);
				}
			} catch (IllegalAccessException e) {
				Logger.error("Position2", "Error writing address information: " + e.getMessage());
			}
		}
		return json;
	}

	private static AddressInformation addressFromJson(JSONObject json) {
		AddressInformation info = new AddressInformation();
		for (Iterator keys = json.keys(); keys.hasNext(); ) {
			String key = (String) keys.next();
			try {
				Field field = AddressInformation.class.getDeclaredField(key);
				if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class && !json.isNull(key)) {
					field.setAccessible(true);
					field.set(info, json.optString(key));
				}
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				Logger.error("Position2", "Error reading address information: " + e.getMessage());
			}
		}
		return info;
	}

	public double getLatitude() {
		return latitude;
	}

	// Address information kept for other coordinates is dropped, to be looked up again.
	public void setLatitude(double latitude) {
		if (latitude != this.latitude) addressInformation = null;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		if (longitude != this.longitude) addressInformation = null;
		this.longitude = longitude;
	}

	public double getPrecision() {
		return precision;
	}

	public void setPrecision(double precision) {
		this.precision = precision;
	}

	public void setVelocity(double velocity) {
		this.velocity = velocity;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public boolean isAddressResolved() {
		return addressInformation != null;
	}

	public AddressInformation getAddressInformation() {
		return addressInformation;
	}

	public void setAddressInformation(AddressInformation addressInformation) {
		this.addressInformation = addressInformation;
	}

	/**
	 * Reverse geocodes the coordinates (a network call: not on the main thread). Returns null when
	 * nothing is found; the position itself is left unchanged.
	 */
	public AddressInformation resolveAddressInformation() {
		return ReverseGeocoder.geocodeLatLng(latitude, longitude);
	}

	/**
	 * The address information, resolved and kept first if the position has none yet.
	 */
	public AddressInformation lookupAddressInformation() {
		if (addressInformation == null) {
			addressInformation = resolveAddressInformation();
		}
		return addressInformation;
	}

	/**
	 * The address line and city of the position ("street, number, city"). With lookup set, an
	 * unresolved position is resolved first. Without address information the stored address is
	 * returned, or "" when there is none.
	 */
	public String getFormattedAddress(Context context, boolean lookup) {
		AddressInformation info = lookup ? lookupAddressInformation() : addressInformation;
		if (info == null) {
			return address == null ? "" : address;
		}
		StringBuilder text = new StringBuilder();
		String line = info.getAddressLine();
		if (line != null && line.length() > 0) {
			text.append(line);
		}
		String city = info.getCity();
		if (city != null && city.length() > 0 && (line == null || !line.contains(city))) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(city);
		}
		return text.toString();
	}

	/**
	 * The coordinates in microdegrees, truncated toward zero.
	 */
	public GeoPoint toGeoPoint() {
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}
}
