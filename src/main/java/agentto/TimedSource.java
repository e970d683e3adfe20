package agentto;

import android.os.SystemClock;

/**
 * Base class for sources that need timing control. Use <code>elapsed()</code> to get the time elapsed since the source was created.
 */
public abstract class TimedSource {
    /**
     * elapsedRealtime is monotonic and counts sleep, so elapsed() is unaffected by changes to the
     * wall clock.
     */
    protected long startTime = SystemClock.elapsedRealtime();

    protected long elapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    public void reset() {

    }

    /**
     * Weight and scale both default to 1 unless a subclass overrides them.
     */
    public float getWeight() {
        return 1;
    }

    public float getScale() {
        return 1;
    }

    public abstract StatusValue evaluate(String[] possibleValues);

}
