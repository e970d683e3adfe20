/*
 * Represents one row of the Contact table in the Relationship database, and holds the static
 * queries and updates that work on that table. Each instance carries one contact and is written
 * with the inherited save. Most static helpers open the database, run one query or update, and
 * close it in a finally block, printing or logging failures instead of throwing them. The others
 * go through the inherited findFirstAsc, findAll and deleteWhere. Rows arrive two ways:
 * importDeviceContacts copies email addresses from the phone's address book, and
 * saveFromIndividual copies an Individual unless its person id is already stored.
 */
package agentto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation and the hand-written queries below both take their names from TABLE_NAME and
 * DATABASE_NAME, so they reach the same table only while both keep using these constants.
 */
@Table(getDatabaseName = ContactEntity.DATABASE_NAME, getTableName = ContactEntity.TABLE_NAME)
public class ContactEntity extends DatabaseHelper {
	public static final String TABLE_NAME = "Contact";
	public static final String DATABASE_NAME = "Relationship";
	
	public static final String COLUMN_PERSON_ID = "PersonId";
	public static final String COLUMN_DEVICE_CONTACT_ID = "DeviceContactId";
	public static final String COLUMN_EMAIL = "Email";
	public static final String COLUMN_NAME = "Name";
	public static final String COLUMN_LAST_NAME = "LastName";
	public static final String COLUMN_PHOTO = "Photo";
	public static final String COLUMN_SOURCE_TYPE = "SourceType";
	public static final String COLUMN_POSITION = "Position";
	public static final String COLUMN_GENDER = "Gender";	
	public static final String COLUMN_PHONE_NUMBER = "PhoneNumber";
	public static final String COLUMN_RELATIONSHIP_LEVEL = "RelationshipLevel";
	public static final String COLUMN_NEW_INTERACTION = "NewInteraction";
	public static final String COLUMN_LAST_INTERACTION_DATE = "LastInteractionDate";
	
	@Label(text = COLUMN_PERSON_ID)
	private String personId;
	@Label(text = COLUMN_DEVICE_CONTACT_ID)
	private String deviceContactId;
	@Label(text = COLUMN_EMAIL)
	private String email;
	@Label(text = COLUMN_NAME)
	private String name;
	@Label(text = COLUMN_LAST_NAME)
	private String lastName;
	@Label(text = COLUMN_PHOTO)	
	private byte[] photo;
	@Label(text = COLUMN_SOURCE_TYPE)	
	private ContactSourceType sourceType;
	@Label(text = COLUMN_GENDER)	
	private String gender;
	/**
	 * Holds the position as JSON text; getPositionObject parses it on demand and setPositionObject
	 * writes it.
	 */
	@Label(text = COLUMN_POSITION)
	private String position;
	private Position2 positionObject;
	@Label(text = COLUMN_PHONE_NUMBER)
	private String phoneNumber;
	@Label(text = COLUMN_RELATIONSHIP_LEVEL)
	private RelationshipLevel relationshipLevel;
	/**
	 * The caption carries a SQL DEFAULT clause naming A_NEVER_INTERACTED for this column.
	 */
	@Label(text = COLUMN_NEW_INTERACTION)
	@Caption(text = "DEFAULT 'A_NEVER_INTERACTED'")
	private InteractionState newInteraction;
	@Label(text = COLUMN_LAST_INTERACTION_DATE)
	private Date lastInteractionDate;
	
	public ContactEntity(Context context) {
		super(context);
	}

	// Returns the device contact id
	public String getDeviceContactId() {
		return deviceContactId;
	}

	public void setDeviceContactId(String deviceContactId) {
		this.deviceContactId = deviceContactId;		
	}
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns the Name column; setName writes the same field.
	 */
	public String getName4() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public ContactSourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(ContactSourceType sourceType) {
		this.sourceType = sourceType;
	}
	
	/**
	 * Parses the position once and caches the result, so later calls skip JSON parsing. It returns
	 * null when no position string is set.
	 */
	public Position2 getPositionObject() {
		if (this.positionObject != null)
			return this.positionObject;
		else {
			try {	
				if (this.position == null)
					return null;
							
				JSONObject positionJson = new JSONObject(this.position);
				this.positionObject = Position2.fromJson(positionJson);
			} catch (JSONException e) {
				// After a parse failure the error is only logged, the cache stays null, and the
				// next call tries to parse again.
				Logger.error("ContactEntity", "Error getting position: " + e.getMessage());
			}
		}			
		return this.positionObject;
	}
	
	/**
	 * Keeps the object and its JSON text in step. The argument must not be null, because toJson is
	 * called on it.
	 */
	public void setPositionObject(Position2 position) {
		this.positionObject = position;
		this.position = position.toJson();
	}
	
	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public RelationshipLevel getRelationshipLevel() {
		return relationshipLevel;
	}

	public void setRelationshipLevel(RelationshipLevel relationshipLevel) {
		this.relationshipLevel = relationshipLevel;
	}

	public InteractionState getNewInteraction() {
		return newInteraction;
	}

	public void setNewInteraction(InteractionState newInteraction) {
		this.newInteraction =	newInteraction;
	}

	public Date getLastInteractionDate() {
		return lastInteractionDate;
	}

	public void setLastInteractionDate(Date lastInteractionDate) {
		this.lastInteractionDate = lastInteractionDate;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Reports whether at least one row matches both the device contact id and the email. Any
	 * exception is logged and reported as false.
	 */
	public static boolean hasContact(Context context, String deviceContactId, String email) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {			
			db = DatabaseHelper.openDatabase(context, DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
			
            String whereClause = COLUMN_DEVICE_CONTACT_ID + "= ? and " + COLUMN_EMAIL + " = ?";
            String[] whereArgs = { deviceContactId, email };

            cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);                        
            int total = cursor.getCount();
            
            if (total > 0)
            	return true;
            
            return false;
		} catch(Exception ex) {
			ex.printStackTrace();
			Logger.error("ContactEntity", ex.getMessage());
		} finally {
			if (cursor != null)
            	cursor.close();
			
	        if(db != null)
	            db.close();	 
		}
		
		return false;
	}
	
	/**
	 * Copies email addresses from the phone's address book into new Mobile-sourced rows, one row
	 * per contact and address pair not yet stored.
	 */
	public static void importDeviceContacts(Context context) {
		// try to import device contacts
		PersonProfile person = PersonProfile.findFirstAsc(context, PersonProfile.class, null, null);
		// With no profile, or a profile with an empty email, personEmail stays empty, and the
		// check below then skips every address, so nothing is imported.
		String personEmail = "";
				
		if (person != null)
			personEmail = person.getEmail();

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		
		try {
		while (cursor.moveToNext()) {
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			String displayName= cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						
	        // For each address-book contact, this reads the email data rows that belong to that
	        // contact id.
	        Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
	        		ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { contactId }, null);
	        
	        try {
	        while (phones.moveToNext()) {
	        	String email = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
	        	
	        	if (!email.equals("") && !personEmail.equals("") && !personEmail.equals(email) && !hasContact(context, contactId, email.toLowerCase())) {
					ContactEntity contact = new ContactEntity(context);					
					contact.setDeviceContactId(contactId);
					// The address is stored lowercased, as hasContact above looks it up.
					contact.setEmail(email.toLowerCase());
					contact.setName(displayName);
					contact.setSourceType(ContactSourceType.Mobile);
					contact.setNewInteraction(InteractionState.A_NEVER_INTERACTED);
					
					contact.save();
	        	}	        	
	        }	 
	        
	        } finally {
	        	// The inner cursor is closed for each contact before the outer cursor moves on.
	        	phones.close();
	        }
		}
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * sqlEscapeString quotes the value and doubles any quote inside it, so O'Neil becomes
	 * 'O''Neil'. A null email becomes the text 'null' through String.valueOf.
	 */
	public static ContactEntity findByEmail(Context context, String email) {
		ContactEntity e = findFirstAsc(context, ContactEntity.class, COLUMN_EMAIL + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(email)), null);
			
		return e;
	}

	public static boolean hasFacebookContacts(Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = DatabaseHelper.openDatabase(context, DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
			
            // Matches rows whose SourceType text equals the name of the Facebook constant.
            String whereClause = COLUMN_SOURCE_TYPE + " = '" + ContactSourceType.Facebook.toString() + "'";

            cursor = db.query(TABLE_NAME, null, whereClause, null, null, null, null);                        
            int total = cursor.getCount();
            
            if (total > 0)
            	return true;
            
            return false;
		} catch(Exception ex) {
			ex.printStackTrace();
			Logger.error("ContactEntity", ex.getMessage());
		} finally {
			if (cursor != null)
            	cursor.close();
			
	        if(db != null)
	            db.close();	        
		}
		
		return false;
	}

	/**
	 * Sets the interaction state and, when a date is given, the last interaction date. It only
	 * prints failures.
	 */
	public static void updateInteraction(Context context, String email,
			InteractionState newInteraction, Date lastInteractionDate) {
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put(COLUMN_NEW_INTERACTION, newInteraction.toString());
        
        // With a null date, the LastInteractionDate column is left as it was.
        if (lastInteractionDate != null) {
        	// Formats as, for example, 2-digit fields like 09:05:00 after the date, using the
        	// default time zone.
        	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        String lastInteraction = format.format(lastInteractionDate);        
	        values.put(COLUMN_LAST_INTERACTION_DATE, lastInteraction);
        }
        
        try {
            db = DatabaseHelper.openDatabase(context, DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // The email parameter is compared with the PersonId column. ContactItem.resetRecords
            // passes a person id here.
            String whereClause = COLUMN_PERSON_ID + " = ?";  
            String[] whereArgs = { email };

            db.update(TABLE_NAME, values, whereClause, whereArgs);            
        } catch (Exception ex) { 
            ex.printStackTrace();
        } finally {
            if(db != null)
                db.close();
        }
	}

	public static ContactEntity findByPersonId(Context context, String id) {
		ContactEntity e = findFirstAsc(context, ContactEntity.class, COLUMN_PERSON_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(id)), null);
		
		return e;
	}

	/**
	 * Clears the photo blobs of linked contacts only.
	 */
	public static void clearPhotos(Context context) {
		SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put(COLUMN_PHOTO, (byte[])null);

        try {
            db = DatabaseHelper.openDatabase(context, DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // In SQL, NULL <> '' is not true, so rows with a null or empty PersonId keep their
            // photos.
            String whereClause = COLUMN_PERSON_ID + " <> ''";              
            db.update(TABLE_NAME, values, whereClause, null);            
        } catch (Exception ex) { 
            ex.printStackTrace();
        } finally {
            if(db != null)
                db.close();
        }		
	}

	/**
	 * Returns linked rows, meaning a non-empty PersonId, that still have no email. The list type
	 * comes raw from findAll.
	 */
	public static LinkedList findContactsWithoutEmail(Context context) {
		LinkedList list = findAll(context, ContactEntity.class, 
				"(" + COLUMN_PERSON_ID + " IS NOT NULL AND " + COLUMN_PERSON_ID + " <> '') AND (" + COLUMN_EMAIL + " IS NULL OR " + COLUMN_EMAIL + " = '')" , null);
		
		return list;
	}

	public static void updateEmail(Context context, String personId,
			String email) {
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put(COLUMN_EMAIL, email);
        
        try {
            db = DatabaseHelper.openDatabase(context, DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            String whereClause = COLUMN_PERSON_ID + " = ?";

            //Where args
            String[] whereArgs = { personId };

            db.update(TABLE_NAME, values, whereClause, whereArgs);        
            
        } catch (Exception ex) { 
            ex.printStackTrace();
        } finally {
            if(db != null)
                db.close();
        }
	}

	/**
	 * Looks the contact up by email using the given argument, then deletes every Contact row and
	 * GeolocatedChatEntity row under that contact's person id.
	 */
	public static void deleteContact(Context context, String contactId) {
		ContactEntity contact = findByEmail(context, contactId);
		
		if (contact != null) {
			// The value is escaped once and reused for both deletes, so both tables are matched on
			// the same literal.
			String personIdLiteral = DatabaseUtils.sqlEscapeString(String.valueOf(contact.getPersonId()));
			DatabaseHelper.deleteWhere(context, ContactEntity.class, COLUMN_PERSON_ID + " = " + personIdLiteral);
			DatabaseHelper.deleteWhere(context, GeolocatedChatEntity.class, "IndividualId = " + personIdLiteral);
		}
	}

	/**
	 * Builds a JSON array with one object per unlinked row, meaning a null or empty PersonId,
	 * holding the email and a provider number.
	 */
	public static JSONArray getUnlinkedEmailsJson(Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {			
			JSONArray contacts = new JSONArray();
			db = DatabaseHelper.openDatabase(context, DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
			
            String whereClause = COLUMN_PERSON_ID + " IS NULL OR " + COLUMN_PERSON_ID + " = ''";
            String[] columns = { COLUMN_EMAIL };

            cursor = db.query(TABLE_NAME, columns, whereClause, null, null, null, null);
            
            while (cursor.moveToNext()) {
            	String email = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));			
                // Provider is the ordinal of Mobile, which is 1 in the current enum order.
                // Reordering ContactSourceType changes the number sent.
                JSONObject json = new JSONObject().put("Email", email).put("Provider", ContactSourceType.Mobile.ordinal());
                contacts.put(json);
            }           
            
            return contacts;
		} catch(Exception ex) {
			ex.printStackTrace();
			Logger.error("ContactEntity", ex.getMessage());
		} finally {
			if (cursor != null)
            	cursor.close();
			
	        if(db != null)
	            db.close();	        
		}
		
		// The caller gets null only after an exception. When no rows match, it gets an empty
		// array.
		return null;
	}

	/**
	 * Stores an Individual as a contact unless the Individual is null or a row with its person id
	 * already exists.
	 */
	public static void saveFromIndividual(Context context, Individual individual) {
		if (individual != null && ContactEntity.findByPersonId(context, individual.getIndividualId()) == null) {
			ContactEntity contact = new ContactEntity(context);
			contact.setPersonId(individual.getIndividualId());
			contact.setName(individual.getName3());
			contact.setLastName(individual.getLastName());
			contact.setEmail(individual.getEmail());
			contact.setGender(individual.getGender());
			
			// The stored interaction state is copied only along with a date; without a date the
			// contact starts as A_NEVER_INTERACTED.
			if (individual.getLastInteractionDate() != null) {
				contact.setLastInteractionDate(individual.getLastInteractionDate());
				contact.setNewInteraction(individual.getNewInteraction());
			} else
				contact.setNewInteraction(InteractionState.A_NEVER_INTERACTED);
			
			contact.save();
			
			// download contact photo
			ContactImageDownloader2 imgDownloader = new ContactImageDownloader2(context);
			imgDownloader.downloadPhoto(individual.getIndividualId());
		}
	}
}
