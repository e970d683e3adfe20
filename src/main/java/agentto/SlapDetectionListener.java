/*
 * Copies the new checked state of the slap detection preference into the default shared
 * preferences under slap_Detection_Checked. Returning true also lets the preference save the value
 * itself. newValue must be a Boolean or the cast throws.
 */
package agentto;

import agentto.application.shell.central.settings.Settings;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

public class SlapDetectionListener implements Preference.OnPreferenceChangeListener {

	final Settings settings;

	public SlapDetectionListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean checked = (Boolean) newValue;

		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(settings.getApplicationContext())
				.edit();
		editor.putBoolean("slap_Detection_Checked", checked);
		editor.commit();
		return true;
	}
}
