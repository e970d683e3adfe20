package agentto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last stored own location (as position JSON) and the time it was stored, in private
 * preferences.
 */
public class LastLocationStore {

	private static final String PREFS_NAME = "agentto_last_location";
	private static final String KEY_POSITION = "position";
	private static final String KEY_TIME = "time";
	/**
	 * A stored location older than this needs an update (the same 10 minutes as the application's
	 * location age limit).
	 */
	private static final long MAX_AGE_MILLIS = 10 * 60 * 1000;

	/**
	 * True when no location was stored yet or the stored one is too old.
	 */
	public static boolean needsUpdate(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		long time = prefs.getLong(KEY_TIME, 0);
		return !prefs.contains(KEY_POSITION) || System.currentTimeMillis() - time > MAX_AGE_MILLIS;
	}

	public static void store(Context context, Position2 position) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putString(KEY_POSITION, position.toJson());
		editor.putLong(KEY_TIME, System.currentTimeMillis());
		editor.commit();
	}
}
