/*
 * When the box is ticked, commits dontShowAdviceDialogAgain as true to the default shared
 * preferences, then dismisses the dialog either way.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Advice.AdviceMonitoring;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

/**
 * Closes the advice explanation; with the box ticked it is not shown again.
 */
public class ExplainDialogClickListener implements View.OnClickListener {
	final AdviceMonitoring activity;
	private final CheckBox checkBox;
	private final WarningDialog dialog;

	public ExplainDialogClickListener(AdviceMonitoring activity, CheckBox checkBox, WarningDialog dialog) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (checkBox.isChecked()) {
			// An unticked box leaves any earlier stored value unchanged. Commit writes
			// synchronously, before the dismiss.
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("dontShowAdviceDialogAgain", true);
			editor.commit();
		}
		dialog.dismiss();
	}
}
