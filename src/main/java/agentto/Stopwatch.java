package agentto;

import android.os.SystemClock;

/**
 * A utility class that provides a logging timer for benchmarking in onCreate(), 
 * onResume() etc.
 */
public class Stopwatch {
	private long startTime;

	/**
	 * Private, so instances come only from create(), which starts timing immediately.
	 */
	private Stopwatch() {
		this.restart();
	}
	
	/**
	 * Instantiates a Stopwatch instance and captures the current elapsed time.
	 * @return A newly instantiated stop watch object. 
	 */
	public static Stopwatch create() {
		return new Stopwatch();
	}
	
	/**
	 * Sets the current internal stopwatch to zero, so the method getElapsedMillis return the elapsed time since the last call to this method.
	 */
	public void restart() {
		// elapsedRealtime is monotonic since boot and includes deep sleep, so wall-clock changes
		// do not skew results.
		this.startTime = SystemClock.elapsedRealtime();
	}
	
	/**
	 * Retrieves the time elapsed since the last call to <code>restart()</code> or the time where this instance was created if <code>restart()</code> was never called.
	 * @return The elapsed time in milliseconds.
	 */
	public long getElapsedMillis() {
		return SystemClock.elapsedRealtime() - startTime;
	}
	
	public void logElapsed(String tag, String methodName) {
		// Goes through Logger.verbose, so nothing appears unless Logger is enabled.
		Logger.verbose(tag, "Elapsed real time in method " + methodName + ": " + getElapsedMillis() + "ms");
	}
}
