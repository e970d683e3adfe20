/*
 * Confirms a panic alert from the Emergency screen. It stops the countdown, makes the occurrence
 * private, and records a PANIC assist event timestamped now. It then applies private panic mode,
 * clears the incident.isCounting preference, and opens the picker screen for the same occurrence
 * and initiator.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.Emergency;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Date;

public class PanicConfirmListener implements View.OnClickListener {

	final Emergency screen;
	
	public PanicConfirmListener(Emergency screen) {		
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {		
		Emergency.getCountdownTimer(this.screen).cancel();	
		Occurrence.updateOccurrenceScope(this.screen.getApplicationContext(), Emergency.getOccurrenceId(this.screen), OccurrenceScope.PRIVATE);
        IncidentAssistController.saveAssistEvent(this.screen, Emergency.getOccurrenceId(this.screen), new Date(), Emergency.getPersonId(this.screen), false,  OccurrenceCategoryType.PANIC);
		Emergency.applyPanicMode(this.screen, OccurrenceScope.PRIVATE);
		// commit writes synchronously, so the counting flag is already false on disk before the
		// picker activity starts.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.screen).edit();
		editor.putBoolean("incident.isCounting", false);
		editor.commit();		
		Intent openIntent = Emergency.createPickerIntent(this.screen, Emergency.getOccurrenceId(this.screen), Emergency.getInitiatorId(this.screen), OccurrenceCategoryType.PANIC);							
		this.screen.startActivity(openIntent);
	}
}
