/*
 * Finishes a panic occurrence once the intent extras report it was registered: it reads the
 * assigned occurrence id, entry date, web address and identifier, and copies them onto the local
 * occurrence row. While holding Occurrence.sOccurrenceLock it then marks that occurrence's
 * creation initiative as sent, moves the panic notification into the new group, and passes the web
 * address to the listener. Last, it starts InitiativeQueueService. The listener is static, so
 * every instance of the receiver shares whichever one setListener stored last.
 */
package agentto.application.agenttoServices.bodyguard.service.Incident;

import agentto.Logger;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.StringPairListener;
import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;
import agentto.Initiative;
import agentto.Occurrence;
import agentto.MessageStatus;
import agentto.MessageType;
import agentto.OccurrenceScope;
import agentto.NotificationCategory;
import agentto.NotificationItem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class PanicRegisteredReceiver extends BroadcastReceiver{
	
	/**
	 * Holds one listener only; each setListener call replaces the previous one, and null turns the
	 * web-address callback off.
	 */
	private static StringPairListener listener;
	
	public static void setListener(StringPairListener l){
		listener = l;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("MIGRATION", "PanicRegisteredReceiver");
		// A missing extra yields -1, which is passed to findById as is.
		long rowId = intent.getLongExtra(RequestService.occIdExtra, -1L);
		String occurrenceId = intent.getStringExtra(RequestService.panicIdExtra);
		long entryDate = intent.getLongExtra(RequestService.panicEntryDateExtra, -1L);

		String servicesUrl = intent.getStringExtra(RequestService.shortUrlExtra);
		
		String incidentIdentifier = intent.getStringExtra(RequestService.panicPasswdExtra);
		
		Logger.debug("MIGRATION", "RowId: " + rowId + ", occId: " + occurrenceId);
		// The lookup and every update happen under one shared lock, so other code that
		// synchronizes on sOccurrenceLock sees either none or all of these saves.
		synchronized (Occurrence.sOccurrenceLock) {
			Occurrence occ = Occurrence.findById(context, Occurrence.class, rowId);
			if(occ != null){
				
				// Runs first because the Date it returns becomes the entry date of the creation
				// initiative.
				Date date = updateOccurrence(occurrenceId, entryDate, servicesUrl, incidentIdentifier, occ);
				addOccurrenceCreationInitiative(context, rowId, occ, date);
				InitiativeQueueService.notifySelected(rowId);
				notifyPanic(context, rowId, occurrenceId);
				notifyWebAddressListeners(servicesUrl, incidentIdentifier, occurrenceId);
				// The queue service is started only after all rows and notifications above have
				// been saved.
				context.startService(new Intent(context, InitiativeQueueService.class));
			}else{
				Logger.debug("MIGRATION", "There is no occurrence with the rowId: " + rowId);
			}
		}
	}
	
	private void notifyPanic(Context context, long rowId, String occurrenceId){
		// set groupId to the occurenceId because now it is available
		NotificationItem notificationItem = NotificationItem.findByGroupRowId(context, rowId, NotificationCategory.Panic);
		// If no panic notification is grouped under this row, nothing is regrouped.
		if (notificationItem != null){
			notificationItem.setGroupId(occurrenceId);
			notificationItem.save();
		}
	}
	
	private void notifyWebAddressListeners(String servicesUrl, String incidentIdentifier, String occId){
		// With no listener registered, the web address is only logged.
		if(listener!= null){
	    	Logger.info("MIGRATION", "PanicRegisteredReceiver, notificating wbaddress available: " + servicesUrl +", "+ incidentIdentifier);
	    	listener.onSelected(servicesUrl, incidentIdentifier, true);	
		}else{
			Logger.info("MIGRATION", "PanicRegisteredReceiver, no webaddressListeners!!!!");
		}
	}

	private void addOccurrenceCreationInitiative(Context context, long rowId, Occurrence occ, Date creationEntryDate) {
		StringBuffer sb = new StringBuffer();
		// Builds a where clause for the OCCURRENCE_CREATION initiative of this occurrence row, for
		// example OccurrenceRowId = 7 AND InitiativeType = 'OCCURRENCE_CREATION'.
		sb.append("OccurrenceRowId = ")
		.append(rowId)
		.append(" AND InitiativeType = '")
		.append(MessageType.OCCURRENCE_CREATION.toString())
		.append("'");		
		Logger.debug("MIGRATION", sb.toString());
		
		Initiative occCreation = Initiative.findFirstAsc(context, Initiative.class, sb.toString(), null);
		// If no such initiative exists, the occurrence keeps its new data but no initiative
		// changes.
		if (occCreation != null){
			Logger.debug("MIGRATION", "PanicRegisteredReceiver, occCreation initiative = " + occCreation.getId() + ", " + occ.getOccurrenceId());
			
			Logger.debug("ASSIST", "OccurrenceScope: " + occ.getOccurenceScope());

			occCreation.setStatus(MessageStatus.SENT);
			
			// RECKONED scope gets the assisting-someone title; a null scope or any other scope
			// gets the asked-for-help title.
			if (occ.getOccurenceScope() != null && occ.getOccurenceScope() == OccurrenceScope.RECKONED ) {
				occCreation.setTitle(context.getResources().getString(R.string.agenttoServices_bodyguard_service_incident_asked_for_assist_someone_first_person));					
			} else {
				occCreation.setTitle(context.getResources().getString(R.string.agenttoServices_bodyguard_service_incident_asked_for_help_first_person));
			}	
			// The local creation time is replaced by the entry date from the intent.
			occCreation.setEntryDate(creationEntryDate);
			occCreation.save();
		}
	}

	private Date updateOccurrence(String occurrenceId, long entryDate,
			String servicesUrl, String incidentIdentifier, Occurrence occ) {
		
		// A missing date extra of -1 becomes one millisecond before the epoch.
		Date date = new Date(entryDate);
		occ.setOccurrenceId(occurrenceId);
		occ.setEntryDate(date);
		occ.setWebAddress(servicesUrl);
		occ.setPassword(incidentIdentifier);
		occ.save();
		return date;
	}

}
