/*
 * Serializable snapshot of an Android Location's accuracy, altitude, bearing, coordinates, speed
 * and fix time, plus the wall-clock moment the snapshot was made. Copying the values lets the fix
 * be stored or sent without holding the Location object.
 */
package agentto;

import android.location.Location;

import java.io.Serializable;
import java.util.Locale;

public class LocationFix implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize; changing it makes those stored
     * objects unreadable.
     */
    private static final long serialVersionUID = -7744530656358925022L;
    private float accuracy;
    private double altitude;
    private float bearing;
    private double latitude;
    private double longitude;
    private float speed;
    /**
     * createdAt is the local System.currentTimeMillis() when this object was built, while time is
     * the Location's own fix time.
     */
    private long createdAt;
    private long time;

    public LocationFix(Location location) {
        this.accuracy = location.getAccuracy();
        this.altitude = location.getAltitude();
        this.bearing = location.getBearing();
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.speed = location.getSpeed();
        this.time = location.getTime();
        // createdAt uses the device clock at construction, so it can differ from the fix time when
        // an old cached location is wrapped.
        this.createdAt = System.currentTimeMillis();
    }

    /**
     * An empty fix with every measurement zero and time 0, still stamped with the current clock in
     * createdAt.
     */
    public LocationFix() {
        this.accuracy = 0.0F;
        this.altitude = 0.0D;
        this.bearing = 0.0F;
        this.latitude = 0.0D;
        this.longitude = 0.0D;
        this.speed = 0.0F;
        this.createdAt = System.currentTimeMillis();
        this.time = 0;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Locale.US forces '.' as the decimal separator on any device locale. Only latitude,
        // longitude, speed and accuracy are written, pipe-separated with 12 decimals each, so
        // latitude 1.5 and speed 2 begin "1.500000000000|" and give "2.000000000000" for speed.
        return String.format(Locale.US, "%.12f|%.12f|%.12f|%.12f", this.latitude, this.longitude, this.speed, this.accuracy);
    }

}
