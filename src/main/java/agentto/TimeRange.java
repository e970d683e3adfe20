/*
 * Pair of start and end times. durationSince compares only the end points: an end of 5000 measured
 * against another range ending at 2000 gives 3000, and the result is negative when the other range
 * ends later.
 */
package agentto;

public class TimeRange {

    private long start;
    public long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long durationSince(TimeRange timeRange) {
        return this.end - timeRange.end;
    }

}
