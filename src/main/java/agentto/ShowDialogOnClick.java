/*
 * Preference click handler that shows a prebuilt alert dialog. Returning true marks the click as
 * handled, so the preference does no further default processing.
 */
package agentto;

import agentto.application.shell.central.settings.DictionarySettings;

import android.app.AlertDialog;
import android.preference.Preference;

public class ShowDialogOnClick implements Preference.OnPreferenceClickListener{
	AlertDialog dialog;
	final DictionarySettings settings;
	
	public ShowDialogOnClick(DictionarySettings settings,AlertDialog dialog) {
		this.settings = settings;
		this.dialog = dialog;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		dialog.show();
		return true;
	}
}
