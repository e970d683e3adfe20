/*
 * Turns the global Logger on or off according to the action of each broadcast it receives.
 */
package agentto.technology.mvc.utils;

import agentto.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DebugLogReceiver extends BroadcastReceiver {

	private final String enableAction = "mvc.debugLog.action_e";
	private final String disableAction = "mvc.debugLog.action_d";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Logging is enabled only on an exact match with enableAction; any other action, or no
		// action, disables it.
		Logger.setEnabled((intent.getAction() != null && intent.getAction().equals(
				enableAction) == true));
	}
}
