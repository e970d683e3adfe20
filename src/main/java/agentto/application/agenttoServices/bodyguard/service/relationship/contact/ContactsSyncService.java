package agentto.application.agenttoServices.bodyguard.service.relationship.contact;

import agentto.ContactEntity;
import agentto.ContactListFragment;
import agentto.Logger;
import agentto.Priority;
import agentto.Refreshable3;
import agentto.WebServiceHelper;
import agentto.application.R;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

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
	 * Copies the device contacts' e-mail addresses into the Contact table, then links those the
	 * server knows as people of the app to their person ids; errors are logged and set
	 * ContactListFragment.errorSyncing.
	 */
	public static void sync(Context context) {
		try {
			ContactEntity.importDeviceContacts(context);
			String url = context.getString(R.string.agenttoServices_bodyguard_service_relationship_contactsWebServiceUrl);
			JSONArray emails = ContactEntity.getUnlinkedEmailsJson(context);
			JSONStringer body = new JSONStringer().array();
			for (int i = 0; i < emails.length(); i++) {
				body.value(emails.get(i));
			}
			JSONArray matches = new JSONArray(WebServiceHelper.postJson(context, url, body.endArray(), Priority.Low, false));
			for (int i = 0; i < matches.length(); i++) {
				JSONObject match = matches.getJSONObject(i);
				ContactEntity contact = ContactEntity.findByEmail(context, match.getString("Email"));
				if (contact != null) {
					contact.setPersonId(match.getString("PersonId"));
					contact.save();
				}
			}
		} catch (Exception e) {
			ContactListFragment.errorSyncing = true;
			Logger.error("ContactsSyncService", "Contacts sync failed", e);
		}
	}
}
