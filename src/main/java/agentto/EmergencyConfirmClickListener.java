/*
 * Confirm button of the emergency countdown. In test mode it only shows a toast. Otherwise it
 * stops the countdown and moves the occurrence to RECKONED. It then restores the ringer, records
 * and retitles the help request, clears the counting flag and opens the help category picker.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Incident.Emergency;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Date;

public class EmergencyConfirmClickListener implements View.OnClickListener {
	final Emergency emergency;
	
	public EmergencyConfirmClickListener(final Emergency emergency) {
		this.emergency = emergency;
	}
	
	@Override
	public void onClick(View v) {
		// When the countdown is disabled, only the toast is shown and the countdown is left as it
		// is.
		if (Emergency.isCountdownDisabled(emergency)) {
			String notAllowed = emergency.getString(R.string.shell_panic_test_not_available_in_test_mode);
			new ToastMessage(emergency, notAllowed, false, 1500, true);
		}
		else {
			// The timer is cancelled first, so its onFinish cannot also start the silent panic
			// while this confirmation runs.
			Emergency.getCountdownTimer(emergency).cancel();

			Occurrence.updateOccurrenceScope(
				 emergency.getApplicationContext(), 
				 Emergency.getOccurrenceId(emergency), 
				 OccurrenceScope.RECKONED );

			// Restore ringer
			IncidentAssistController.restoreRinger(emergency.getApplicationContext());
			
			// isResolved is false, so the Panic notification for this occurrence row is stored or
			// kept as active.
			IncidentAssistController.saveAssistEvent( 
					 emergency, 
					 Emergency.getOccurrenceId(emergency), 
					 new Date(), 
					 Emergency.getPersonId(emergency),
					 false,
					 OccurrenceCategoryType.HELP);
			
			Emergency.applyPanicMode(emergency, OccurrenceScope.RECKONED);
			
			// Update title message
			IncidentAssistController.updateTitle(
					emergency.getApplicationContext(),
					Emergency.getOccurrenceId(emergency) );
			
			// Update counting pref
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(emergency);
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putBoolean("incident.isCounting", false);
			// commit writes the flag synchronously, so it is stored before the picker activity is
			// started.
			editor.commit();
			
			// Opens picker activity
			Intent pickerIntent = Emergency.createPickerIntent(
					emergency, 
					Emergency.getOccurrenceId(emergency),
					Emergency.getInitiatorId(emergency),
					OccurrenceCategoryType.HELP);
			
			emergency.startActivity(pickerIntent);
		}
	}
}
