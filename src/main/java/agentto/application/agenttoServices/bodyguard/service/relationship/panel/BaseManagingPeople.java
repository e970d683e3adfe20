package agentto.application.agenttoServices.bodyguard.service.relationship.panel;

import agentto.ContactEntity;
import agentto.ContactItem;
import agentto.ContactImageDownloader;
import agentto.ContactItemType;
import agentto.FeatureCategory;
import agentto.Individual;
import agentto.ManagingPeopleAdapter;
import agentto.ManagingPeopleClickListener;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.technology.mvc.view.customDialog.CustomSpinner;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @class BaseManagingPeople
 * 
 *        Base configuration for adding and managing existing people
 * 
 */
public abstract class BaseManagingPeople extends AgenttoActivity {

    /**
     * For retrieving person id.
     */
    public static final String EXTRA_PID = "extra_pid";

    /**
     * Designates a person
     */
    public ContactItem person;

    /**
     * An external person id
     */
    public String personId;

    /**
     * Holds the individual's picture
     */
    public byte[] pictureBytes;

    public ImageView personPicture;

    /**
     * Indicates the person's name
     */
    protected TextView personName;

    /**
     * Indicates the relationship type
     */
    protected TextView relationshipLabel;

    /**
     * Allows the user to select type of relationship
     */
    public CustomSpinner relationshipSpinner;

    /**
     * Maximum number of relationship labels in the list. If this number is
     * exceeded, then the labels get appended with the gender.
     */
    public static final int MAX_SIMPLE_LABELS = 15;

    /**
     * Associating people labels with the logical keys that the server knows how
     * to handle.
     */
    public String[] relationshipKeys;

    /**
     * Index of the friend relationship key
     */
    protected static int FRIEND_INDEX;

    /**
     * Position sharing label
     */
    protected TextView sharePositionLabel;

    /**
     * Position sharing toggle
     */
    public TextView sharePositionIndicator;

    /**
     * Position sharing check box
     */
    public CheckBox sharePositionCheckBox;

    /**
     * Button that will add the friend.
     */
    protected ImageButton confirmButton;

    /**
     * Remove icon
     */
    protected ImageView removeIcon;

    /**
     * 
     * 
     * Life Cycle
     * 
     * 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.agenttoservices_bodyguard_service_relationship_addtotrusted);

	// Set contact title
	((TextView) this.findViewById(R.id.agentto_acitivity_default_header_title))
		.setText(getScreenTitle());

	// Extra data
	Intent intent = getIntent();
	// getExtras() returns null when the intent has no extras, so every caller must supply
	// EXTRA_PID.
	personId = intent.getExtras().getString(EXTRA_PID);

	// A known Individual takes precedence, and only otherwise is the id looked up as a plain
	// contact.
	Individual individual = Individual.getByIndividualId(this, personId);

	if (individual != null) {
	    person = new ContactItem(ContactItemType.Individual, individual);

	} else {
	    person = new ContactItem(ContactItemType.Contact, ContactEntity
		    .findByPersonId(this, personId));

	}

	// Person name and picture
	personPicture = (ImageView) findViewById(R.id.person_picture);

	// Load the default or personal picture
	byte[] photo = person.getPhoto();

	// A null or empty photo leaves the layout's default picture in place.
	if (photo != null && photo.length > 0) {
	    personPicture.setImageBitmap(BitmapFactory.decodeByteArray(
		    photo, 0, photo.length, null));

	}

	personName = (TextView) findViewById(R.id.person_name);
	// The name is shown as display name, a space and last name.
	personName.setText(person.getDisplayName() + " " + person.getLastName());

	ContactImageDownloader d = new ContactImageDownloader(this, null);
	d.execute();

	// Toggle position sharing
	sharePositionLabel = (TextView) findViewById(R.id.relationship_share_position);
	sharePositionCheckBox = (CheckBox) findViewById(R.id.relationship_share_position_checkbox);
	sharePositionIndicator = (TextView) findViewById(R.id.relationship_share_position_checkbox_indicator);

	// Keys
	relationshipKeys = BaseManagingPeople.loadRelationshipKeys(this, person
		.getGender());

	// Labels come back in the same order and length as the keys, so a spinner position indexes
	// relationshipKeys directly.
	String[] relationshipLabels = BaseManagingPeople.loadRelationshipLabels(
		this, relationshipKeys);

	relationshipLabel = (TextView) findViewById(R.id.relationship_type);
	relationshipSpinner = (CustomSpinner) findViewById(R.id.relationship_type_spinner);
	relationshipSpinner
		.setSpinnerDialogTitle(getString(R.string.contacts_relationship_type));

	relationshipSpinner.setAdapter(new ManagingPeopleAdapter(
		this, this, R.layout.spinner_target, relationshipLabels));

	// Add Button
	confirmButton = (ImageButton) findViewById(R.id.confirm_button);
	// confirmListener is a field initializer, so it is already set when onCreate runs.
	confirmButton.setOnClickListener(confirmListener);

    }

    /**
     * Loads relationship data
     */
    public abstract void loadData();

    /**
     * Returns the contact type on which the activity is designed to operate.
     * 
     * @return The Contact type the activity is working with (Person, Place,
     *         etc.)
     */
    @Override
    public FeatureCategory getFeatureCategory() {
	return FeatureCategory.People;
    }

    /**
     * Disables the relationship controls and hides the confirm button
     */
    protected void disableControls() {
	// 0xffb8b8b8 is a fully opaque grey used to show the controls as inactive.
	relationshipLabel.setTextColor(0xffb8b8b8);
	relationshipSpinner.setEnabled(false);
	sharePositionLabel.setTextColor(0xffb8b8b8);
	sharePositionIndicator.setTextColor(0xffb8b8b8);
	sharePositionCheckBox.setEnabled(false);
	// INVISIBLE keeps the button's space in the layout, so nothing shifts.
	confirmButton.setVisibility(View.INVISIBLE);
    }

    View.OnClickListener confirmListener = new ManagingPeopleClickListener(
	    this);

    /**
     * Loads up relationship types according to the gender of the person
     * 
     * @param context
     * @param gender
     * @return
     */
    public static String[] loadRelationshipKeys(Context context, String gender) {

	String[] relationshipKeys = null;

	// Load up the data
	if (gender != null) {
	    int id;

	    // Only "M" selects the male list. Any other non-null value, including lowercase "m",
	    // selects the female list.
	    if (gender.equals("M"))
		id = R.array.relationship_types_keys_male;

	    else
		id = R.array.relationship_types_keys_female;

	    relationshipKeys = context.getResources().getStringArray(id);

	    for (int i = 0; i < relationshipKeys.length; i++) {
		String relationship = relationshipKeys[i];

		// FRIEND_INDEX is static and shared by every instance. If several keys match, the last
		// match wins, and with no match it keeps its previous value.
		if (relationship.equals("Friend_M")
			|| relationship.equals("Friend_F")) {
		    FRIEND_INDEX = i;

		}
	    }
	}

	else {
	    relationshipKeys = context.getResources().getStringArray(
		    R.array.relationship_types_keys_both);

	}

	return relationshipKeys;
    }

    /**
     * Loads relationship labels
     * 
     * @param context
     * @param relationshipKeys
     * @return
     */
    public static String[] loadRelationshipLabels(Context context,
	    String[] relationshipKeys) {
	// Each key must name a string resource. getIdentifier returns 0 for an unknown name, and
	// getString(0) throws Resources.NotFoundException.
	String[] relationshipLabels = new String[relationshipKeys.length];

	// Load up the data if the list is simple
	if (relationshipKeys.length <= MAX_SIMPLE_LABELS) {

	    for (int i = 0; i < relationshipLabels.length; i++) {
		String relationship = relationshipKeys[i];

		relationshipLabels[i] = context.getString(context.getResources()
			.getIdentifier(relationship, "string",
				context.getPackageName()));

	    }
	}

	// Otherwise fetch the complex relationship
	else {
	    for (int i = 0; i < relationshipKeys.length; i++) {
		String relationship = relationshipKeys[i];

		String label = context.getString(context.getResources()
			.getIdentifier(relationship, "string",
				context.getPackageName()));

		// "_M" is tested before "_F", so a key containing both gets the male suffix. For example,
		// with 16 keys "Friend_M" becomes its label, a space and the male string.
		if (relationship.contains("_M")) {
		    label = label.concat(" "
			    + context.getString(R.string.male));

		} else if (relationship.contains("_F")) {
		    label = label.concat(" "
			    + context.getString(R.string.female));

		}

		relationshipLabels[i] = label;
	    }
	}

	return relationshipLabels;
    }
}
