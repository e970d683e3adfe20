/*
 * Sets up the main settings screen: it inflates the preferences, attaches change listeners to the
 * battery-notification and slap-detection checkboxes and a click listener to the dictionary entry,
 * and gives slap detection a checked default. Whenever the screen is paused it reads the
 * lock-screen setting and starts or stops ScreenOnService to match it.
 */
package agentto.application.shell.central.settings;

import agentto.BatteryNotificationListener;
import agentto.DictionaryClickListener;
import agentto.SlapDetectionListener;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoPreferenceActivity;
import agentto.application.shell.control.explorer.lockScreen.ScreenOnService;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

public class Settings extends AgenttoPreferenceActivity {
	
	/**
	 * Whether this key is present in the default shared preferences, not its value, decides if
	 * slap detection still gets its first-run default.
	 */
	public static final String SLAP_DETECTION_CHECKED_KEY = "slap_Detection_Checked";
	private CheckBoxPreference batteryNotificationPreference;
	private CheckBoxPreference slapDetectionPreference;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setTheme(R.style.SettingsTheme);
		
		super.onCreate(savedInstanceState);		
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());		
		
		addPreferencesFromResource(R.xml.shell_central_settings);
				
		Preference dictionaryPreference = findPreference(getString(R.string.shell_central_settings_dictionarySettings_key));
		
		batteryNotificationPreference = (CheckBoxPreference) findPreference(getString(R.string.setting_battery_notification_key));
		batteryNotificationPreference.setOnPreferenceChangeListener(new BatteryNotificationListener(this));
				
		slapDetectionPreference = (CheckBoxPreference) findPreference(getString(R.string.setting_slap_detection_key));
		slapDetectionPreference.setOnPreferenceChangeListener(new SlapDetectionListener(this));		
		
		// When the key is absent the checkbox is forced on; once the key exists the checkbox keeps
		// its stored state.
		if(!preferences.contains(SLAP_DETECTION_CHECKED_KEY))
		{
			slapDetectionPreference.setChecked(true);
		}
				
		dictionaryPreference.setOnPreferenceClickListener(new DictionaryClickListener(this));		
	}
	
	@Override
	protected void onPause() {
		super.onPause();				
		// The lock screen runs while its setting is on (AgenttoLogin starts it again on the next start).
		Intent lockScreen = new Intent(getApplicationContext(), ScreenOnService.class);
		// A missing lock-screen setting reads as false, so in that case the service is stopped.
		if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.shell_central_enableLockScreen_key), false)) {
			startService(lockScreen);
		} else {
			stopService(lockScreen);
		}
	}	
}
