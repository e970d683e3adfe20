/*
 * Keeps the state machine's current path in SharedPreferences as one pipe-joined string. A static
 * in-memory copy is filled on the first read or on a save. After that, reads never touch
 * preferences again until reset clears everything.
 */
package agentto;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.List;

public class StateStore implements StateSource {

    private static StateStore instance;

    private static final String PREFS_NAME = "shell_central_sensors_host_statemachine";
    /**
     * Static and shared by every instance, so it also outlives the singleton being recreated,
     * until reset sets it back to null.
     */
    private static String[] cachedStates;

    private StateStore() {

    }

    public static synchronized StateStore getInstance() {
        if (instance == null) {
            instance = new StateStore();
        }
        return instance;
    }


    /**
     * The cache is updated before the write, so readers see the new path even if the commit fails.
     */
    protected void saveStates(Context context, List<String> states) {
        cachedStates = states.toArray(new String[states.size()]);
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor prefsEditor = settings.edit();
        // Example: [Normal Mode, Idle] is stored as "Normal Mode|Idle". An id containing '|' would
        // therefore be split into two ids when read back.
        prefsEditor.putString("currentStates", join(states, "|"));
        prefsEditor.commit();
    }

    /**
     * Puts the delimiter only between elements, so an empty list gives "" and a single element
     * gives that element alone.
     */
    protected String join(List<String> states, String delimiter) {
        StringBuffer sbStr = new StringBuffer();
        for (Iterator<String> i = states.iterator(); i.hasNext(); ) {
            sbStr.append(i.next());
            if (i.hasNext()) {
                sbStr.append(delimiter);
            }
        }
        return sbStr.toString();
    }

    @Override
    public String getState(Context context) {
        // Index 0 is the top-level mode.
        return loadStates(context)[0];
    }

    @Override
    public String[] getStates(Context context) {
        // Returns the cached array itself rather than a copy.
        return loadStates(context);
    }

    /**
     * Drops the singleton, the cache and every key in this preferences file, so the next read
     * starts from the default path.
     */
    public static void reset(Context context) {
        instance = null;
        cachedStates = null;
        context.getSharedPreferences(PREFS_NAME, 0).edit().clear().commit();
    }

    private String[] loadStates(Context context) {
        if (cachedStates == null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            String states = settings.getString("currentStates", "Initial");
            // Without saved states, fall back to the default states.
            if (states == null || states == "Initial") {
                cachedStates = new String[]{"Normal Mode", "Idle"};
            } else {
                // The pipe is escaped because split takes a regular expression, in which an
                // unescaped '|' means alternation.
                cachedStates = states.split("\\|");
            }
        }
        return cachedStates;
    }


}
