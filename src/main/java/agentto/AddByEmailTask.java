/*
 * Sends a request to add a friend by email, using the inputs on the AddToTrustedNetworkByEmail
 * panel, stores the outcome locally and reacts in the UI. onPreExecute shows a progress dialog
 * that cannot be cancelled. doInBackground calls sendInBackground, which posts the request through
 * requestFriendshipMail, maps the reply to a FriendRequestResult and saves a person for the two
 * states it handles. onPostExecute passes the state's ordinal, or -1 on any failure, to
 * handleResult, which closes the dialog and then shows a toast, closes the panel, or both. The
 * background step reads the panel's checkbox and spinner directly, so the panel must stay alive
 * until the task ends.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.json.JSONObject;
import org.json.JSONStringer;

public class AddByEmailTask extends AsyncTask {
    LayoutInflater inflater;
    View progressView;
    private final ProgressDialogHelper progressDialog;

    final AddToTrustedNetworkByEmail panel;

    AddByEmailTask(AddToTrustedNetworkByEmail panel) {
        this.panel = panel;

        // The progress view is inflated once, here, and given to ProgressDialogHelper, so every
        // show of this task's dialog reuses the same view.
        this.inflater = (LayoutInflater) panel.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.progressView = inflater.inflate(R.layout.custom_progressdialog, (ViewGroup) panel.findViewById(R.id.root_layout));
        this.progressDialog = new ProgressDialogHelper(panel, progressView);
    }

    @Override
    protected void onPreExecute() {
        // A dialog that is still showing is dismissed first, so show() below always starts from a
        // hidden dialog.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // Any failure while setting up the dialog is swallowed, so the request still runs even if
        // no progress dialog appears.
        try {
            progressDialog.setLoadingText(panel.getString(R.string.shell_sending));
            progressDialog.show();
            progressDialog.applyContentView();
            progressDialog.setCancelable(false);
        } catch (Exception e) {
        }
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The arguments are cast to Boolean[], but sendInBackground never reads their values.
        return sendInBackground((Boolean[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is never null here, because every path in sendInBackground assigns res before
        // returning.
        handleResult((Integer) result);
    }

    /**
     * Returns the ordinal of the state the server reports, or -1 if requesting, parsing or saving
     * throws. For example, a reply whose RequestFriendshipResult is 0 yields 0.
     */
    protected Integer sendInBackground(Boolean... bb) {
        int res;
        try {
            String returnJson = requestFriendshipMail();
            JSONObject json = new JSONObject(returnJson);
            JSONObject friendship = json.getJSONObject("RequestFriendshipMailResult");
            // optInt gives 0 when the field is missing, so such a reply maps to the first enum
            // constant. A number outside the enum's range throws, which yields -1.
            FriendRequestResult state = FriendRequestResult.values()[friendship.optInt("RequestFriendshipResult")];

            // The Individual is built only from the panel's own inputs, with the email used as
            // both id and email, and it is marked as an invitation that was never interacted with.
            if (state == FriendRequestResult.InvitationSent) {
                Individual individual = new Individual(panel);
                individual.setIndividualId(AddToTrustedNetworkByEmail.getEmail(panel));
                individual.setEmail(AddToTrustedNetworkByEmail.getEmail(panel));
                individual.setName(AddToTrustedNetworkByEmail.getName(panel));
                // A checked share-position box maps to InnerCircle and an unchecked one to Trusty,
                // the same mapping requestFriendshipMail sends as shareLocation.
                individual.setRelationshipLevel(AddToTrustedNetworkByEmail.getSharePositionCheckBox(panel).isChecked() ? RelationshipLevel.InnerCircle : RelationshipLevel.Trusty);
                // The spinner's selected position indexes the relationship key array, so the
                // spinner items and the keys must be in the same order.
                individual.setRelationshipType(AddToTrustedNetworkByEmail.getRelationshipKeys(panel)[AddToTrustedNetworkByEmail.getRelationshipSpinner(panel).getSelectedItemPosition()]);
                individual.setNewInteraction(InteractionState.A_NEVER_INTERACTED);
                individual.setStatus(IndividualStatus.Invitation);

                individual.save();
            } else if (state == FriendRequestResult.RequestSent) {
                JSONObject person = friendship.getJSONObject("PersonRelationship");
                Individual.insertFromJson(panel, person);
            }

            // The numbering follows the enum's declaration order, which the case numbers in
            // handleResult depend on.
            res = state.ordinal();
        } catch (Exception e) {
            res = -1;
        }
        return res;
    }

    /**
     * Cases 0 and 5 set result code 101 and close the panel. Cases 1 to 4 show a warning toast and
     * close. -1 shows an error toast and leaves the panel open. Any other value just closes the
     * panel.
     */
    protected void handleResult(Integer res) {
        this.progressDialog.dismiss();

        switch (res) {
            case 0:
                panel.setResult(101);
                panel.finish();
                break;
            case 1:
                Toast.makeText(panel, panel.getString(R.string.already_friends_warning), Toast.LENGTH_LONG).show();
                panel.finish();
                break;
            case 2:
                Toast.makeText(panel, panel.getString(R.string.pendingrequest_requester_warning), Toast.LENGTH_LONG).show();
                panel.finish();
                break;
            case 3:
                Toast.makeText(panel, panel.getString(R.string.pendingrequest_requested_warning), Toast.LENGTH_LONG).show();
                panel.finish();
                break;
            case 4:
                Toast.makeText(panel, panel.getString(R.string.limit_exceeded_warning), Toast.LENGTH_LONG).show();
                panel.finish();
                break;
            case 5:
                panel.setResult(101);
                panel.finish();
                break;
            case -1:
                Toast.makeText(panel, panel.getString(R.string.request_friendship_call_error), Toast.LENGTH_LONG).show();
                break;
            default:
                panel.finish();
                break;
        }

        super.onPostExecute(res);
    }

    /**
     * Posts the friend's email, name, relationship key and share level, with dontNotifyRequester
     * set to true, and returns the raw reply. It returns null if anything throws, for example when
     * no PersonProfile is stored and sl is null.
     */
    private String requestFriendshipMail() {
        String ret = null;
        try {
            String url = panel.getString(R.string.agenttoServices_bodyguard_service_relationship_panelWebServiceUrl);
            // The first stored PersonProfile supplies the profile id used in the request path.
            PersonProfile sl = PersonProfile.findFirstAsc(panel, PersonProfile.class, null, null);
            JSONStringer stringer = new JSONStringer();
            stringer.object()
                .key("friendMail").value(AddToTrustedNetworkByEmail.getEmail(panel))
                    .key("friendName").value(AddToTrustedNetworkByEmail.getName(panel))
                    .key("relatioshipType").value(AddToTrustedNetworkByEmail.getRelationshipKeys(panel)[AddToTrustedNetworkByEmail.getRelationshipSpinner(panel).getSelectedItemPosition()])
                    .key("shareLocation").value(AddToTrustedNetworkByEmail.getSharePositionCheckBox(panel).isChecked()?"InnerCircle":"Trusty")
                    .key("dontNotifyRequester").value(true)
                    .endObject();

            // No separator is added when building the URL. For a profile id of 42, the path
            // becomes base + "people/42/addmailfriend", so the configured base must end with a
            // slash.
            ret = WebServiceHelper.postJson(panel, url + "people/" + sl.getProfileId() + "/addmailfriend", stringer, Priority.Low, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
