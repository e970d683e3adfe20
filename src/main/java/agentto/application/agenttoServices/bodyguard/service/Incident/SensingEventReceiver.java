/*
 * Responds to a three-slaps detection by vibrating and opening a private panic occurrence on the
 * device. It then records the initiator event, a LOCAL occurrence-creation initiative and an
 * assist event for that occurrence, and sends an ordered state-machine event carrying the
 * occurrence row id. PanicRegisteredReceiver later looks up this same OCCURRENCE_CREATION
 * initiative by occurrence row and marks it SENT. Any other intent action is ignored.
 */
package agentto.application.agenttoServices.bodyguard.service.Incident;

import agentto.Logger;
import agentto.application.R;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;
import agentto.IncidentAssistController;
import agentto.OccurrenceCategory;
import agentto.Initiative;
import agentto.Occurrence;
import agentto.MessageStatus;
import agentto.MessageType;
import agentto.OccurrenceScope;
import agentto.OccurrenceStatus;
import agentto.OccurrenceCategoryType;
import agentto.PositionBuffer;
import agentto.StateMachine;
import agentto.PersonProfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.Date;

public class SensingEventReceiver extends BroadcastReceiver {
	
	private static final String THREE_SLAPS_ACTION = "agentto.intent.action.THREE_SLAPS_DETECTED";	
	

	@Override
	public void onReceive( Context context, Intent intent ) {
		String action = intent.getAction();		
		if( action.equals( THREE_SLAPS_ACTION ) ) {
			Vibrator v = (Vibrator) context.getSystemService( Context.VIBRATOR_SERVICE );
			// Vibrates for 500 ms as tactile confirmation that the gesture was detected.
			v.vibrate( 500 );
			
			// save the opening event
			
			Occurrence occurrence = createOccurrence(context);
			
			// The sender is the id of the first stored profile in ascending order.
			String userSender = PersonProfile.findFirstAsc(context, PersonProfile.class, null, null).getProfileId();
			
			// Initiator
			long initiativeRowId = Emergency.saveInitiatorEvent(context, occurrence.getId(), userSender);
			// OccurrenceCreation
			saveOccCreationInitiative(context, occurrence.getId(), initiativeRowId);
			// The assist event is stamped with the current time and tagged with the PANIC
			// category.
			IncidentAssistController.saveAssistEvent(context, occurrence.getId(), new Date(), userSender, false, OccurrenceCategoryType.PANIC);

			// put an event to the statemachine
			Intent i = new Intent( "agentto.intent.action.STATEMACHINE_PUT_EVENT" );
			i.putExtra( "event", "ThreeSlapsDetected" );
			// The category id is sent as the string "91".
			i.putExtra( "categoryId", String.valueOf( 91 ) );
			i.putExtra( "occurrenceId", occurrence.getId());
			// The ordered broadcast reaches only receivers that hold the
			// agentto.application.permission permission.
			context.sendOrderedBroadcast( i, "agentto.application.permission" );			
		}
	}
	
	private Occurrence createOccurrence(Context context){
		Occurrence occ = new Occurrence (context);
		occ.setCategoryRowId(OccurrenceCategory.getSensorAlertStateRowId(context));
		occ.setEntryDate(new Date());
		occ.setProgressEndpoint(context.getString(R.string.agenttoServices_bodyguard_service_incident_Progress));
		occ.setStructureEndpoint(context.getString(R.string.agenttoServices_bodyguard_service_incident_structure_categoryWebServiceUrl));
		occ.setInitiativeEndpoint(context.getString(R.string.agenttoServices_bodyguard_service_incident_Initiative));
		occ.setPendingInitiatives(false);
		occ.setOccurenceScope(OccurrenceScope.PRIVATE);
		occ.setStatus(OccurrenceStatus.OPEN);
		String target = StateMachine.getTestPref(context);
		// A test preference of "0" is stored as an empty target; any other value is stored
		// unchanged.
		occ.setTestTarget(target.equals("0")?"":target);
		
		PositionBuffer tracker = PositionBuffer.loadFromFile();
		Position lastPosition = (Position) tracker.getLastOrDefault(context);
		// The position is set only when the buffer yields one; otherwise the occurrence is saved
		// without it.
		if (lastPosition != null){
			occ.setPosition(lastPosition.toReport());	
		}
		// Saving first gives the occurrence its row id, which is needed for the preference below
		// and by the caller.
		occ.save();
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Records the new row as the current help incident and resets the counting flag; commit
		// writes these synchronously.
		prefs.putLong("agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId", occ.getId());
		prefs.putBoolean("incident.isCounting", false);
		prefs.commit();
		
		return occ;
	}
	
	/**
	 * stakeholderRowId is the initiator event's row id, which links the initiative to its sender;
	 * it is marked read and LOCAL because it was created on this device.
	 */
	private void saveOccCreationInitiative(Context context, long rowId, long stakeholderRowId) {
		Initiative occCreation = new Initiative(context);
		occCreation.setOccurrenceRowId(rowId);
		occCreation.setInitiativeKind(MessageType.OCCURRENCE_CREATION);			
		occCreation.setEntryDate(new Date());
		occCreation.setStakeholderName(context.getString(R.string.shell_you));
		occCreation.setRead(true);
		occCreation.setStakeholderRowId(stakeholderRowId);
		occCreation.setStatus(MessageStatus.LOCAL);				
		occCreation.setTitle(context.getString(R.string.agenttoServices_bodyguard_service_incident_asking_for_help));
				
		PositionBuffer tracker = PositionBuffer.loadFromFile();
		Position lastPosition = (Position) tracker.getLastOrDefault(context);
		if (lastPosition != null){
			occCreation.setPosition(lastPosition.toReport());				
		}
				
		occCreation.save();
		Logger.debug("MIGRATION","SensingEventReceiver onReceive, Saved occCreationInitiative = " + occCreation.getId());
	}	

}
