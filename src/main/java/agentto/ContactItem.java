/*
 * Presents one list entry backed either by an Individual or by a ContactEntity, chosen by type.
 * The delegating getters read from the individual when the type is Individual, and from the
 * contact otherwise. The matching backing object must therefore be set, or those getters throw a
 * NullPointerException. The type-only constructor leaves both unset. The interaction, name,
 * secondaryKey and photoBytes fields are plain values, independent of either backing object.
 */
package agentto;

import android.content.Context;

import java.util.Date;

public class ContactItem {
	private ContactItemType type;
	private Individual individual;
	private ContactEntity contact;
	
	private InteractionState interaction;	
	private String name;
	private String secondaryKey;
	private byte[] photoBytes;
	
	public ContactItem(ContactItemType type, Individual individual) {		
		this.type = type;
		this.individual = individual;
	}
	
	public ContactItem(ContactItemType type, ContactEntity contact) {
		this.type = type;
		this.contact = contact;
	}
	
	public ContactItem(ContactItemType type) {
		this.type = type;		
	}
	
	public Individual getIndividual() {
		return individual;
	}
	public void setIndividual(Individual individual) {
		this.individual = individual;
	}
	public ContactEntity getContact() {
		return contact;
	}
	public void setContact(ContactEntity contact) {
		this.contact = contact;
	}
	
	public ContactItemType getType() {
		return type;
	}
	public void setType(ContactItemType type) {
		this.type = type;
	}

	/**
	 * Returns the backing object's id; a Contact-typed item with no contact throws here.
	 */
	public long getId() {
		return type == ContactItemType.Individual ? individual.getId() : contact.getId();
	}
	public String getPersonId() {
		return type == ContactItemType.Individual ? individual.getIndividualId() : contact.getPersonId();		
	}
	public String getDisplayName() {
		return type == ContactItemType.Individual ? individual.getName3() : contact.getName4();
	}
	
	public String getLastName() {
		return type == ContactItemType.Individual ? individual.getLastName() : contact.getLastName();
	}
	
	/**
	 * For Individual items this returns the individual's getLowBattery value. Contact items always
	 * return false.
	 */
	public boolean isPinned() {
		return type == ContactItemType.Individual ? individual.getLowBattery() : false;
	}
	
	public byte[] getPhoto() {
		return type == ContactItemType.Individual ? individual.getPhoto() : contact.getPhoto();
	}
	
	public Position2 getPosition() {
		return type == ContactItemType.Individual ? individual.getPositionObject() : contact.getPositionObject();
	}
	
	public RelationshipLevel getRelationshipLevel() {
		return type == ContactItemType.Individual ? individual.getRelationshipLevel() : contact.getRelationshipLevel();		
	}
	
	public InteractionState getNewInteraction() {
		return type == ContactItemType.Individual ? individual.getNewInteraction() : contact.getNewInteraction();		
	}
	
	public Date getLastInteractionDate() {
		return type == ContactItemType.Individual ? individual.getLastInteractionDate() : contact.getLastInteractionDate();		
	}
	
	public InteractionState getInteraction() {
		return interaction;
	}

	public void setInteraction(InteractionState interaction) {
		this.interaction = interaction;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSecondaryKey() {
		return secondaryKey;
	}

	public void setSecondaryKey(String secondaryKey) {
		this.secondaryKey = secondaryKey;
	}

	public byte[] getPhotoBytes() {
		return photoBytes;
	}

	public void setPhotoBytes(byte[] photoBytes) {
		this.photoBytes = photoBytes;
	}

	public String getEmail() {
		return type == ContactItemType.Individual ? individual.getEmail() : contact.getEmail();		
	}

	public String getPhoneNumber() {
		return type == ContactItemType.Individual ? individual.getPhone() : contact.getPhoneNumber();
	}

	public String getGender() {
		return type == ContactItemType.Individual ? individual.getGender() : contact.getGender();
	}

	/**
	 * Marks the person's chats as read first, then lowers the interaction state to
	 * B_NO_NEW_INTERACTION. The state is lowered only when it is set and is not
	 * A_NEVER_INTERACTED, so never-contacted entries keep their state. The date argument is null,
	 * which leaves the last interaction date unchanged.
	 */
	public void resetRecords(Context context) {
    	GeolocatedChatEntity.markAsRead(context, this.getPersonId());
		
		if (this.getType() == ContactItemType.Individual) {
    		if (this.getIndividual() != null && this.getIndividual().getNewInteraction() != null && this.getIndividual().getNewInteraction() != InteractionState.A_NEVER_INTERACTED)
    			Individual.updateInteraction(context, this.getPersonId(), InteractionState.B_NO_NEW_INTERACTION, null);
    	} else {
    		if (this.getContact() != null && this.getContact().getNewInteraction() != null && this.getContact().getNewInteraction() != InteractionState.A_NEVER_INTERACTED)
    			ContactEntity.updateInteraction(context, this.getPersonId(), InteractionState.B_NO_NEW_INTERACTION, null);
    	}
	}
}
