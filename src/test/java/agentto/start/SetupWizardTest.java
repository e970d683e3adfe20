/*
 * Checks what one full run of the setup wizard leaves behind: the wizard-completed preference, a
 * stored profile with a name, downloaded occurrence categories and individuals, and exactly one
 * device registered on the stub server with the entered phone number and the profile's person id.
 */
package agentto.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import agentto.DatabaseHelper;
import agentto.Individual;
import agentto.OccurrenceCategory;
import agentto.PersonProfile;
import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;
import agentto.stubs.server.StubServer;
import agentto.support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startServer();
    }

    @After
    public void tearDown() {
        AppRun.stopServer();
    }

    @Test
    public void wizardDownloadsTheDataAndRegistersTheDevice() throws Exception {
        AgenttoDataDownload download = AppRun.signInAndSetUp();

        // signInAndSetUp also returns when a dialog stops the download, so this flag is what shows
        // the wizard reached its end.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(download).getBoolean(AppRun.WIZARD_COMPLETED, false));
        PersonProfile profile = (PersonProfile) PersonProfile.findFirstAsc(download, PersonProfile.class, null, null);
        assertNotNull(profile.getName());
        // At least two category rows and at least one individual must have been stored by the
        // download.
        assertTrue(DatabaseHelper.countWhere(download, OccurrenceCategory.class, null) > 1);
        assertTrue(DatabaseHelper.countWhere(download, Individual.class, null) > 0);
        JSONArray devices = StubServer.current().snapshot().getJSONArray("devices");
        assertEquals(1, devices.length());
        JSONObject device = devices.getJSONObject(0);
        assertEquals(AppRun.PHONE, device.getString("phoneNumber"));
        // The device is tied to the signed-in person by the profile id stored on the phone.
        assertEquals(profile.getProfileId(), device.getString("personId"));
    }
}
