/*
 * Robolectric tests for the settings screens. The first test clicks the battery-notification box
 * and checks both the local preference and the copy on the stub server. The second test runs the
 * wizard's data download to fetch the dictionary, adds user words, then renames and removes one
 * through the dictionary settings screen. The third test opens the location status screen and
 * follows its button back to Settings.
 */
package agentto.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.DictionaryHelper;
import agentto.SetupWizardController;
import agentto.ViewIds;
import agentto.application.R;
import agentto.application.shell.central.settings.DictionarySettings;
import agentto.application.shell.central.settings.LocationStatusActivity;
import agentto.application.shell.central.settings.Settings;
import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;
import agentto.support.AppRun;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: settings, dictionary, location status. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = ShellSetup.signIn();
	}

	@After
	public void tearDown() {
		ShellSetup.stop();
	}

	/**
	 * PersonalSettings is itself a JSON string inside the person's basic record, so it is parsed a
	 * second time before the flag is read.
	 */
	private static boolean serverBatterySetting() throws Exception {
		JSONObject basic = new JSONObject(ShellSetup.get("https://localhost:8443/person/people/" + ShellSetup.PERSON_ID + "/basic"));
		return new JSONObject(basic.getString("PersonalSettings")).getBoolean("ReceiveBatteryNotifications");
	}

	@Test
	public void batterySettingIsStoredAndSentToTheServer() throws Exception {
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		String key = s.getString(R.string.setting_battery_notification_key);
		CheckBoxPreference battery = (CheckBoxPreference) s.findPreference(key);
		// The server starts with battery notifications on; after two clicks, each followed by a
		// settle, the test expects false both locally and on the server.
		assertTrue(serverBatterySetting());
		ShellSetup.clickPreference(s, battery);
		ShellSetup.settle();
		ShellSetup.clickPreference(s, battery);
		ShellSetup.settle();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true));
		assertFalse(serverBatterySetting());
	}

	/**
	 * Looks up a word's row by its title in the words category; the null it returns for a missing
	 * word is how the test checks that a word is gone.
	 */
	private static Preference wordRow(DictionarySettings d, String word) {
		PreferenceCategory words = (PreferenceCategory) d.findPreference(
				d.getString(R.string.shell_central_settings_dictionarySettings_wordsContainer_key));
		for (int i = 0; i < words.getPreferenceCount(); i++)
			if (word.equals(String.valueOf(words.getPreference(i).getTitle())))
				return words.getPreference(i);
		return null;
	}

	@Test
	public void dictionaryIsDownloadedWordsChangedAndRemoved() throws Exception {
		// The setup wizard's data download (here from its phone step on) fetches the dictionary from the server.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(AppRun.WIZARD_COMPLETED)
				.putString(SetupWizardController.PREF_PHONE_NUMBER, AppRun.PHONE).commit();
		AgenttoDataDownload download = AppRun.runDataDownload(new Intent(context, AgenttoDataDownload.class));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppRun.WIZARD_COMPLETED, false));
		assertTrue(Arrays.asList(DictionaryHelper.getWordsForScope(download, "Chat")).contains("hello"));
		assertTrue(Arrays.asList(DictionaryHelper.getWordsForScope(download, "Occurrence")).contains("pothole"));
		assertEquals(0, DictionaryHelper.getUserWords(download).length);
		// Words the user typed (nothing in the app calls addWords yet: the text fields it served are gone).
		DictionaryHelper.addWords(download, "Chat", "meet at the bakery");

		// Settings -> dictionary lists the user's words; one is renamed, then removed.
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		ShellSetup.clickPreference(s, s.findPreference(s.getString(R.string.shell_central_settings_dictionarySettings_key)));
		// The dictionary screen is built from the intent that the Settings click started.
		DictionarySettings d = Robolectric.buildActivity(DictionarySettings.class, shadowOf(s).getNextStartedActivity()).setup().get();
		ShellSetup.clickPreference(d, wordRow(d, "bakery"));
		// The first item of a word's menu opens the edit dialog; the second item, used further
		// down, removes the word.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.shell_central_settings_dictionarySettings_editDialog_word)).setText("bakeries");
		edit.findViewById(R.id.shell_central_settings_dictionarySettings_editDialog_positiveButton).performClick();
		// Lets the rename finish before both the list and the stored words are checked.
		AppRun.idle();
		assertNull(wordRow(d, "bakery"));
		assertTrue(Arrays.asList(DictionaryHelper.getUserWords(d)).contains("bakeries"));

		ShellSetup.clickPreference(d, wordRow(d, "bakeries"));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertNull(wordRow(d, "bakeries"));
		assertFalse(Arrays.asList(DictionaryHelper.getUserWords(d)).contains("bakeries"));
		// Removing one word leaves the other words from the same phrase in place.
		assertNotNull(wordRow(d, "meet"));
	}

	@Test
	public void locationStatusSaysGpsIsOff() {
		LocationStatusActivity a = Robolectric.buildActivity(LocationStatusActivity.class).setup().get();
		// The dialog appears from setup alone, and the test expects it to carry the GPS-disabled
		// message.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(ShellSetup.texts(dialog.getWindow().getDecorView()).contains(a.getString(R.string.shell_central_sensors_gps_disabled_message)));
		assertFalse(a.isFinishing());
		// Its settings button leaves it for the app's settings.
		dialog.findViewById(ViewIds.positiveButton).performClick();
		// The positive button finishes this screen and starts Settings.
		assertTrue(a.isFinishing());
		assertEquals(Settings.class.getName(),
				shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
