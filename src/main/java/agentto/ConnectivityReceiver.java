/*
 * Turns connectivity broadcasts into onConnected or onDisconnected calls on the helper's activity;
 * ActivityHelper2 accepts only NetworkListener activities, so the casts hold.
 */
package agentto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ConnectivityReceiver extends BroadcastReceiver {
	// Respond device being online or offline
	final ActivityHelper2 helper;

	ConnectivityReceiver(ActivityHelper2 helper) {
		this.helper = helper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		// A broadcast without the network info extra is ignored.
		if (networkInfo != null) {

			boolean isConnected = networkInfo.isConnected();
			if (isConnected) {
				((NetworkListener) helper.activity).onConnected();
			} else {
				((NetworkListener) helper.activity).onDisconnected();
			}

		}

	}
}
