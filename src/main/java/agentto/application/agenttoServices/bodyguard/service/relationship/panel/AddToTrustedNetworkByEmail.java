package agentto.application.agenttoServices.bodyguard.service.relationship.panel;

import agentto.AddByEmailClickListener;
import agentto.AlertDialogBuilder;
import agentto.ClearEmailClickListener;
import agentto.ClearEmailOnClickListener;
import agentto.DismissDialogListener2;
import agentto.EmailContactAdapter;
import agentto.EmailFieldWatcher;
import agentto.EmailSuggestionClickListener;
import agentto.EmailToggleListener;
import agentto.FeatureCategory;
import agentto.NameContactAdapter;
import agentto.NameFieldWatcher;
import agentto.NameSuggestionClickListener;
import agentto.PersonProfile;
import agentto.RelationshipLevel;
import agentto.RelationshipSpinnerAdapter;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.technology.mvc.view.customDialog.CustomSpinner;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @class AddToTrustedNetworkByEmail
 * 
 *        This class will add people to the trust network by using a loose
 *        contact.
 * 
 */
public class AddToTrustedNetworkByEmail extends AgenttoActivity {
  /**
   * Warnings
   * 
   */

  /**
   * When trying to add by email, no name has been selected.
   */
  public static final int ERROR_NO_NAME = 380;

  /**
   * When trying to add by email, no email has been selected.
   */
  public static final int ERROR_NO_EMAIL = 390;

  /**
   * When trying to add by email, an invalid email has been selected.
   */
  public static final int ERROR_INVALID_EMAIL = 391;

  /**
   * When trying to add by email, we try to add the owner
   */
  public static final int ERROR_OWN_EMAIL = 171;

  /**
   * All fields are valid
   */
  public static final int RESULT_VALID = 600;

  /**
   * Contact-related
   * 
   */

  /**
   * For retrieving relationship type.
   */
  public static final String EXTRA_RELATIONSHIP_TYPE = "extra_relationship_type";

  /**
   * For retrieving contact data.
   */
  public static final int REQUEST_CONTACT = 100;

  /**
   * For retrieving contact data.
   */
  public static final int REQUEST_EMAIL = 101;

  /**
   * Contact list for autocomplete listeners
   */
  private java.util.ArrayList contacts;

  /**
   * Adapter containing the list of person names that we have in our contact
   * list
   */
  private SimpleAdapter nameAdapter;

  /**
   * Adapter containing the list of emails that we have in our contact list
   */
  private SimpleAdapter emailAdapter;

  /**
   * Button allowing us to reset the contact we desire by Name
   */
  private ImageButton resetNameButton;

  /**
   * Button allowing us to reset the contact we desire by Email
   */
  private ImageButton resetEmailButton;

  public static ImageButton getResetNameButton(
      AddToTrustedNetworkByEmail activity) {
    return activity.resetNameButton;
  }

  public static ImageButton getResetEmailButton(
      AddToTrustedNetworkByEmail activity) {
    return activity.resetEmailButton;
  }

  /**
   * Input where we specify the name of the person we wish to add
   */
  private AutoCompleteTextView nameInput;

  /**
   * Input where we specify the Email of the person we wish to add
   */
  private AutoCompleteTextView emailInput;

  public static AutoCompleteTextView getNameInput(
      AddToTrustedNetworkByEmail activity) {
    return activity.nameInput;
  }

  public static AutoCompleteTextView getEmailInput(
      AddToTrustedNetworkByEmail activity) {
    return activity.emailInput;
  }

  /**
   * 
   * Toggle position sharing
   * 
   */

  /**
   * Position sharing check box
   */
  private CheckBox sharePositionCheckBox;

  /**
   * Position sharing toggle
   */
  private TextView sharePositionIndicator;

  public static CheckBox getSharePositionCheckBox(
      AddToTrustedNetworkByEmail activity) {
    return activity.sharePositionCheckBox;
  }

  public static TextView getSharePositionIndicator(
      AddToTrustedNetworkByEmail activity) {
    return activity.sharePositionIndicator;
  }

  /**
   * 
   * 
   * Friendship Relationship Types
   * 
   */

  /**
   * Associating people labels with the logical keys that the server knows how
   * to handle.
   */
  private String[] relationshipKeys;

  public static String[] getRelationshipKeys(
      AddToTrustedNetworkByEmail activity) {
    return activity.relationshipKeys;
  }

  /**
   * Relationship type received as extra
   */
  private String relationshipType;

  /**
   * Allows the user to select type of relationship
   */
  private CustomSpinner relationshipSpinner;

  public static CustomSpinner getRelationshipSpinner(
      AddToTrustedNetworkByEmail activity) {
    return activity.relationshipSpinner;
  }

  /**
   * 
   * Add Button
   * 
   */

  /**
   * Button that will add the friend.
   */
  private ImageButton confirmButton;

  /**
   * 
   * Adding By Email
   * 
   */

  /**
   * This will contain the name of the person we wish to add
   */
  private EditText nameEdit;

  /**
   * This will contain the email we will look for.
   */
  private EditText emailEdit;

  public static EditText getNameEdit(AddToTrustedNetworkByEmail activity) {
    return activity.nameEdit;
  }

  public static EditText getEmailEdit(AddToTrustedNetworkByEmail activity) {
    return activity.emailEdit;
  }

  /**
   * Person name
   */
  private String name;

  public static void setName(AddToTrustedNetworkByEmail activity, String name) {
    activity.name = name;
  }

  public static String getName(AddToTrustedNetworkByEmail activity) {
    return activity.name;
  }

  /**
   * Person email
   */
  private String email;

  public static void setEmail(AddToTrustedNetworkByEmail activity,
      String email) {
    activity.email = email;
  }

  public static String getEmail(AddToTrustedNetworkByEmail activity) {
    return activity.email;
  }

  /**
   * 
   * 
   * Life Cycle
   * 
   */

  /*
   * @see agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.agenttoservices_bodyguard_service_relationship_addtotrusted_by_email);

    // Load contacts
    contacts = new ArrayList();
    loadContacts();

    // Name Field
    nameInput = (AutoCompleteTextView) findViewById(R.id.person_name);
    emailInput = (AutoCompleteTextView) findViewById(R.id.person_email);

    // The name and email fields share one contacts list. Each adapter shows a single key ("Name"
    // or "Email") of the maps built in loadContacts.
    nameAdapter = new EmailContactAdapter(this, this, contacts,
        R.layout.agenttoservices_bodyguard_service_relationship_addtrusted_by_email_autocomplete,
        new String[] { "Name" }, new int[] { R.id.ccontName });

    nameInput.setAdapter(nameAdapter);
    nameInput.setOnItemClickListener(new EmailSuggestionClickListener(this));

    // Email Field
    emailAdapter = new NameContactAdapter(this, this, contacts,
        R.layout.agenttoservices_bodyguard_service_relationship_addtrusted_by_email_autocomplete,
        new String[] { "Email" }, new int[] { R.id.ccontEmail });

    emailInput.setAdapter(emailAdapter);
    emailInput.setOnItemClickListener(new NameSuggestionClickListener(this));
    emailInput.addTextChangedListener(new EmailFieldWatcher(this));

    // Reset Email Field Button
    resetEmailButton = (ImageButton) findViewById(R.id.resetEmail);
    resetEmailButton.setOnClickListener(new ClearEmailClickListener(this));

    // Name Field Field Watcher
    nameInput.addTextChangedListener(new NameFieldWatcher(this));

    // Reset Name Field Button
    resetNameButton = (ImageButton) findViewById(R.id.resetName);
    resetNameButton.setOnClickListener(new ClearEmailOnClickListener(this));

    // Extra data
    Intent intent = getIntent();
    // May be null when the caller passed no relationship type. It is checked before use below.
    relationshipType = intent.getStringExtra(EXTRA_RELATIONSHIP_TYPE);

    // Add Button
    confirmButton = (ImageButton) findViewById(R.id.confirm_button);
    confirmButton.setOnClickListener(confirmListener);

    // Person name and picture
    nameEdit = (EditText) findViewById(R.id.person_name);
    // nameEdit and emailEdit are the same views as nameInput and emailInput, because they use the
    // same ids.
    emailEdit = (EditText) findViewById(R.id.person_email);

    // Toggle position sharing
    sharePositionCheckBox = (CheckBox) findViewById(R.id.relationship_share_position_checkbox);
    sharePositionIndicator = (TextView) findViewById(R.id.relationship_share_position_checkbox_indicator);

    final String yes = getString(R.string.shell_yes_caps);
    final String no = getString(R.string.shell_no_caps);

    sharePositionCheckBox.setOnCheckedChangeListener(new EmailToggleListener(
        this, yes, no));

    // Keys
    relationshipKeys = BaseManagingPeople.loadRelationshipKeys(this, null);
    String[] relationshipLabels = BaseManagingPeople.loadRelationshipLabels(
        this, relationshipKeys);

    // Get spinner ready
    relationshipSpinner = (CustomSpinner) findViewById(R.id.relationship_type_spinner);
    relationshipSpinner
        .setSpinnerDialogTitle(getString(R.string.contacts_relationship_type));

    relationshipSpinner.setAdapter(new RelationshipSpinnerAdapter(
        this, this, R.layout.spinner_target, relationshipLabels));

    // valueOf throws IllegalArgumentException for any name that is not a RelationshipLevel
    // constant. Null, empty and the literal text "null" are skipped for that reason, and any other
    // value must be an exact constant name.
    if (relationshipType != null && !relationshipType.equals("")
        && !relationshipType.equals("null")) {

      RelationshipLevel level = RelationshipLevel.valueOf(relationshipType);

      // Trusty starts with position sharing off. Every other level keeps the check box's layout
      // default.
      if (level == RelationshipLevel.Trusty) {
        sharePositionCheckBox.setChecked(false);
        sharePositionIndicator.setText(no);

      }
    }
  }

  /**
   * Returns the corresponding error code.
   * 
   * @return
   */
  public static int getValidationError(AddToTrustedNetworkByEmail activity) {
    // Callers must set name and email first. Either one being null throws NullPointerException at
    // the equals checks.
    return activity.computeValidationError();
  }

  /**
   * Validates all the fields
   * 
   * @return An error code
   */
  private int computeValidationError() {
    // The checks run in a fixed order and stop at the first failure: missing name, then missing
    // email, then bad format, then the owner's own address. The -1 start value is always
    // overwritten.
    int errorCode = -1;

    if (name.equals("")) {
      errorCode = ERROR_NO_NAME;
    } else if (email.equals("")) {
      errorCode = ERROR_NO_EMAIL;
    } else if (!isEmailValid()) {
      errorCode = ERROR_INVALID_EMAIL;

    } else {
      // The first stored PersonProfile is treated as the device owner, and an exact,
      // case-sensitive match on its email blocks self-invites.
      PersonProfile owner = PersonProfile.findFirstAsc(this, PersonProfile.class, null, null);

      if (owner.getEmail().equals(email))

        errorCode = ERROR_OWN_EMAIL;

      else

        // All clear to send the data to the server
        errorCode = RESULT_VALID;
    }

    return errorCode;
  }

  /**
   * Returns true if the email follows a regular expression
   * 
   * @return boolean representing if the destination email is valid
   */
  private boolean isEmailValid() {

    // Basic email validation
    Pattern pattern = Pattern
        .compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
    Matcher matcher = pattern.matcher(email.trim());
    return matcher.matches();
  }

  /**
   * Shows an error message as an alert dialog
   * 
   * @param error
   *          The error code
   */
  public void showError(int error) {

    // Build the dialog
    AlertDialogBuilder builder = new AlertDialogBuilder(this);

    // The dialog can't be dismissed by back or outside touch, only by its OK button.
    builder.setCancelable(false);
    builder
        .setTitle(getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_error));

    // Only the three validation codes map to a message. Any other code shows the dialog with empty
    // content.
    String message = "";

    if (error == ERROR_NO_NAME) {
      message = getString(R.string.add_friend_by_email_error_message_no_name);

    } else if (error == ERROR_NO_EMAIL) {
      message = getString(R.string.add_friend_by_email_error_message_no_email);

    } else if (error == ERROR_INVALID_EMAIL) {
      message = getString(R.string.add_friend_by_email_error_message_invalid_email);
    }
    builder.setContent(message);
    builder.setNeutralButton(getString(R.string.shell_ok),
        new DismissDialogListener2(this));

    Dialog alert = builder.create();
    alert.show();
  }

  /**
   * Field initializers run before onCreate, so the listener already exists when onCreate attaches
   * it.
   */
  View.OnClickListener confirmListener = new AddByEmailClickListener(
      this);

  @Override
  public String getScreenTitle() {
    return getString(R.string.contacts_add_friend);
  }

  @Override
  public FeatureCategory getFeatureCategory() {
    return FeatureCategory.People;
  }

  /**
   * This will retrieve all the contacts with an email that we have in the
   * native contacts.
   */
  public void loadContacts() {
    // Cleared first so that repeated calls don't duplicate entries in the shared list both
    // adapters read.
    contacts.clear();
    ContentResolver userContacts = this.getContentResolver();
    // Index 1 is display_name and index 3 is data1, which for the Email kind holds the address.
    // The cursor reads below depend on this order.
    String[] PROJECTION = new String[] { "_id", "display_name", "photo_id",
        "data1", "contact_id", "data2" };
    Cursor userContactsCursor = userContacts.query(
        ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, null, null, null);

    if (userContactsCursor.moveToFirst())
      do {
        String name = userContactsCursor.getString(1);
        String email = userContactsCursor.getString(3);
        HashMap map = new HashMap();
        // Rows without an address are skipped. A contact with several addresses gives one entry
        // per address.
        if (email != null) {
          map.put("Name", name);
          map.put("Email", email);
          contacts.add(map);
        }
      } while (userContactsCursor.moveToNext());
    // Closed only after the loop. An exception inside the loop would leave the cursor open.
    userContactsCursor.close();
  }
}
