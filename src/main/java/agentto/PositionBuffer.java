/*
 * Lazily created single position buffer on top of PersistentBuffer, named "PositioningBuffer".
 * When a default value is needed, it supplies one built from the device's last known location.
 */
package agentto;

import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;

public class PositionBuffer extends PersistentBuffer {

    private static PositionBuffer instance = null;
    private long lastUpdate;

    @Override
    public Object createDefault(Context context) {
        return loadPosition(context);
    }

    private PositionBuffer() {
        // Passes the backing file name "PositioningBuffer.obj" and 50 to PersistentBuffer.
        super("PositioningBuffer.obj", 50);
        this.name = "PositioningBuffer";
    }

    /**
     * Despite the name, this method only returns the single instance, creating it through the
     * constructor on the first call.
     */
    public static synchronized PositionBuffer loadFromFile() {
        if (instance == null) {
            instance = new PositionBuffer();
        }
        return instance;
    }

    public long getLastUpdate() {
        return this.lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Asks for a coarse provider that costs nothing. The false passed to getBestProvider lets a
     * disabled provider be chosen too.
     */
    public Position loadPosition(Context context) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setCostAllowed(false);
        Position position;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            position = Position.fromLocation(locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false)));
        } catch (Exception e) {
            Logger.error("NEWSCHEDULER", "PositioningBuffer:getDefaultValue() >> FODEU DE VEZ CARA.. POSITION NULL. Erro =", e);
            position = new Position(context);
        }
        return position;
    }

}
