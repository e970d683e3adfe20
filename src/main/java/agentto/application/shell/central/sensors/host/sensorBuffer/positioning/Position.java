package agentto.application.shell.central.sensors.host.sensorBuffer.positioning;

import agentto.DateFormatter;
import agentto.Position2;
import agentto.execution.cloudConnector.statusReport.statusEncode.StatusMessage;

import android.content.Context;
import android.location.Location;

import java.util.Date;

import org.json.JSONObject;

/**
 * A position fix of this device, kept in PositionBuffer and sent in status reports. Its public
 * fields are the report's keys.
 */
public class Position extends StatusMessage {

	public double Latitude;
	public double Longitude;
	public double Precision;
	public double Velocity;

	/**
	 * A position at 0,0 with the base fields (time, device id) of the context.
	 */
	public Position(Context context) {
		super(context);
	}

	private Position() {
		super();
	}

	/**
	 * The position of a location fix, stamped with the fix's time; null for a null location (none
	 * stored). The device id is left for the caller to set.
	 */
	public static Position fromLocation(Location location) {
		if (location == null) {
			return null;
		}
		Position position = new Position();
		position.StartTime = "/Date(" + location.getTime() + ")/";
		position.Latitude = location.getLatitude();
		position.Longitude = location.getLongitude();
		position.Precision = location.getAccuracy();
		position.Velocity = location.getSpeed();
		return position;
	}

	/**
	 * Takes the coordinates, precision and velocity of a server position object.
	 */
	public void fromJson(JSONObject json) {
		this.Latitude = json.optDouble("Latitude", 0.0);
		this.Longitude = json.optDouble("Longitude", 0.0);
		this.Precision = json.optDouble("Precision", 0.0);
		this.Velocity = json.optDouble("Velocity", 0.0);
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public double getPrecision() {
		return Precision;
	}

	/**
	 * The same fix as a position value, taken at this message's time.
	 */
	public Position2 toReport() {
		Position2 position = new Position2();
		position.setLatitude(Latitude);
		position.setLongitude(Longitude);
		position.setPrecision(Precision);
		position.setVelocity(Velocity);
		if (StartTime != null) {
			Date time = DateFormatter.parseDate(StartTime);
			if (time != null) {
				position.setLastUpdated(time);
			}
		}
		return position;
	}
}
