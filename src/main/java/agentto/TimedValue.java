/*
 * Pairs a float value with a time given as a base time plus an offset in seconds.
 */
package agentto;

public class TimedValue {
    public long timestamp;
    public float value;

    public long baseTime;
    public float offsetSeconds;

    public TimedValue( float value, long baseTime, float offsetSeconds ) {
        this.value = value;
        this.baseTime = baseTime;
        this.offsetSeconds = offsetSeconds;
    }

    public long getTime() {
        // The seconds become nanoseconds: an offset of 0.25 adds 250000000.
        return baseTime + (long)(offsetSeconds*1E9);
    }
}
