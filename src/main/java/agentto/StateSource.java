/*
 * Read-only view of the state machine's current states.
 */
package agentto;

import android.content.Context;

public interface StateSource {
    /**
     * Returns the active top-level state.
     */
    abstract String getState(Context context);

    /**
     * Returns the full path from the top-level state down to the leaf.
     */
    abstract String[] getStates(Context context);
}
