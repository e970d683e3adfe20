/*
 * Tests the version checks that run around login. The first signs in, marks the database out of
 * date and deletes category 95, then runs AgenttoUpdateVersion with the extras the login would
 * send; it checks the category is back, the flag is set, the server's device reports the installed
 * version name and the console opens next. The second removes the stored wizard version and
 * expects the login to send the user through the phone step again. The third seeds the server with
 * a higher current version and expects the outdated dialog, whose positive button opens the seed's
 * download address.
 */
package agentto.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import agentto.DatabaseHelper;
import agentto.OccurrenceCategory;
import agentto.ViewIds;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.application.shell.control.explorer.authenticator.AgenttoUpdateVersion;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;
import agentto.application.shell.control.explorer.wizard.RetrievePhoneNumber;
import agentto.stubs.server.StubServer;
import agentto.support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {

    @After
    public void tearDown() {
        AppRun.stopServer();
    }

    @Test
    public void pendingUpgradeRunsItsMigrationsAndReportsTheAppVersion() throws Exception {
        AppRun.startServer();
        AgenttoDataDownload download = AppRun.signInAndSetUp();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(download);
        // Clearing the flag marks the database as needing the update; the update screen must set
        // it back to true.
        prefs.edit().putBoolean("dbIsUpToDate", false).commit();
        OccurrenceCategory warning = OccurrenceCategory.findByCategoryId(download, 95);
        // Removes the row the migrations are expected to add back, and the next line confirms it
        // is gone.
        DatabaseHelper.executeWrite(true, download, "Occurrence", "Category", null, null, warning.getId());
        assertNull(OccurrenceCategory.findByCategoryId(download, 95));

        // The intent AgenttoLogin builds when the stored version needs a database update.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgenttoUpdateVersion.class)
                .putExtra("lastVersion", "1.12.1.0").putExtra("lastVersionWithUpdate", AgenttoLogin.VERSION_WITH_UPDATE)
                .putExtra("profileName", AppRun.USER);
        // setup() runs create, start and resume; idleUntil then turns the main looper until the
        // screen finishes or 15 seconds pass.
        AgenttoUpdateVersion update = Robolectric.buildActivity(AgenttoUpdateVersion.class, intent).setup().get();
        AppRun.idleUntil(update::isFinishing, 15000);

        assertNotNull(OccurrenceCategory.findByCategoryId(download, 95));
        assertTrue(prefs.getBoolean("dbIsUpToDate", false));
        JSONObject device = StubServer.current().snapshot().getJSONArray("devices").getJSONObject(0);
        // The version reported to the server must equal the installed package's versionName.
        assertEquals(download.getPackageManager().getPackageInfo(download.getPackageName(), 0).versionName,
                device.getString("appVersion"));
        // After the update, the console is started from the update screen itself.
        assertEquals(Agentto.class.getName(), AppRun.nextStarted(update).getComponent().getClassName());
    }

    @Test
    public void aSetUpDeviceWithoutAStoredVersionIsSetUpAgain() throws Exception {
        AppRun.startServer();
        AgenttoDataDownload download = AppRun.signInAndSetUp();
        // Only the stored wizard version is removed; the wizard-completed flag stays set.
        PreferenceManager.getDefaultSharedPreferences(download).edit().remove("agentto.shell.control.explorer.wizard.version").commit();
        AgenttoLogin login = AppRun.launch().get();
        // Without that version the login routes back to the phone step instead of the console.
        assertEquals(RetrievePhoneNumber.class.getName(), AppRun.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void outdatedVersionOffersTheServersDownloadAddress() throws Exception {
        // Reads the default seed so only the current version changes and the rest of the server
        // data stays as in the other tests.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(StubServer.DEFAULT_SEED)), StandardCharsets.UTF_8));
        seed.getJSONObject("appVersion").put("current", "99.0.0.0");
        File seedFile = File.createTempFile("seed-outdated", ".json");
        // The temporary seed is deleted when the JVM exits.
        seedFile.deleteOnExit();
        Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // Given a path, startServer seeds the stub from that file instead of the default.
        AppRun.startServer(seedFile.getPath());

        AgenttoDataDownload download = AppRun.signInAndSetUp();
        // The download stops at the outdated dialog, so the wizard-completed flag stays false;
        // runDataDownload's wait also ends when a dialog shows.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(download).getBoolean(AppRun.WIZARD_COMPLETED, false));
        Dialog outdated = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(outdated.getWindow().getDecorView())
                .contains(download.getString(agentto.application.R.string.shell_control_explorer_wizard_versionOutdated_title)));
        // The positive button leads to the download; the next started activity must view the
        // seed's downloadUrl.
        outdated.findViewById(ViewIds.positiveButton).performClick();

        Intent view = AppRun.nextStarted(download);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(seed.getJSONObject("appVersion").getString("downloadUrl"), view.getDataString());
    }
}
