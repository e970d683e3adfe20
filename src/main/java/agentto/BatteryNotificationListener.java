package agentto;

import agentto.application.shell.central.settings.Settings;

import android.preference.Preference;

/**
 * Sends the battery notification switch to the server whenever the preference changes; the new
 * value must be a Boolean.
 */
public class BatteryNotificationListener implements Preference.OnPreferenceChangeListener {

	final Settings settings;

	public BatteryNotificationListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		new BatteryNotificationTask(settings, null).execute(new Boolean[] { (Boolean) newValue });
		// Returning true lets the preference also keep the new value.
		return true;
	}
}
