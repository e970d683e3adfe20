/*
 * Ends the stored help incident when the broadcast is neither in panic mode nor silent. It marks
 * the occurrence terminated, clears its pending notification key, deactivates the matching panic
 * notification and removes the stored incident id. The id lives in default shared preferences
 * under a fixed key, where -1 means none is stored.
 */
package agentto.application.agenttoServices.bodyguard.service.Incident;

import agentto.Logger;
import agentto.NotificationItem;
import agentto.OccurrenceCategory;
import agentto.Occurrence;
import agentto.OccurrenceStatus;
import agentto.OccurrenceCategoryType;
import agentto.NotificationCategory;
import agentto.application.R;
import agentto.application.shell.control.explorer.notification.NotificationService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IncidentFinishedReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context cntxt, Intent intent) {
		Logger.debug("MIGRATION", "IncidentFinishedReceiver");
		Boolean onSilence=intent.getBooleanExtra("silent", false);
		String startMode=intent.getStringExtra("mode");
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(cntxt);
		long incidentId=mPrefs.getLong("agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId", -1);
		// Any stored id of 0 or more counts, so an id of 0 still triggers the cleanup.
		boolean hasGroup=incidentId>-1;
		// The mode extra must be present, because equals is called on it.
		if(	!startMode.equals("Panic Mode") &&
			!onSilence && hasGroup){
			Occurrence actual = Occurrence.findById(cntxt, Occurrence.class, incidentId);
			if(actual!=null){
				actual.setStatus(OccurrenceStatus.TERMINATED);
				actual.save();
				NotificationService.removePendingKey(cntxt, actual.getOccurrenceId());
			}
			// The notification is looked up by the stored id even when no occurrence row was
			// found. In that case the category is null and the subtitle is left unchanged.
			NotificationItem n1 = NotificationItem.findByGroupRowId(cntxt, incidentId, NotificationCategory.Panic);					
			if(n1!=null){
				OccurrenceCategory cat = actual!=null ? OccurrenceCategory.findById(cntxt,OccurrenceCategory.class, actual.getCategoryRowId()) : null;
				if(cat!=null && cat.getOccurrenceType()==OccurrenceCategoryType.HELP){
					n1.setSubtitle(cntxt.getResources().getString(R.string.agenttoServices_bodyguard_service_incident_asked_for_assist));
				}
				n1.setIsActive(Boolean.valueOf(false));
				n1.setNewCount(0);
				n1.save();
			}		
			// The key is removed whenever the outer condition holds, whether or not the rows
			// existed; commit writes synchronously.
			Logger.debug("MIGRATION", "Removing CURRENT_INCIDENT key from sharedPreferences");			
			SharedPreferences.Editor ed = mPrefs.edit();
			ed.remove("agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId");
			ed.commit();
		}
	}

}
