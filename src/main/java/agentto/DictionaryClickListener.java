/*
 * Opens the DictionarySettings screen when its preference is clicked in Settings, using the
 * application context to build the intent. Returning true marks the click as handled.
 */
package agentto;

import agentto.application.shell.central.settings.DictionarySettings;
import agentto.application.shell.central.settings.Settings;

import android.content.Intent;
import android.preference.Preference;

public class DictionaryClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	public DictionaryClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent();
		intent.setClass(settings.getApplicationContext(), DictionarySettings.class);		
		settings.startActivity(intent);
		return true;
	}
}
