/*
 * Button handler for a warning dialog: if the attached checkbox is ticked it writes
 * dontShowWarningAgain as true to the default shared preferences, and it then dismisses the dialog
 * in both cases.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

public class DontShowAgainListener implements View.OnClickListener {	
	
	final IndividualInformation activity;
	private final CheckBox checkBox;
	private final WarningDialog dialog;

	public DontShowAgainListener(IndividualInformation activity, CheckBox checkBox, WarningDialog dialog) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// An unticked box writes nothing, so a true value saved earlier is not cleared here.
		if(checkBox.isChecked()){
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("dontShowWarningAgain", true);
			editor.commit();
		}
		dialog.dismiss();
	}

}
