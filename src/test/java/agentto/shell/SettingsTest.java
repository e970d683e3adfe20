package agentto.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.DictionaryHelper;
import agentto.application.R;
import agentto.application.shell.central.settings.DictionarySettings;
import agentto.application.shell.central.settings.LocationStatusActivity;
import agentto.application.shell.central.settings.Settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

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

	private static void clickPreference(android.preference.PreferenceActivity a, Preference p) {
		ListView list = a.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == p) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError(p.getKey());
	}

	private static boolean serverBatterySetting() throws Exception {
		JSONObject basic = new JSONObject(ShellSetup.get("https://localhost:8443/person/people/" + ShellSetup.PERSON_ID + "/basic"));
		return new JSONObject(basic.getString("PersonalSettings")).getBoolean("ReceiveBatteryNotifications");
	}

	@Test
	public void batterySettingIsStoredAndSentToTheServer() throws Exception {
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		String key = s.getString(R.string.setting_battery_notification_key);
		CheckBoxPreference battery = (CheckBoxPreference) s.findPreference(key);
		assertTrue(serverBatterySetting());
		clickPreference(s, battery);
		ShellSetup.settle();
		clickPreference(s, battery);
		ShellSetup.settle();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true));
		assertFalse(serverBatterySetting());
	}

	@Test
	public void dictionaryIsDownloadedWordsAddedAndRemoved() throws Exception {
		DictionarySettings empty = Robolectric.buildActivity(DictionarySettings.class).setup().get();
		assertTrue(DictionaryHelper.syncDictionary(empty));
		assertTrue(java.util.Arrays.asList(DictionaryHelper.getWordsForScope(empty, "Chat")).contains("hello"));
		DictionaryHelper.addWords(empty, "Chat", "meet at the bakery");

		DictionarySettings d = Robolectric.buildActivity(DictionarySettings.class).setup().get();
		PreferenceCategory words = (PreferenceCategory) d.findPreference(
				d.getString(R.string.shell_central_settings_dictionarySettings_wordsContainer_key));
		int before = words.getPreferenceCount();
		assertTrue(java.util.Arrays.asList(DictionaryHelper.getUserWords(d)).contains("bakery"));

		Preference bakery = null;
		for (int i = 0; i < before; i++)
			if ("bakery".equals(String.valueOf(words.getPreference(i).getTitle())))
				bakery = words.getPreference(i);
		clickPreference(d, bakery);
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(options).clickOnItem(1);
		assertFalse(java.util.Arrays.asList(DictionaryHelper.getUserWords(d)).contains("bakery"));
		assertEquals(before - 1, words.getPreferenceCount());
	}

	@Test
	public void locationStatusSaysGpsIsOff() {
		LocationStatusActivity a = Robolectric.buildActivity(LocationStatusActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
	}
}
