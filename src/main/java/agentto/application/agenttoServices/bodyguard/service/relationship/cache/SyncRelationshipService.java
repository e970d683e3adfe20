/*
 * Performs a full relationship refresh when the pending flag set by RelationshipChangedReceiver is
 * true. It snapshots the stored individuals, fetches all of them from the server for the first
 * stored profile, and reads the table again. A contact stored for an individual that is now
 * present is merged into that individual and removed. Individuals that were present before but are
 * absent now become contacts, and their photos are downloaded. The flag is cleared and the
 * listener told only after a successful fetch, so a failed run leaves the flag set for the next
 * connectivity event.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.cache;

import agentto.CompletionCallback;
import agentto.ContactEntity;
import agentto.ContactImageDownloader2;
import agentto.Individual;
import agentto.Logger;
import agentto.PersonProfile;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;

import java.util.LinkedList;

public class SyncRelationshipService extends IntentService {

	private static CompletionCallback listener = null;
	
	public SyncRelationshipService() {
		super("SyncRelationshipService");
	}

	public SyncRelationshipService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean hasPendence = preferences.getBoolean("RelationshipChangedReceiver_hasPendences", false);

		// Without the flag the service exits at once, so an intent that arrives before the flag is
		// committed does nothing.
		if (hasPendence) {
			PersonProfile profile = PersonProfile.findFirstAsc(getApplicationContext(), PersonProfile.class, null, null);
			if(profile != null){
				// Taken before fetchAll so the earlier set can be compared with the refreshed
				// table.
				LinkedList<Individual> previousIndividuals = (LinkedList<Individual>)Individual.findAll(getApplicationContext(), Individual.class, null, null);
				boolean success = Individual.fetchAll(profile.getProfileId(), getApplicationContext());
				
				if(success){
					LinkedList<Individual> currentIndividuals = (LinkedList<Individual>)Individual.findAll(getApplicationContext(), Individual.class, null, null);
					
					updateContactInteractions(currentIndividuals);
					recreateDeletedContacts(previousIndividuals, currentIndividuals);
				
					SharedPreferences.Editor editor = preferences.edit();
					// Cleared only here, after both passes over the refreshed list have finished.
					editor.putBoolean("RelationshipChangedReceiver_hasPendences", false);
					editor.commit();
					
					if(listener != null) {
						listener.onComplete();
					}
				}
			}
		}
	}
	
	/**
	 * For each current individual with a matching ContactEntity, copies the contact's interaction
	 * and last interaction date onto the individual and then deletes the contact row. A null list
	 * is skipped.
	 */
	private void updateContactInteractions(LinkedList<Individual> currentIndividuals){
		if(currentIndividuals != null){
			for(Individual individual : currentIndividuals){
				// The value from getIndividualId serves as the person key when matching
				// contacts.
				ContactEntity contact = ContactEntity.findByPersonId(getApplicationContext(), individual.getIndividualId());
				if(contact != null){
					Logger.info("SyncRelationshipService", "Interaction of the contact: " + contact.getNewInteraction());
					// The date is optional, so it is logged only when present.
					if(contact.getLastInteractionDate() != null)
						Logger.info("SyncRelationshipService", "LastInteractionDate of the contact: " + contact.getLastInteractionDate().toGMTString());
					
					Individual.updateInteraction(getApplicationContext(), individual.getIndividualId(), contact.getNewInteraction(), contact.getLastInteractionDate());
					ContactEntity.deleteWhere(getApplicationContext(), ContactEntity.class, "PersonId = " + DatabaseUtils.sqlEscapeString(contact.getPersonId()));
					Logger.info("SyncRelationshipService", "Individual "+contact.getName4()+" deleted from contacts!");
				}
			}
		}
	}
	
	private void recreateDeletedContacts(LinkedList<Individual> previousIndividuals, LinkedList<Individual> currentIndividuals){
		// Runs whenever there were previous individuals, so a removal is found even when another
		// individual was added in the same sync and the list did not shrink.
		if (!previousIndividuals.isEmpty()) {
			for(int i = 0; i < previousIndividuals.size(); i++){
				Individual individual = previousIndividuals.get(i);
				// containsIndividual returns true when the id is absent from the current list, so
				// this branch handles individuals that vanished in the fetch.
				if(this.containsIndividual(currentIndividuals, individual)){
					Logger.info("SyncRelationshipService", "Individual "+individual.getName3()+" was deleted from network!");
					
					Logger.info("SyncRelationshipService", "Creating contact... ");
					// The contact copies id, name, last name, email, interaction and gender; the
					// last interaction date is copied only when set.
					ContactEntity contact = new ContactEntity(this.getApplicationContext());
						contact.setPersonId(individual.getIndividualId());
						contact.setName(individual.getName3());
						contact.setLastName(individual.getLastName());
						contact.setEmail(individual.getEmail());
						contact.setNewInteraction(individual.getNewInteraction());
						contact.setGender(individual.getGender());
						if(individual.getLastInteractionDate() != null){
							contact.setLastInteractionDate(individual.getLastInteractionDate());
						}
					contact.save();
					Logger.info("SyncRelationshipService", "Contact created: "+contact.getName4());
					
					Logger.info("SyncRelationshipService", "Downloading contact photo: "+contact.getName4());
					ContactImageDownloader2 downloader = new ContactImageDownloader2(this);
					// The photo is requested by person id once the contact has been saved.
					downloader.downloadPhoto(contact.getPersonId());
				}
			}
		}
	}
	
	/**
	 * Counts the items whose id differs from the given individual's id and returns true when every
	 * item differs. That means true for an id not in the list, and also for an empty list. For
	 * list ids A and B with id C, the count is 2, equal to the size, so the result is true; with
	 * id B the count is 1, so the result is false.
	 */
	private boolean containsIndividual(LinkedList<Individual> check, Individual individual){
		int i = 0;
		for(Individual item : check){
			// In case the individual being compared is not contained in the list of approved individuals
			if(!item.getIndividualId().equals(individual.getIndividualId())){
				i++;
			}
		}
		
		return i == check.size();
	}

	public static void setListener(CompletionCallback listener) {
		SyncRelationshipService.listener = listener;
	}
	
}
