package agentto.application.agenttoServices.bodyguard.service.relationship.panel;

import agentto.AlertDialogBuilder;
import agentto.CancelClickListener4;
import agentto.ConfirmClickListener;
import agentto.Individual;
import agentto.IndividualStatus;
import agentto.ManagingSpinnerListener;
import agentto.RelationshipLevel;
import agentto.RemoveFriendTask;
import agentto.TypeToggleListener;
import agentto.application.R;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * @class ManagingPeople
 * 
 *        Update, delete
 * 
 */
public class ManagingPeople extends BaseManagingPeople implements
        View.OnClickListener {

    public static final int REQUEST_MANAGE_PEOPLE = 721;

    /**
     * Code returned after using this screen to indicate that the relationship
     * was updated.
     */
    public static final int RESULT_UPDATED = 357;

    /**
     * Confirming when we wish to delete a friend from our network
     */
    private Dialog confirmDialog;

    /**
     * Request type in use, either update or delete.
     */
    private int requestType;

    /**
     * Individual that we secure
     */
    private Individual relationship;

    /*
     * 
     * 
     * Request Type
     * 
     * 
     */

    /**
     * Pending status
     */
    private final int pendingStatusCode = 7;

    /**
     * Confirmed status
     */
    private final int confirmedStatusCode = 13;

    /**
     * Update completion
     */
    private final int requestTypeUpdate = 1;

    /**
     * Delete request
     */
    private final int requestTypeDelete = 2;

    /*
     * 
     * 
     * Relationship Levels
     * 
     * 
     */

    /**
     * Friendship
     */
    private final int levelTrusty = 1;

    /**
     * Inner circle
     */
    private final int levelInnerCircle = 2;

    /**
     * Default priority
     */
    private final int priorityDefault = 3;

    public static Dialog getConfirmDialog(ManagingPeople activity) {
        return activity.confirmDialog;
    }

    public static int getRequestType(ManagingPeople activity) {
        return activity.requestType;
    }

    public static Individual getRelationship(ManagingPeople activity) {
        return activity.relationship;
    }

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

        // Relationship
        relationship = person.getIndividual();

        // Add Button
        updateConfirmButton();

        // Remove icon
        removeIcon = (ImageView) findViewById(R.id.person_remove);
        // The remove icon may be absent from the layout. Only this icon registers the activity as
        // click listener, so onClick always means delete.
        if (removeIcon != null) {
            removeIcon.setVisibility(View.VISIBLE);
            removeIcon.setOnClickListener(this);
        }

        // Get spinner ready
        int selectedIndex = findSelectedRelationshipIndex();
        if (selectedIndex >= 0) {
            relationshipSpinner.setSelection(selectedIndex);
        }
        relationshipSpinner.setOnItemSelectedListener(new ManagingSpinnerListener(
                this));

        final String yes = getString(R.string.shell_yes_caps);
        final String no = getString(R.string.shell_no_caps);

        // Default relationship
        sharePositionCheckBox
                .setChecked(relationship.getRelationshipLevel() == RelationshipLevel.InnerCircle);

        sharePositionIndicator.setText(sharePositionCheckBox.isChecked() ? yes
                : no);

        // Toggle position sharing
        sharePositionCheckBox
                .setOnCheckedChangeListener(new TypeToggleListener(this, yes,
                        no));

        // Disable controls if we don't have confirmed access to this user
        if (relationship.getStatus() != IndividualStatus.Confirmed) {
            // Any status other than Confirmed, such as pending, leaves the screen read-only.
            disableControls();
        }
    }

    /**
     * Returns the index of the current relationship type
     * 
     * @return
     */
    private int findSelectedRelationshipIndex() {
        String relationshipType = relationship.getRelationshipType();

        for (int i = 0; i < relationshipKeys.length; i++) {

            if (relationshipKeys[i].equals(relationshipType)) {
                return i;

            }
        }

        return -1;
    }

    /**
     * Updates the save button if necessary
     */
    public static void refreshSaveButton(ManagingPeople activity) {
        activity.updateConfirmButton();
    }

    /**
     * The button is enabled only when the spinner type or the check box level differs from the
     * stored relationship. Alpha 50 dims its icon while disabled.
     */
    private void updateConfirmButton() {
        int action = computeChangeCode(
                relationshipKeys[relationshipSpinner.getSelectedItemPosition()],
                sharePositionCheckBox.isChecked() ? RelationshipLevel.InnerCircle
                        : RelationshipLevel.Trusty);

        if (action != -1) {
            confirmButton.setEnabled(true);

            if (confirmButton.getDrawable() != null) {
                confirmButton.getDrawable().setAlpha(255);
            }
        } else {
            confirmButton.setEnabled(false);

            if (confirmButton.getDrawable() != null) {
                confirmButton.getDrawable().setAlpha(50);
            }
        }
    }

    /**
     * Sends the relationship update
     */
    @Override
    public void loadData() {
        // Resets the type, since onClick may have left it at delete. buildUrl and buildRequestBody
        // read whichever value was set last.
        requestType = requestTypeUpdate;
        new RemoveFriendTask(this, null).execute();

    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.contacts_managing_friend);
    }

    @Override
    public void onClick(View v) {
        // Set request type
        requestType = requestTypeDelete;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(
                R.layout.leading_custom_dialog_yes_no_buttons, null);

        // Build the dialog
        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        // Set the title
        builder.setTitleRes(R.string.remove_trusted_people_confirm_dialog_title);

        TextView confirmMessage = (TextView) layout
                .findViewById(R.id.leading_custom_dialog_yes_no_buttons_message);
        confirmMessage
                .setText(R.string.remove_trusted_people_confirm_dialog_message);

        // The close button closes the dialog
        Button closeButton = (Button) layout
                .findViewById(R.id.leading_custom_dialog_yes_no_buttons_no_button);
        closeButton.setText(R.string.shell_cancel);
        closeButton.setOnClickListener(new CancelClickListener4(this));

        // Confirm button
        Button confirmButton = (Button) layout
                .findViewById(R.id.leading_custom_dialog_yes_no_buttons_yes_button);
        confirmButton.setText(R.string.shell_ok);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        builder.setCustomView(layout);

        // Create the dialog
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    /*
     * Prepares the URL where we will perform the operation.
     */
    public static String buildUrl(ManagingPeople activity, String profileId) {
        return activity.buildUrl(profileId);
    }

    private String buildUrl(String profileId) {
        // We need the stub from the resources
        String url = getString(R.string.agenttoServices_bodyguard_service_relationship_panelWebServiceUrl);

        // Append the profile and the person ids
        url += "people/" + profileId + "/relationships/" + personId + "/";

        // Determine if this is a deleting or an update action
        if (requestType == requestTypeDelete)
            return url + "delete";

        // Otherwise, append the corresponding resource
        return url + "update";
    }

    /**
     * Prepares the relationship request body, possibly specifying the new
     * relationship.
     * 
     * @return The request body
     * @throws JSONException
     */
    public static JSONStringer buildRequestBody(ManagingPeople activity,
            int changeCode, String profileId, RelationshipLevel level)
            throws JSONException {
        return activity.buildRequestBody(changeCode, profileId, level);
    }

    private JSONStringer buildRequestBody(int changeCode, String profileId,
            RelationshipLevel level) throws JSONException {
        // Create a new string holder
        JSONStringer stringer = new JSONStringer();

        // Prepare payload
        if (requestType == requestTypeUpdate) {

            // The type comes from the spinner and the level from the check box (checked means
            // "InnerCircle"), not from the level argument. The requester is never notified.
            stringer.object()
                    .key("requestType")
                    .value(changeCode)
                    .key("relationshipType")
                    .value(
                            relationshipKeys[relationshipSpinner
                                    .getSelectedItemPosition()])
                    .key("relationshipLevel")
                    .value(
                            sharePositionCheckBox.isChecked() ? "InnerCircle"
                                    : "Trusty")
                    .key("notificationPriority").value(0)
                    .key("dontNotifyRequester").value(true).endObject();

        } else {
            // A delete body carries only the no-notify flag. The action itself is in the URL.
            stringer.object().key("dontNotifyRequester").value(true)
                    .endObject();
        }

        return stringer;
    }

    /*
     * Establishes which kind of request are we going to do: 3 if both the
     * type and the level changed, 2 if only the level changed, 1 if only the
     * type changed, -1 if nothing changed.
     */
    public static int getChangeCode(ManagingPeople activity, String relationshipType,
            RelationshipLevel level) {
        return activity.computeChangeCode(relationshipType, level);

    }

    /**
     * Establishes which kind of request are we going to do.
     * 
     * @return The change code, or -1 if nothing changed
     */
    private int computeChangeCode(String keyToCheck, RelationshipLevel level) {
        // The codes work as bits: 1 means type changed, 2 means level changed, and 3 means both.
        // applyChange reads them the same way.
        int action;

        // Both the type and the level changed
        if (!keyToCheck.equals(relationship.getRelationshipType())
                && level != relationship.getRelationshipLevel()) {
            // 1 + 2 = 3, meaning both changed.
            action = requestTypeUpdate + levelInnerCircle;

        }

        // For this part we just analyze the level
        else if (level != relationship.getRelationshipLevel()) {
            // requestTypeDelete is 2 and stands for a level-only change here, not a delete.
            action = requestTypeDelete;
        }

        // Finally we look for the name change
        else if (!keyToCheck.equals(relationship.getRelationshipType())) {
            action = 1;

        } else {
            action = -1;
        }

        return action;
    }

    /*
      * A request has succeeded, now update the local status depending on the
      * code
      */
    public static void applyChange(ManagingPeople activity,
            String relationshipType, RelationshipLevel level, int requestType) {
        activity.applyChange(relationshipType, level, requestType);
    }

    private void applyChange(String relationshipType, RelationshipLevel level,
            int requestType) {
        // Set the new status depending on what type of request we made
        String newStatus = "";

        // Level change
        if (requestType == 2
                || requestType == 3) {

            relationship.setRelationshipLevel(level);

            if (level == RelationshipLevel.InnerCircle) {
                newStatus += "L";

            }

            // Any level change clears the stored position.
            relationship.setPosition(null, true);
        }

        // Type change
        if (requestType == 1
                || requestType == 3) {

            relationship.setRelationshipType(relationshipType);

            // Relies on FRIEND_INDEX set when this person's keys were loaded. A null gender leaves
            // it at the value from an earlier load.
            if (!relationshipType.equals(relationshipKeys[FRIEND_INDEX])) {
                newStatus += "T";

            }
        }

        // Something was set, replace the status
        if (!newStatus.equals("")) {
            relationship.setStatus(Individual.parseStatus(newStatus));

        }

        // Indicate that the relationship was updated
        this.setResult(RESULT_UPDATED);
    }
}
