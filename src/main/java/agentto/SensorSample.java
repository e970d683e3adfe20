/*
 * Holds one reading: an event timestamp, the time since boot when the object was created, and a
 * private copy of the float values.
 */
package agentto;

import android.hardware.SensorEvent;
import android.os.SystemClock;

import java.util.Locale;

public class SensorSample {
    public long timestamp;
    public long receivedAt;
    public float[] values;

    public SensorSample(long timestamp, float[] values) {
        this.timestamp = timestamp;
        this.receivedAt = SystemClock.elapsedRealtime();
        // The array is copied, so later edits to the caller's array never reach the sample.
        // fromEvent clones first, so it copies twice.
        this.values = values.clone();
    }

    public int getValueCount() {
        return values.length;
    }

    public float getMagnitude() {
        // Uses only the first three values, for example (3, 4, 12) gives 13. Fewer than three
        // values throws ArrayIndexOutOfBoundsException.
        return (float) Math.sqrt(Math.pow(values[0], 2) + Math.pow(values[1], 2) + Math.pow(values[2], 2));
    }

    public long getReceivedAt() {
        return receivedAt;
    }

    @Override
    public String toString() {
        String res = Long.toString(timestamp);

        for ( float value : values )
            res += String.format(Locale.US, ",%.12f", value);

        return res;
    }

    public static SensorSample fromEvent(SensorEvent sensorEvent) {
        return new SensorSample(sensorEvent.timestamp, sensorEvent.values.clone());
    }
}
