/*
 * Exercises the anti-coaction screens of a signed-in shell against the stub server: choosing a
 * category and the same picture twice registers it, a failed register can be retried, a different
 * picture on confirmation is refused, the cancel screen shows sixteen pictures, and a panic test
 * ends back in Normal Mode with its reports on the server. setUp signs in through ShellSetup and
 * resets the mode, and tearDown stops ShellSetup. Screens are chained by taking the intent each
 * one starts and building the next activity from it.
 */
package agentto.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.StateMachine;
import agentto.StateStore;
import agentto.application.R;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.application.shell.control.explorer.console.anticoaction.AbsAntiCoaction;
import agentto.application.shell.control.explorer.console.anticoaction.AntiCoactionCategories;
import agentto.application.shell.control.explorer.console.anticoaction.AntiCoactionTest;
import agentto.application.shell.control.explorer.console.anticoaction.RegisterAntiCoaction;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: anti-coaction picture registration and the panic test. */
@RunWith(RobolectricTestRunner.class)
public class AntiCoactionFlowTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = ShellSetup.signIn();
		StateStore.reset(context);
	}

	@After
	public void tearDown() {
		ShellSetup.stop();
	}

	/**
	 * Runs the register screen through create, start and resume with the given intent and returns
	 * it.
	 */
	private static RegisterAntiCoaction open(Intent intent) {
		return Robolectric.buildActivity(RegisterAntiCoaction.class, intent).setup().get();
	}

	/**
	 * Picture cells use view ids 0 to 15 and a tag whose string is the item name; returns the
	 * first match and fails with the item name when none matches.
	 */
	private static View cell(AbsAntiCoaction a, String item) {
		for (int id = 0; id < 16; id++) {
			View v = a.findViewById(id);
			if (v != null && item.equals(v.getTag().toString()))
				return v;
		}
		throw new AssertionError(item);
	}

	@Test
	public void chosenPictureIsRegisteredOnTheServer() throws Exception {
		// The user picks the vehicles group from the category list.
		AntiCoactionCategories categories = Robolectric.buildActivity(AntiCoactionCategories.class).setup().get();
		// The row is found by the localized vehicles name rather than a fixed index, so the click
		// hits that category whatever the list order.
		int row = AntiCoactionCategories.getCategoryNames(categories)
				.indexOf(categories.getString(R.string.shell_control_explorer_console_antiCoaction_category_vehicles));
		((ListView) categories.findViewById(R.id.shell_control_choose_anticoaction_categories_list)).performItemClick(null, row, row);
		// The category click starts the first register screen; picking Bus and pressing the button
		// starts a second, confirming screen, where the same picture is picked again.
		RegisterAntiCoaction first = open(shadowOf(categories).getNextStartedActivity());
		cell(first, "Bus").performClick();
		first.findViewById(R.id.shell_control_explorer_console_anticoaction_button).performClick();
		Intent confirm = shadowOf(first).getNextStartedActivity();

		RegisterAntiCoaction second = open(confirm);
		cell(second, "Bus").performClick();
		second.findViewById(R.id.shell_control_explorer_console_anticoaction_button).performClick();
		// After settle, the server's security info for this person's device 0 and the local
		// preference must both hold the vehicles group, and the confirming screen must move on to
		// the console.
		ShellSetup.settle();

		JSONObject info = new JSONObject(ShellSetup.get("https://localhost:8443/security/securityinfo/" + ShellSetup.PERSON_ID + "/device/0"));
		assertEquals(AbsAntiCoaction.VEHICLES_CATEGORY, info.getString("AntiCoactionGroup"));
		assertEquals(AbsAntiCoaction.VEHICLES_CATEGORY,
				PreferenceManager.getDefaultSharedPreferences(context).getString("anticoaction_category", null));
		assertEquals(Agentto.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void afterACancelledFailureTheRegisterButtonTriesAgain() throws Exception {
		// Opens the confirming screen directly, with extras carrying a first choice of Bus in the
		// vehicles group.
		Intent confirm = new Intent(context, RegisterAntiCoaction.class)
				.putExtra(AbsAntiCoaction.CATEGORY_EXTRA_KEY, AbsAntiCoaction.VEHICLES_CATEGORY)
				.putExtra("chosenItemExtra", "Bus");
		RegisterAntiCoaction a = open(confirm);
		// Stopping ShellSetup before the click makes the register fail, so a dialog appears; its
		// negative button is pressed to cancel it.
		ShellSetup.stop(); // the server can't be reached
		cell(a, "Bus").performClick();
		a.findViewById(R.id.shell_control_explorer_console_anticoaction_button).performClick();
		ShellSetup.settle();
		android.app.Dialog failed = ShadowDialog.getLatestDialog();
		failed.findViewById(agentto.ViewIds.negativeButton).performClick();

		// A second press must bring up a different dialog that is showing, so the button still
		// acts after the cancelled failure.
		a.findViewById(R.id.shell_control_explorer_console_anticoaction_button).performClick();
		ShellSetup.settle();
		assertNotSame(failed, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aDifferentPictureOnConfirmationIsRefused() {
		Intent confirm = new Intent(context, RegisterAntiCoaction.class)
				.putExtra(AbsAntiCoaction.CATEGORY_EXTRA_KEY, AbsAntiCoaction.VEHICLES_CATEGORY)
				.putExtra("chosenItemExtra", "Bus");
		RegisterAntiCoaction a = open(confirm);
		// Bike differs from the Bus chosen first, so pressing the button must show the screen's
		// dialog and leave the screen open.
		cell(a, "Bike").performClick();
		a.findViewById(R.id.shell_control_explorer_console_anticoaction_button).performClick();
		assertNotNull(RegisterAntiCoaction.getDialog(a));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void theCancelScreenShowsTheSixteenPicturesOfThePersonsGroup() {
		// The finalizing-panic extra opens the cancel screen; the test waits up to 10 s for the
		// last cell, id 15, before checking the group of each of the sixteen cells.
		agentto.application.shell.control.explorer.console.AntiCoaction screen = Robolectric.buildActivity(
				agentto.application.shell.control.explorer.console.AntiCoaction.class,
				new Intent(context, agentto.application.shell.control.explorer.console.AntiCoaction.class)
						.putExtra("SCREEN_EXTRA_FINALIZING_PANIC", true)).setup().get();
		assertTrue(agentto.support.AppRun.idleUntil(() -> screen.findViewById(15) != null, 10000));
		for (int id = 0; id < 16; id++)
			assertEquals(AbsAntiCoaction.VERTEBRATE_ANIMALS_CATEGORY, ((agentto.AntiCoactionItem) screen.findViewById(id).getTag()).getGroupName());
	}

	@Test
	public void panicTestRunsToItsEndAndIsRecorded() throws Exception {
		// The person chosen for the test (Agentto.onActivityResult after ChooseIndividuals).
		StateMachine.setTestPref(context, "1002");
		// SlideTwice is sent as an ordered broadcast restricted to the app's permission; after
		// settle the state must be Panic Mode.
		Intent panic = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT").putExtra("event", "SlideTwice");
		context.sendOrderedBroadcast(panic, "agentto.application.permission");
		ShellSetup.settle();
		assertEquals("Panic Mode", StateStore.getInstance().getState(context));

		// Sliding down from panic on the console asks for the picture (Agentto.onDimensionsChanged).
		Agentto console = Robolectric.buildActivity(Agentto.class).setup().get();
		console.onDimensionsChanged(0, 0);
		Intent ask = shadowOf(console).getNextStartedActivity();
		// The intent the console started opens the test screen; choosing Cat and pressing the
		// button must finish it, return to Normal Mode and leave test mode.
		AntiCoactionTest screen = Robolectric.buildActivity(AntiCoactionTest.class, ask).setup().get();
		cell(screen, "Cat").performClick();
		screen.findViewById(R.id.shell_control_explorer_console_anticoaction_button).performClick();
		ShellSetup.settle();

		assertTrue(screen.isFinishing());
		assertEquals("Normal Mode", StateStore.getInstance().getState(context));
		assertFalse(StateMachine.isTestMode(context));
		// runRequestsUntil is called with DeviceState fields, first State Panic, then AntiCoaction
		// Cat, whose returned message must also report State Normal and IsTest 1.
		ShellSetup.runRequestsUntil("DeviceState", "State", "Panic");
		JSONObject end = ShellSetup.runRequestsUntil("DeviceState", "AntiCoaction", "Cat").getJSONObject("message").getJSONObject("DeviceState");
		assertEquals("Normal", end.getString("State"));
		assertEquals("1", end.getString("IsTest"));
		// Back to Normal with a picture (none registered yet) ends the incident on the server.
		assertEquals(5 /* TERMINATED */, agentto.stubs.server.StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0).getInt("Status"));
		// The server took the panic for a test: the person has tested it.
		assertTrue(new JSONObject(ShellSetup.get("https://localhost:8443/security/securityinfo/" + ShellSetup.PERSON_ID + "/device/0")).getBoolean("PanicTested"));
	}
}
