/*
 * Background task that sends a relationship change for a ManagingPeople screen and applies it
 * locally, showing a non-cancellable progress dialog meanwhile. doInBackground delegates to
 * removeFriend, which returns 7 when it completes and 13 when anything throws. onPostExecute hands
 * that code to onRemoveResult, which closes the dialog and either finishes the screen or shows an
 * error toast.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.ManagingPeople;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.json.JSONStringer;

public class RemoveFriendTask extends AsyncTask<Void, Void, Integer>
{

	final ManagingPeople panel;
	
    private RemoveFriendTask(ManagingPeople panel1)
    {
        panel = panel1;
        context = panel1;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        progressView = inflater.inflate(R.layout.custom_progressdialog, (ViewGroup)context.findViewById(R.id.root_layout));
        progressDialog = new ProgressDialogHelper(context, progressView);
    }

    /**
     * The second argument is ignored.
     */
    public RemoveFriendTask(ManagingPeople panel1, RemoveFriendTask removefriendtask)
    {
        this(panel1);
    }

    protected void onPreExecute()
    {
        // A dialog that is still showing is dismissed before it is reconfigured and shown again.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        try
        {
            progressDialog.setLoadingText(context.getString(R.string.shell_sending));
            progressDialog.show();
            progressDialog.applyContentView();
            progressDialog.setCancelable(false);
        }
        catch(Exception exception)
        {
            Logger.error("ManagingPeople", "Error to update friend", exception);
        }
        super.onPreExecute();
    }

    protected Integer removeFriend(Void avoid[])
    {
        try 
        {
            // With no relationship loaded, nothing is sent and the method still returns 7, so the
            // screen finishes.
            if(ManagingPeople.getRelationship(panel) != null)
            {
                String myPersonId = PersonProfile.findFirstAsc(context, PersonProfile.class, null, null).getProfileId();
                String webServiceUrl = ManagingPeople.buildUrl(panel, myPersonId);
                RelationshipLevel trackingLevel;
                // The target person is the key at the spinner's selected index, so
                // relationshipKeys must line up with the spinner's items.
                String personId = panel.relationshipKeys[panel.relationshipSpinner.getSelectedItemPosition()];
                // A checked share-position box maps to InnerCircle, an unchecked one to Trusty.
                if (panel.sharePositionCheckBox.isChecked()) {
                    trackingLevel = RelationshipLevel.InnerCircle;
                } else {
                    trackingLevel = RelationshipLevel.Trusty;
                }

                int changeCode = ManagingPeople.getChangeCode(panel, personId, trackingLevel);
                JSONStringer jsonRequest = ManagingPeople.buildRequestBody(panel, changeCode, personId, trackingLevel);
                // The request is posted before any local change, so if posting throws, the local
                // relationship is left as it was.
                WebServiceHelper.postJson(context, webServiceUrl, jsonRequest, Priority.Low, false);
                // Request type 2 deletes the relationship, saving it as a contact first unless its
                // id contains "@", and sets result 721; any other type applies the change and
                // saves the relationship.
                if(ManagingPeople.getRequestType(panel) == 2)
                {
                    if(!ManagingPeople.getRelationship(panel).getIndividualId().contains("@"))
                    {
                        ContactEntity.saveFromIndividual(context, ManagingPeople.getRelationship(panel));
                    }
                    ManagingPeople.getRelationship(panel).delete();
                    panel.setResult(721);
                } else
                {
                    ManagingPeople.applyChange(panel, personId, trackingLevel, changeCode);
                    ManagingPeople.getRelationship(panel).save();
                }
            }
            return Integer.valueOf(7);
        }
        catch(Exception exception)
        {
            Logger.error("ManagingPeople", (new StringBuilder("Web service error to remove PersonId ")).append(panel.personId).toString(), exception);
        }
        return Integer.valueOf(13);
    }

    protected void onPostExecute(Integer integer)
    {
        onRemoveResult(integer);
    }

    protected Integer doInBackground(Void[] avoid)
    {
        return removeFriend(avoid);
    }

    protected void onRemoveResult(Integer integer)
    {
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        if(integer.intValue() == 7)
            panel.finish();
        else
        if(integer.intValue() == 13)
            Toast.makeText(panel, context.getString(R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataError), 1).show();
        super.onPostExecute(integer);
    }

    private final ManagingPeople context;
    LayoutInflater inflater;
    View progressView;
    private final ProgressDialogHelper progressDialog;
}
