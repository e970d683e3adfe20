/*
 * Holds a marker's coordinates, title, id and icon, compares markers by coordinates alone and
 * converts the position into an integer GeoPoint. Latitude, longitude and title can change after
 * construction; id and icon cannot.
 */
package agentto;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;

/**
 * MapMarker class
 *
 * The MapMarker class represents a marker on a Google Map
 */
public class MapMarker {

    private int id;
    private double latitude;
    private double longitude;
    private String title;
    private Drawable icon;

    /**
     * Markers from this constructor keep id 0, a null icon and an empty title.
     */
    public MapMarker(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = "";
    }

    public MapMarker(int id, double latitude, double longitude, String title, Drawable icon) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public Drawable getIcon() {
        // Bounds are reset to the icon's intrinsic size on every call so it draws at natural size;
        // the icon must be non-null here.
        this.icon.setBounds(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
        return this.icon;
    }

    public GeoPoint toGeoPoint() {
        // Scales degrees to microdegrees and truncates toward zero: 40.5 and -3.25 give 40500000
        // and -3250000.
        return new GeoPoint((int)(this.latitude * 1000000), (int)(this.longitude * 1000000));
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        try {
            MapMarker pointToCompare = (MapMarker)object;
            if (this.latitude == pointToCompare.latitude && this.longitude == pointToCompare.longitude) {
                result = true;
            }
        } catch (Exception e) {}

        return result;
    }
}
