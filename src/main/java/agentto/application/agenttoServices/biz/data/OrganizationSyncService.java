/*
 * Works through the pending Organization rows queued by OrganizationChangeReceiver, one intent at
 * a time on the IntentService worker thread. A row whose operation is Delete removes the
 * organization's professional chats, its professional notifications with their occurrences, and
 * its Organization2 rows. Any other operation fetches the organization's Organization2 data for
 * the first stored person profile. A row is deleted only after its work succeeds, so a failed
 * fetch leaves it queued for the next run. A static listener, shared by all instances, is told
 * about each organization that synced.
 */
package agentto.application.agenttoServices.biz.data;

import agentto.OrganizationSyncListener;
import agentto.Organization;
import agentto.DatabaseHelper;
import agentto.Logger;
import agentto.Occurrence;
import agentto.OccurrenceCategoryType;
import agentto.GeolocatedChatEntity;
import agentto.NotificationItem;
import agentto.ChatType;
import agentto.SyncOperation;
import agentto.NotificationScope;
import agentto.Organization2;
import agentto.CallResult;
import agentto.PersonProfile;

import android.app.IntentService;
import android.content.Intent;

import java.util.LinkedList;

public class OrganizationSyncService extends IntentService {
	
	private final String logTag = "OrganizationSyncService";
	private static OrganizationSyncListener syncListener;
	
	public OrganizationSyncService() {
		super("OrganizationSyncService");
	}
	
	public OrganizationSyncService(String name) {
		super(name);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		LinkedList<Organization> organizations = DatabaseHelper.findAll(this, Organization.class, null, null);
		Logger.info(logTag, organizations.size() + " organization(s) to sync.");
		if(organizations != null) {
			//Busca todas as organizações para sincronizar
			for(Organization organization : organizations) {
				long organizationId = organization.getOrganizationId();
				// Rows with an id of zero or less are skipped and stay in the table.
				if(organizationId > 0) {
					Logger.info(logTag, "Syncing organizationId " + organizationId + "; Operation = " + organization.getOperation().toString());
					if(organization.getOperation() == SyncOperation.Delete) {
						deleteChats(organizationId);
						deleteNotifications(organizationId);
						DatabaseHelper.deleteWhere(this, Organization2.class, "OrganizationId = " + organizationId);
						// The pending row goes last, after all data tied to the organization is
						// gone.
						organization.delete();
						if(syncListener != null)
							syncListener.onOrganizationSynced(organizationId);
					} else {
						//Sincroniza a organização
						PersonProfile personProfile = PersonProfile.findFirstAsc(getApplicationContext(), PersonProfile.class, null, null);
						// Uses the first stored person profile as the person whose organization
						// data is fetched.
						if(Organization2.fetchForPerson(this, personProfile.getProfileId(), organizationId) == CallResult.OK) {
							Logger.info(logTag, "OrganizationId " + organizationId + " succesfull inserted/updated!");
							organization.delete();
							if(syncListener != null)
								syncListener.onOrganizationSynced(organizationId);
						} else {
							// The pending row is kept, so the next intent handled by this service
							// tries it again.
							Logger.error(logTag, "Error while inserting/updating organizationId " + organizationId + "...");
						}
					}
				}
			}
		}
	}

	/**
	 * Static, so one listener serves every run; passing null turns callbacks off.
	 */
	public static void setSyncListener(OrganizationSyncListener syncListener) {
		OrganizationSyncService.syncListener = syncListener;
	}
	
	private void deleteChats(long organizationId) {
		Logger.info(logTag, "Deleting chats...");
		// For id 42 this builds: ChatType = '<string form of ChatType.PROFESSIONAL>' AND
		// DispatcherOrganizationId = 42.
		StringBuilder sb = new StringBuilder();
		sb.append("ChatType");
		sb.append(" = '");
		sb.append(ChatType.PROFESSIONAL);
		sb.append("' AND ");
		sb.append("DispatcherOrganizationId");
		sb.append(" = ");
		sb.append(organizationId);
		DatabaseHelper.deleteWhere(this, GeolocatedChatEntity.class, sb.toString());
		Logger.info(logTag, "Deleting chats... OK!");
	}
	
	private void deleteNotifications(long organizationId) {
		// Same shape as in deleteChats, but matched on NotificationScope and used to find
		// notifications rather than delete them directly.
		StringBuilder sb = new StringBuilder();
		sb.append("NotificationScope");
		sb.append(" = '");
		sb.append(NotificationScope.PROFESSIONAL);
		sb.append("' AND ");
		sb.append("DispatcherOrganizationId");
		sb.append(" = ");
		sb.append(organizationId);
		LinkedList<NotificationItem> notifications = DatabaseHelper.findAll(this, NotificationItem.class, sb.toString(), null);
		if(notifications != null) {
			for(NotificationItem notification : notifications) {
				Logger.info(logTag, "Deleting notification...");
				// The notification's group row id is used as the _id of the Occurrence row to
				// remove, and that row is removed before the notification.
				deleteOccurrences(notification.getGroupRowId());
				notification.delete();
				Logger.info(logTag, "Deleting notification... OK!");
			}
		}
	}
	
	private void deleteOccurrences(long groupId) {
		Logger.info(logTag, "Deleting occurrence...");
		StringBuilder sb = new StringBuilder();
		sb.append("_id = ");
		sb.append(groupId);
		DatabaseHelper.deleteWhere(this, Occurrence.class, sb.toString());
		// Runs once for each deleted occurrence, so the coordination check follows every removal.
		leaveCoordination();
		Logger.info(logTag, "Deleting occurrence... OK!");
	}
	
	private void leaveCoordination() {
		PersonProfile personProfile = PersonProfile.findFirstAsc(this, PersonProfile.class, null, null);
		// Counts the profile's PANIC occurrences in which its stakeholder type is anything but
		// INITIATOR; a count of zero means none remain.
		int count = Occurrence.countOccurrences(this, personProfile.getProfileId(), OccurrenceCategoryType.PANIC, "Stakeholder.StakeholderType != 'INITIATOR'");
		if(count == 0) {
			Logger.info(logTag, "Leaving coordination...");
			//Acionar máquina de estados
			Intent intentMachineNextState = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
			intentMachineNextState.putExtra("event", "FinishCoordination");
			// Sends the FinishCoordination event as an ordered broadcast that only receivers
			// holding "agentto.application.permission" get.
			sendOrderedBroadcast(intentMachineNextState, "agentto.application.permission");
		}
		// Logged whether or not the event was sent.
		Logger.info(logTag, "Leaving coordination... OK!");
	}
	
}
