/*
 * Sends a relationship request for the person shown on an AddToTrustedNetwork screen and reacts to
 * the server's answer. A non-cancelable progress dialog is shown before the background work
 * starts. sendRequest builds a JSON body from the screen's fields, posts it and reads
 * RequestFriendshipResult. When that result is RequestSent, it stores a new Individual with
 * Invitation status, unless one already exists, and deletes the person's contact. handleResult
 * closes the dialog and maps the code to a toast, closing the screen for every code except -1.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetwork;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.json.JSONObject;
import org.json.JSONStringer;

public class AddToTrustedNetworkTask extends AsyncTask <Boolean, Integer, Integer>{
	
	LayoutInflater inflater;
	View progressView;
	final AddToTrustedNetwork element;
	private final ProgressDialogHelper progressDialog;
	
	/**
	 * Inflates the custom progress layout against the screen's root_layout and wraps the result in
	 * a ProgressDialogHelper, so the dialog exists before onPreExecute shows it.
	 */
	private AddToTrustedNetworkTask(AddToTrustedNetwork element){
		super();
		
		this.element = element;
		
		inflater = (LayoutInflater) element.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		progressView = inflater.inflate(R.layout.custom_progressdialog, (ViewGroup) element.findViewById(R.id.root_layout));
	    progressDialog = new ProgressDialogHelper(element, progressView);
	}
	
	/**
	 * Public constructor; the second argument is not read, and it only delegates to the private
	 * constructor.
	 */
	public AddToTrustedNetworkTask(AddToTrustedNetwork element, AddToTrustedNetworkTask ignored){
		this(element);
	}
	
	@Override
	protected void onPreExecute() {
		
		// Closes a dialog still showing before setting it up again; an exception while showing it
		// is swallowed, so the request still runs.
		if( progressDialog.isShowing() ) progressDialog.dismiss();
		try {

			progressDialog.setLoadingText(element.getString(R.string.shell_sending));
			progressDialog.show();
			progressDialog.applyContentView();
			// Not cancelable, so the dialog stays until handleResult dismisses it.
			progressDialog.setCancelable(false);
		} catch (Exception e) {
		}
		
		super.onPreExecute();
		
	}

	@Override
	protected Integer doInBackground(Boolean... params) {
		return sendRequest(params);
	}
	
	protected Integer sendRequest(Boolean... params){
		
		Integer result;
		
		try
		{
			String serviceUrl = element.getString(R.string.agenttoServices_bodyguard_service_relationship_panelWebServiceUrl);
			// The requester id comes from the first stored PersonProfile; if there is none, the
			// resulting exception is caught below and the result becomes -1.
			String profileId = PersonProfile.findFirstAsc(element, PersonProfile.class, null, null).getProfileId();
			
			JSONStringer json = new JSONStringer();
			// The level is InnerCircle when the share-position box is checked and Trusty
			// otherwise; the type is the key at the spinner's selected position.
			json.object()
			.key("requestedId")
			.value(element.personId)
			.key("relationshipType")
			.value(element.relationshipKeys[element.relationshipSpinner.getSelectedItemPosition()])
			.key("relationshipLevel")
			.value(element.sharePositionCheckBox.isChecked() ? "InnerCircle" : "Trusty")
			.key("notificationPriority")
			.value(0L)
			.key("dontNotifyRequester")
			.value(true)
			.endObject();
			
			// With profile id 42, the body is posted to serviceUrl +
			// "people/42/relationships/request" at low priority.
			String response = WebServiceHelper.postJson(element, serviceUrl + "people/" +profileId + "/relationships/request", json, Priority.Low, false);
			JSONObject serverResponse = new JSONObject(response);
			
			// optInt gives 0 when the key is missing; the code indexes
			// FriendRequestResult.values(), so a value outside that range throws and ends as -1.
			result = serverResponse.optInt("RequestFriendshipResult");
			if (FriendRequestResult.values()[result] == FriendRequestResult.RequestSent){
				
				// A local Individual is made only when none exists for this person id, so a
				// repeated request does not add a second row.
				if (Individual.getByIndividualId(element, element.personId) == null){
					Individual individual2 = new Individual(element);
					individual2.setEmail(element.person.getEmail());
					individual2.setName(element.person.getDisplayName());
					individual2.setLastName(element.person.getLastName());
					individual2.setPhone(element.person.getPhoneNumber());
					individual2.setPhoto(element.pictureBytes);
					individual2.setIndividualId(element.personId);
					individual2.setRelationshipLevel(element.sharePositionCheckBox.isChecked() ? RelationshipLevel.InnerCircle : RelationshipLevel.Trusty);
					individual2.setRelationshipType(element.relationshipKeys[element.relationshipSpinner.getSelectedItemPosition()]);
					// Birth date and social network have no field, column or JSON key anywhere in this code, so
					// these two copies stay out: individual2.setBirthDate(element.person.getBirthDate());
					individual2.setGender(element.person.getGender());
					// individual2.setSocialNetwork(element.person.getSocialNetwork());
					individual2.setStatus(IndividualStatus.Invitation);
					individual2.save();
					
					// Runs only after save returns, so if saving throws, the contact is kept and
					// the result is -1.
					element.person.getContact().delete();
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, whether network, parsing or storage, is reported as -1.
			result = -1;
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}
	
	protected void handleResult(Integer result){
		
		progressDialog.dismiss();
		
		// The result is a RequestFriendshipResult ordinal, or -1 when the call failed
		switch(result){
		
			// Codes 1 to 4 each show their own warning and close the screen; -1 shows an error and
			// leaves the screen open; any other code just closes it.
			case 1:
				Toast.makeText(element, element.getString(R.string.already_friends_warning), Toast.LENGTH_LONG).show();
				element.finish();
				break;
			case 2:
				Toast.makeText(element, element.getString(R.string.pendingrequest_requester_warning), Toast.LENGTH_LONG).show();
				element.finish();
				break;
			case 3:
				Toast.makeText(element, element.getString(R.string.pendingrequest_requested_warning), Toast.LENGTH_LONG).show();
				element.finish();
				break;
			case 4:
				Toast.makeText(element, element.getString(R.string.limit_exceeded_warning), Toast.LENGTH_LONG).show();
				element.finish();
				break;
			case -1:
				Toast.makeText(element, element.getString(R.string.request_friendship_call_error), Toast.LENGTH_LONG).show();
				break;
			default:
				element.finish();
				break;
		}
		
		super.onPostExecute(result);
	}

}
