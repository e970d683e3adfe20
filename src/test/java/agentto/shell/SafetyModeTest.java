/*
 * Robolectric tests for the safety modes as shown in the console. The first test sends
 * state-machine events the way the slider's handle does. After each change it checks the stored
 * mode, the colour of the explanation text and the DeviceState report that reaches the stub
 * server. The second test opens the mode explanation screen on a given mode.
 */
package agentto.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.StateStore;
import agentto.application.R;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.application.shell.control.explorer.console.ModesExplanation;
import agentto.application.shell.control.explorer.deviceLayoutState.ThemeChangeReceiver;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: safety modes. */
@RunWith(RobolectricTestRunner.class)
public class SafetyModeTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = ShellSetup.signIn();
		// Resets the stored states so that each test starts from the same mode, whatever ran
		// earlier in the process.
		StateStore.reset(context);
	}

	@After
	public void tearDown() {
		ShellSetup.stop();
	}

	@Test
	public void slidingToAlertChangesModeColoursAndReportsIt() throws Exception {
		Agentto a = Robolectric.buildActivity(Agentto.class).setup().get();
		ShellSetup.settle();

		// What the slider's handle sends when released at an edge (HandleView.commitState).
		Intent event = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
		event.putExtra("event", "SlideOnce");
		a.sendOrderedBroadcast(event, "agentto.application.permission");
		// settle runs the looper for about a second and a half so that the state machine and the
		// theme receiver both act before the checks.
		ShellSetup.settle();

		assertEquals("Alert Mode", StateStore.getInstance().getState(context));
		TextView explanation = (TextView) a.findViewById(R.id.agentto_activity_text_explanation);
		assertEquals(ThemeChangeReceiver.COLOR_ALERT, explanation.getCurrentTextColor());

		// Runs the queued requests until the server holds a DeviceState report with State Alert;
		// the report must carry the signed-in person's id.
		JSONObject report = ShellSetup.runRequestsUntil("DeviceState", "State", "Alert");
		assertEquals(ShellSetup.PERSON_ID, report.getString("personId"));

		// Down to normal, then down again to private.
		for (int i = 0; i < 2; i++) {
			// new Intent(event) copies the action and its extras, and putExtra then replaces the
			// event name.
			a.sendOrderedBroadcast(new Intent(event).putExtra("event", "SlideDown"), "agentto.application.permission");
			ShellSetup.settle();
		}
		assertEquals("Private Mode", StateStore.getInstance().getState(context));
		assertEquals(ThemeChangeReceiver.COLOR_PRIVATE, explanation.getCurrentTextColor());
		ShellSetup.runRequestsUntil("DeviceState", "State", "Private");
	}

	@Test
	public void explanationListsTheModesOpenOnTheGivenOne() {
		Intent intent = new Intent(context, ModesExplanation.class).putExtra(ModesExplanation.INITIAL_EXTRA, 4);
		ModesExplanation m = Robolectric.buildActivity(ModesExplanation.class, intent).setup().get();
		ListView list = (ListView) m.findViewById(R.id.shell_mode_explanation_list);
		// Only the number of rows is checked here, not which row the screen opened on.
		assertEquals(4, list.getAdapter().getCount());
	}
}
