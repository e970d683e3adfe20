package agentto.application.agenttoServices.bodyguard.service.relationship.contact;

import agentto.ContactEntity;
import agentto.Logger;
import agentto.Refreshable3;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Imports the phone's contacts into the Contact table (started by the contacts search button and
 * on power connection), then tells the registered listener to refresh.
 */
public class ContactsSyncService extends IntentService {

	private static Refreshable3 syncListener = null;

	public ContactsSyncService() {
		super("ContactsSyncService");
	}

	public static void setSyncListener(Refreshable3 listener) {
		ContactsSyncService.syncListener = listener;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean buttonPressed = intent != null && intent.getBooleanExtra("sync_contacts_button_pressed", false);
		Logger.info("ContactsSyncService", "Syncing contacts, from button: " + buttonPressed);
		sync(getApplicationContext());

		if (syncListener != null) {
			syncListener.refresh();
		}
	}

	/**
	 * Copies the device contacts' e-mail addresses into the Contact table; errors are logged.
	 */
	public static void sync(Context context) {
		try {
			ContactEntity.importDeviceContacts(context);
		} catch (Exception e) {
			Logger.error("ContactsSyncService", "Contacts sync failed", e);
		}
	}
}
