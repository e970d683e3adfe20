/*
 * Starts ContactsSyncService each time a charger is connected while the helper's receivers are
 * registered, between onResume and onPause, logging the start and passing false for
 * sync_contacts_button_pressed.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.contact.ContactsSyncService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PowerConnectedReceiver extends BroadcastReceiver {
	// On power connection we sync contacts which might have changed
	// since last sync
	final ActivityHelper2 helper;

	PowerConnectedReceiver(ActivityHelper2 helper) {
		this.helper = helper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("PowerConnected", "Power connected...starting syncing contacts...");
		Intent contactsSyncIntent = new Intent(context, ContactsSyncService.class);
		contactsSyncIntent.putExtra("sync_contacts_button_pressed", false);

		helper.activity.startService(contactsSyncIntent);
	}
}
