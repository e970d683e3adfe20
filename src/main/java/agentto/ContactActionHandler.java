/*
 * Launches the screens and services for a contact list, using the owning fragment's activity as
 * the context of every intent. Opening details passes the PersonId of the cursor's current row,
 * the Contact type and a no-chat flag; sync starts the contacts sync service marked as a button
 * press.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.contact.ContactsSyncService;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.content.Intent;
import android.database.Cursor;

public class ContactActionHandler {
	
	private ContactListFragment fragment;

	public ContactActionHandler(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * The position argument is not read, so the caller must move the cursor to the wanted row
	 * before calling.
	 */
	public void openIndividualInformation(int position, Cursor cursor) {
		Intent intent2 = new Intent(fragment.getActivity(), IndividualInformation.class);
		intent2.putExtra("individualId", cursor.getString(cursor.getColumnIndex("PersonId")));
		intent2.putExtra("personType", ContactItemType.Contact.toString());
		intent2.putExtra("showChat", false);
		fragment.getActivity().startActivity(intent2);
	}
	
	public void startContactsSync() {
		Intent i = new Intent(fragment.getActivity(), ContactsSyncService.class);
		i.putExtra("sync_contacts_button_pressed", true);
		fragment.getActivity().startService(i);
	}


}
