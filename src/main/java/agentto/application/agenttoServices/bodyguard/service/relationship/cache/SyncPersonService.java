/*
 * Replays queued person changes. Each run loads all queued PersonSyncEntity rows and the first
 * stored PersonProfile. A Delete first copies the stored individual into a ContactEntity and then
 * deletes the individual. Insert or Update refreshes the profile itself when the id matches it.
 * Otherwise it fetches that relationship from the server and, on success, moves any stored
 * contact's interaction onto the individual. Rows that succeed are reported to the static listener
 * and removed; the rest stay queued for a later run.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.cache;

import agentto.ContactEntity;
import agentto.Individual;
import agentto.Logger;
import agentto.MessageCallback;
import agentto.PersonProfile;
import agentto.PersonSyncEntity;
import agentto.SyncOperation;

import android.app.IntentService;
import android.content.Intent;
import android.database.DatabaseUtils;

import java.util.LinkedList;

public class SyncPersonService extends IntentService {

	private static MessageCallback listener = null;
	
	public SyncPersonService() {
		super("SyncPersonService");
	}

	public SyncPersonService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LinkedList<PersonSyncEntity> persons = (LinkedList<PersonSyncEntity>)PersonSyncEntity.findAll(getApplicationContext(), PersonSyncEntity.class, null, null);
		PersonProfile profile = PersonProfile.findFirstAsc(getApplicationContext(), PersonProfile.class, null, null);
		
		for(PersonSyncEntity person : persons){
			boolean success = false;
			if(person.personId != null && !person.personId.equals("") && !person.personId.equals("null")){
				if(person.Operation == SyncOperation.Delete){
					// Creating contact with deleted individual's information
					Logger.info("SyncPersonService", "Creating contact from individual... ");
					// Must run before the delete below, because it reads the individual that is
					// about to be removed.
					deleteContact(person.personId);
					
					// Deleting deleted individual from database
					Logger.info("SyncPersonService", "Deleting from table Individual... ");
					Individual.deleteWhere(getApplicationContext(), Individual.class, "IndividualId = "+DatabaseUtils.sqlEscapeString(person.personId));

					success = true;
				}else if(person.Operation == SyncOperation.Update || person.Operation == SyncOperation.Insert){
					// Person entity is to be inserted or updated
					if(person.personId.equals(profile.getProfileId())){
						boolean nameAndThumbnail = profile.refreshNameAndThumbnail();
						int position = profile.refreshFromServer(getApplicationContext());

						// Both refreshes must succeed: refreshNameAndThumbnail must return true
						// and refreshFromServer must return exactly 3. Any other result keeps the
						// row queued.
						success = nameAndThumbnail && position == 3;
					}else{
						// Update all relationship properties
						success = Individual.fetchByRelationship(profile.getProfileId(), person.personId, getApplicationContext());
						// Runs only when the fetch succeeded. It moves any stored contact's
						// interaction onto the individual and removes that contact.
						if (success) {
							updateContact(person.personId);
						}
					}
				}
			}
			
			if (success) {
				if(listener != null) {
					listener.onMessage(person.personId);
				}
				// Removes every queued row for this person id, so repeated changes for one person
				// are cleared by a single success.
				PersonSyncEntity.deleteWhere(getApplicationContext(), PersonSyncEntity.class, "PersonId = "+DatabaseUtils.sqlEscapeString(person.personId));
			}
		}
	}
	
	/**
	 * Does nothing when no individual with that id is stored; the delete still counts as a
	 * success.
	 */
	private void deleteContact(String personId){
		Individual individual = Individual.getByIndividualId(getApplicationContext(), personId);
		if(individual != null) {
			ContactEntity.saveFromIndividual(getApplicationContext(), individual);
		}
	}
	
	/**
	 * Returns early on an empty or "null" id. Otherwise the contact's new interaction and last
	 * interaction date are copied to the individual before the contact row is deleted.
	 */
	private void updateContact(String personId){
		if(personId == null || personId == null || personId.equals("") || personId.equals("null")) {
			return;
		}
		ContactEntity contact = ContactEntity.findByPersonId(getApplicationContext(), personId);
		if(contact != null) {
			Individual.updateInteraction(getApplicationContext(), personId, contact.getNewInteraction(), contact.getLastInteractionDate());
			ContactEntity.deleteWhere(getApplicationContext(), ContactEntity.class, "PersonId = "+DatabaseUtils.sqlEscapeString(contact.getPersonId()));
		}
	}

	public static void setListener(MessageCallback listener) {
		SyncPersonService.listener = listener;
	}
	
}
