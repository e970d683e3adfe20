/*
 * Tests the state machine directly, without broadcasts. Each event is handed to
 * StateMachine.handleEvent, and the test then reads the active states back from StateStore. Each
 * test starts from the reset store, and its events build on one another, so their order matters.
 */
package agentto.shell;

import agentto.StateMachine;
import agentto.StateStore;

import static org.junit.Assert.*;

import agentto.application.AgenttoApplication;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The state machine follows the transitions of the raw definition (shell_central_sensors_host_statemachine_default). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AgenttoApplication.class)
public class StateMachineTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Each test begins from the reset states, so its first event applies to the same starting
		// point.
		StateStore.reset(context);
	}

	/**
	 * handleEvent runs synchronously here, so the states read back already reflect the event; a
	 * mode comes first, followed by its sub-state where there is one.
	 */
	private String[] fire(String event) {
		Intent intent = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
		intent.putExtra(StateMachine.EXTRA_EVENT, event);
		StateMachine.getInstance().handleEvent(context, intent);
		return StateStore.getInstance().getStates(context);
	}

	@Test
	public void slidesMoveBetweenModes() {
		// Alert and Panic are reported alone, while Normal and Private carry the Idle sub-state.
		assertArrayEquals(new String[] { "Alert Mode" }, fire("SlideOnce"));
		assertArrayEquals(new String[] { "Normal Mode", "Idle" }, fire("SlideDown"));
		assertArrayEquals(new String[] { "Private Mode", "Idle" }, fire("SlideDown"));
		assertArrayEquals(new String[] { "Panic Mode" }, fire("SlideTwice"));
	}

	@Test
	public void coordinationMovesBetweenSubStates() {
		// Coordination events change only the sub-state under Normal Mode.
		assertArrayEquals(new String[] { "Normal Mode", "Coordinating" }, fire("StartCoordination"));
		assertArrayEquals(new String[] { "Normal Mode", "Meeting" }, fire("StartMeeting"));
		assertArrayEquals(new String[] { "Normal Mode", "Idle" }, fire("FinishMeeting"));
		// An event the current states have no transition for changes nothing.
		assertArrayEquals(new String[] { "Normal Mode", "Idle" }, fire("FinishCoordination"));
	}
}
