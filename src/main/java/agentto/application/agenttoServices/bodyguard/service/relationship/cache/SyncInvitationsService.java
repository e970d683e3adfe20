/*
 * Replays queued invitation changes into the local Individual table. Each run loads every queued
 * InvitationSyncEntity and the first stored PersonProfile, then handles the rows one at a time.
 * Delete removes the individual with that email, while Insert and Update fetch the invitation from
 * the web service and save it as an Individual with Invitation status. A row is left in the queue
 * for a later run if its email is empty or the text "null", if its fetch yields no parseable JSON,
 * or if its operation is another value. Successful rows are reported to the static listener and
 * removed from the queue.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.cache;

import agentto.application.R;
import agentto.Individual;
import agentto.InvitationSyncEntity;
import agentto.RelationshipLevel;
import agentto.IndividualStatus;
import agentto.PersonProfile;
import agentto.StringCallback;
import agentto.SyncOperation;
import agentto.WebServiceHelper;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncInvitationsService extends IntentService {

	private static StringCallback listener = null;
	
	public SyncInvitationsService() {
		super("SyncInvitationsService");
	}

	public SyncInvitationsService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LinkedList<InvitationSyncEntity> invitations = (LinkedList<InvitationSyncEntity>)InvitationSyncEntity.findAll(getApplicationContext(), InvitationSyncEntity.class, null, null);
		PersonProfile profile = PersonProfile.findFirstAsc(getApplicationContext(), PersonProfile.class, null, null);
		
		if(invitations != null){
			for(InvitationSyncEntity invitation : invitations){
				
				boolean success = false;
				// The literal text "null" is rejected along with null and the empty string.
				if(invitation.friendEmail != null && !invitation.friendEmail.equals("") && !invitation.friendEmail.equals("null")){
					if(invitation.Operation == SyncOperation.Delete){
						// The email is escaped with sqlEscapeString before it goes into the where
						// clause.
						Individual.deleteWhere(getApplicationContext(), Individual.class, "Email = "+DatabaseUtils.sqlEscapeString(invitation.friendEmail));
						success = true;
					}else if(invitation.Operation == SyncOperation.Insert || invitation.Operation == SyncOperation.Update){
						String json = fetchInvitationJson(profile.getProfileId(), invitation.friendEmail);
						
						if(json != null && !json.equals("") && !json.equals("null")){
							try {
								// Parsing here only validates the body; a malformed one throws, is
								// logged and leaves success false, so the row stays queued.
								new JSONObject(json);
								saveInvitation(getApplicationContext(), json, invitation.friendEmail);
								success = true;
							} catch (JSONException e) { e.printStackTrace(); }
						}
					}
				}
				
				if(success){
					if(listener != null) {
						listener.onResult(invitation.friendEmail);
					}
					// Deletes every queued row with this email, so duplicate entries for one
					// friend are cleared by a single success.
					InvitationSyncEntity.deleteWhere(getApplicationContext(), InvitationSyncEntity.class, "FriendEmail = "+DatabaseUtils.sqlEscapeString(invitation.friendEmail));
				}
			}
		}
	}
	
	/**
	 * Builds a new Individual keyed by the friend's email, used for both id and email, with name,
	 * sharing level and relationship type read from the JSON and the status set to Invitation.
	 */
	private void saveInvitation(Context context, String json, String individualId) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			Individual individual = new Individual(context);
			
			individual.setIndividualId(individualId);
			individual.setEmail(individualId);
			individual.setName(jsonObj.optString("GuestUserName"));  
			// valueOf needs the ShareLocation text to match a RelationshipLevel constant name
			// exactly.
			individual.setRelationshipLevel(RelationshipLevel.valueOf(jsonObj.optString("ShareLocation")));
			individual.setStatus(IndividualStatus.Invitation);
			individual.setRelationshipType(jsonObj.optString("RelationshipType"));
			
			individual.save();
			
		} catch (JSONException e) { e.printStackTrace(); }
	}
	
	/**
	 * Builds the URL from a base string resource plus "invitations/", the profile id and the
	 * email. Any exception is logged and null is returned, which the caller treats as a failure.
	 */
	private String fetchInvitationJson(String profileId, String individualId) {
		String json = null;
		try {
			String url = getString(R.string.agenttoServices_bodyguard_service_invitation) + "invitations/" + profileId + "/" + individualId;
			json = WebServiceHelper.get(getApplicationContext(), url, null);
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		return json;
	}

	public static void setListener(StringCallback listener) {
		SyncInvitationsService.listener = listener;
	}
	
}
