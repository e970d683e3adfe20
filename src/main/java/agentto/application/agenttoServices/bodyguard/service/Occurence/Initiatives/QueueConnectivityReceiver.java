/*
 * On each connectivity broadcast, starts InitiativeQueueService when the reported network is
 * connected and the wizard-completed flag in default preferences is true, then logs the network's
 * type, state and reason.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives;

import agentto.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class QueueConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

		if(info.isConnected() && isWizardCompleted(context)) {
			Intent queueService = new Intent(context, InitiativeQueueService.class);
			context.startService(queueService);
		}
		Logger.info("QUEUECONNECTIVITYRECEIVER", info.getTypeName() + "; " + info.getDetailedState() + "; " + info.getReason());

	}

	private boolean isWizardCompleted(Context context) {
		// An absent preference reads as false, so nothing is started before the wizard flag has
		// been written.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("agentto.shell.control.explorer.wizard.completed", false);
	}


}
