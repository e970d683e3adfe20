/*
 * Robolectric tests for two paths in the signed-in shell: a server answer that no longer knows
 * this device, and the broadcasts that switch debug logging. Each test gets its state from
 * ShellSetup.signIn and stops the stub server in tearDown. The first test deletes the registered
 * device on the server and opens the console. It then fires a mode change so that a request is
 * queued, runs the request service until a dialog shows, and confirms the dialog to check the
 * logout.
 */
package agentto.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.ViewIds;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.technology.mvc.utils.DebugLogReceiver;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: an end-point-not-found answer logs out; the debug log switch. */
@RunWith(RobolectricTestRunner.class)
public class EndPointTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = ShellSetup.signIn();
	}

	@After
	public void tearDown() {
		ShellSetup.stop();
	}

	@Test
	public void endPointNotFoundShowsTheDialogAndLogsOut() throws Exception {
		// The server no longer knows this device, so its ADNP peer answers EndPointNotFound; RequestService
		// broadcasts agentto.intent.action.endPoint, which the screen's ActivityHelper2 (LogoutReceiver) takes.
		// EndPointNotFoundReceiver stays out of the manifest: its logout casts its context to an Activity.
		ShellSetup.post("https://localhost:8443/person/person/" + ShellSetup.PERSON_ID + "/devices/dev-1/delete",
				ShellSetup.token(ShellSetup.USER, "ana-secret"), "{}");
		Agentto a = Robolectric.buildActivity(Agentto.class).setup().get();
		ShellSetup.settle();
		// The SlideOnce event changes the safety mode, and the change queues a report for the
		// server; answering that request is what brings the end-point-not-found reply.
		a.sendOrderedBroadcast(new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT").putExtra("event", "SlideOnce"),
				"agentto.application.permission");
		ShellSetup.settle();
		// Starts each queued RequestService in turn until a dialog is showing, giving up with an
		// AssertionError after 40 rounds.
		Dialog dialog = ShellSetup.runRequestsUntilDialog();
		String endPoint = a.getString(agentto.application.R.string.shell_control_explorer_console_agentto_logout_message_end_point);
		assertTrue(ShellSetup.texts(dialog.getWindow().getDecorView()).contains(endPoint));

		// Confirming is what logs out: the console activity is expected to finish and every
		// account of type agentto.application to be removed.
		dialog.findViewById(ViewIds.positiveButton).performClick();
		ShellSetup.settle();
		assertTrue(a.isFinishing());
		assertEquals(0, AccountManager.get(context).getAccountsByType("agentto.application").length);
	}

	@Test
	public void debugLogIsSwitchedByItsBroadcasts() {
		context.sendBroadcast(new Intent("mvc.debugLog.action_e"));
		// sendBroadcast only queues delivery on the main looper; idling it runs the receiver
		// before the logger is checked, and the same holds for the second broadcast.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(agentto.Logger.isEnabled());
		context.sendBroadcast(new Intent("mvc.debugLog.action_d"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(agentto.Logger.isEnabled());
	}
}
