/*
 * Re-checks the GPS provider on every provider change: enabled hides the whole warning bar,
 * disabled shows it expanded on the partly transparent black background.
 */
package agentto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class LocationProviderReceiver extends BroadcastReceiver {
	// Shows or hides the GPS warning when location providers change.
	final ActivityHelper2 helper;

	LocationProviderReceiver(ActivityHelper2 helper) {
		this.helper = helper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (helper.isGpsEnabled()) {
			helper.showGpsWarning(0, View.GONE);
		} else {
			helper.showGpsWarning(0xAA000000, View.VISIBLE);
		}

	}
}
