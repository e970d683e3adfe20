/*
 * Starts the relationship cache sync services in response to two broadcasts. When connectivity
 * returns and the setup wizard is done, it starts at most one sync in priority order. That is a
 * full relationship sync if the pending flag is set, otherwise a person sync if a queued person
 * row exists, otherwise an invitation sync if a queued invitation exists. A DataChange push is
 * routed by entity name. Relationship sets the shared pending flag, while Person and Invitation
 * queue a row holding the entity id and operation; each case then starts its service at once. The
 * flag and the queued rows persist until the services clear them after a success.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.cache;

import agentto.DataChangeMessage;
import agentto.InvitationSyncEntity;
import agentto.PersonSyncEntity;
import agentto.PushDecoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class RelationshipChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			if(networkInfo.isConnected()) {
				
				// Nothing syncs before the wizard is finished, even when a flag or a queued row is
				// waiting.
				if (isWizardCompleted(context)) {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
					boolean hasPendences = preferences.getBoolean("RelationshipChangedReceiver_hasPendences", false);
					
					// Only one service starts per connectivity event. With the flag set and
					// persons also queued, only SyncRelationshipService starts now.
					if(hasPendences){
						Intent i = new Intent(context, SyncRelationshipService.class);
						context.startService(i);
					}else{
						PersonSyncEntity entity = PersonSyncEntity.findFirstAsc(context, PersonSyncEntity.class, null, null);
						if(entity != null){
							Intent i = new Intent(context, SyncPersonService.class);
							context.startService(i);
						}else{
							InvitationSyncEntity invitation = InvitationSyncEntity.findFirstAsc(context, InvitationSyncEntity.class, null, null);
							if(invitation != null){
								Intent i = new Intent(context, SyncInvitationsService.class);
								context.startService(i);
							}
						}
					}
				}
			}
		} else if (action.equals("agentto.intent.action.notificationReceived.DataChange")) {
			String message = intent.getExtras().getString("notificationJson");
			DataChangeMessage dataChangeMsg = PushDecoder.decodeDataChange(message);
			
			if(dataChangeMsg.getEntity().equals("Relationship")) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = preferences.edit();
				// Committed synchronously before the service starts, because
				// SyncRelationshipService does nothing unless it reads this flag as true.
				editor.putBoolean("RelationshipChangedReceiver_hasPendences", true);
				editor.commit();
				
				Intent i = new Intent(context, SyncRelationshipService.class);
				context.startService(i);
			}else if(dataChangeMsg.getEntity().equals("Person")){
				// The queued row keeps the id and operation, so SyncPersonService can replay the
				// change and delete the row only after it succeeds.
				PersonSyncEntity entity = new PersonSyncEntity(context);
				entity.personId = dataChangeMsg.getEntityId();
				entity.Operation = dataChangeMsg.getOperation();
				entity.save();
				
				Intent i = new Intent(context, SyncPersonService.class);
				context.startService(i);
			}else if(dataChangeMsg.getEntity().equals("Invitation")){
				InvitationSyncEntity entity = new InvitationSyncEntity(context);
				// For invitations the entity id is stored as the friend's email, which
				// SyncInvitationsService uses both as the queue key and as the individual id.
				entity.friendEmail = dataChangeMsg.getEntityId();
				entity.Operation = dataChangeMsg.getOperation();
				entity.save();
				
				Intent i = new Intent(context, SyncInvitationsService.class);
				context.startService(i);
			}
		}
	}

	
	/**
	 * Check the wizard status.
	 */
	private boolean isWizardCompleted(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// The flag defaults to false, so a device that never stored it counts as not set up.
		return settings.getBoolean("agentto.shell.control.explorer.wizard.completed", false);
	}
}
