/*
 * Robolectric tests for the lock screen. Turning its setting on starts ScreenOnService, a
 * screen-off broadcast then makes that service start LockScreen, and the screen's tabs and slider
 * are driven by synthetic touch events. setUp signs in, switches the setting on through the real
 * Settings screen and creates the service from the intent that started it, so the service's
 * receivers are live during each test. tearDown destroys the service before stopping the server.
 * screenOffController is the shared route to a visible LockScreen.
 */
package agentto.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.SlidingTab2;
import agentto.StateStore;
import agentto.application.R;
import agentto.application.shell.central.settings.Settings;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.application.shell.control.explorer.console.AgenttoSlider;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.application.shell.control.explorer.lockScreen.LockScreen;
import agentto.application.shell.control.explorer.lockScreen.ScreenOnService;
import agentto.application.shell.control.explorer.lockScreen.SlidingTab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import agentto.support.AppRun;

/** Job 4: the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private Context context;
	/**
	 * Created in setUp from the start intent and destroyed in tearDown; the tests reach it only
	 * through broadcasts.
	 */
	private ServiceController<ScreenOnService> service;

	@Before
	public void setUp() throws Exception {
		context = ShellSetup.signIn();
		// The user turns the setting on; leaving the settings screen starts the service.
		setLockScreen(true);
		// nextStartedService passes over other started services, and setup fails here if leaving
		// the settings screen started no ScreenOnService.
		Intent started = ShellSetup.nextStartedService(ScreenOnService.class);
		assertNotNull(started);
		service = Robolectric.buildService(ScreenOnService.class, started).create();
	}

	@After
	public void tearDown() {
		service.destroy();
		ShellSetup.stop();
	}

	/** Sets the lock screen setting through the settings screen and leaves it. */
	private void setLockScreen(boolean on) {
		ActivityController<Settings> c = Robolectric.buildActivity(Settings.class).setup();
		CheckBoxPreference p = (CheckBoxPreference) c.get().findPreference(c.get().getString(R.string.shell_central_enableLockScreen_key));
		// Clicks only when the box differs from the wanted value, so asking for the current value
		// changes nothing.
		if (p.isChecked() != on)
			ShellSetup.clickPreference(c.get(), p);
		// Pausing stands for leaving the settings screen, which is the step that starts or stops
		// the service; without it the tests would see no service change.
		c.pause();
	}

	private LockScreen screenOff() {
		return screenOffController().get();
	}

	private ActivityController<LockScreen> screenOffController() {
		// The service's receiver gets the screen-off broadcast once the looper idles; the activity
		// it starts is recorded on the application's shadow, and the test fails unless that
		// activity is LockScreen.
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF), "agentto.application.permission");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent lock = shadowOf(RuntimeEnvironment_app()).getNextStartedActivity();
		assertEquals(LockScreen.class.getName(), lock.getComponent().getClassName());
		// visible() attaches the window so that views get a size; drag and pullDown both read
		// widths or heights.
		return Robolectric.buildActivity(LockScreen.class, lock).setup().visible();
	}

	private static android.app.Application RuntimeEnvironment_app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** Drags a tab of the sliding tab from its icon to the far side. */
	private static void drag(SlidingTab tab, SlidingTab2 slider, float toX) {
		Rect r = new Rect();
		// Pressing at the centre of the icon's hit rectangle grabs that slider, and the single
		// move that follows carries it to toX on the same row.
		SlidingTab2.getIconView(slider).getHitRect(r);
		long t = SystemClock.uptimeMillis();
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, r.centerY(), 0));
	}

	/** Grabs the slider's handle and pulls it down to the bottom of the slider. */
	private static void pullDown(AgenttoSlider slider) {
		// The press is 20 pixels from the top, where the handle is grabbed. It then moves in
		// 10-pixel steps and jumps to three times the slider's height, well past its bottom; with
		// a height of 400 the release is at y 1220.
		float x = slider.getWidth() / 2, y = 20;
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (float dy : new float[] { 0, 10, 20, 30, 40, 3 * slider.getHeight() })
			slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + 3 * slider.getHeight(), 0));
	}

	@Test
	public void screenOffShowsItLeftTabUnlocksRightTogglesRinger() {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Starting from the normal ringer makes the silent mode seen after the drag a result of
		// the drag alone.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		LockScreen lock = screenOff();
		SlidingTab tab = (SlidingTab) lock.findViewById(R.id.shell_control_lockScreenSlidingTab);
		// Dragging the second slider to x 0 is expected to switch the ringer to silent while the
		// lock screen stays open.
		drag(tab, SlidingTab.getSecondSlider(tab), 0);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertFalse(lock.isFinishing());

		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Ends the first gesture, then runs two seconds of main-looper time so that delayed work
		// from it runs before the next drag.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		// Dragging the first slider across the tab's whole width unlocks, so the activity
		// finishes.
		drag(tab, SlidingTab.getFirstSlider(tab), tab.getWidth());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void theAppStartsItWhileTheSettingIsOnAndTurningItOffStopsIt() {
		// The next start of the app with an account and the wizard done goes through the login to the console.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("agentto.shell.control.explorer.wizard.version", AgenttoLogin.MIN_VERSION_RECREATE_DB)
				.putBoolean("dataCleared", true).commit();
		AgenttoLogin login = AppRun.launch().get();
		assertEquals(Agentto.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Starting the app while the setting is on starts the service again.
		assertNotNull(ShellSetup.nextStartedService(ScreenOnService.class));

		setLockScreen(false);
		// Turning the setting off and leaving the settings screen is expected to stop the service.
		assertEquals(ScreenOnService.class.getName(),
				shadowOf(RuntimeEnvironment_app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void theSliderWorksInAlertModeAfterAResumeInNormalMode() {
		// Shown in Normal mode the slider is read-only (no proximity sensor).
		StateStore.reset(context);
		// The lock screen is first shown in the reset Normal mode, then paused while a SlideOnce
		// event moves the state to Alert, and resumed; the test checks that the resume picks up
		// the new mode.
		ActivityController<LockScreen> lock = screenOffController();
		lock.pause();
		context.sendOrderedBroadcast(new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT").putExtra("event", "SlideOnce"),
				"agentto.application.permission");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		lock.resume();

		// In Alert mode, pulling the handle down asks for the anti-coaction check to go back to Normal.
		pullDown((AgenttoSlider) lock.get().findViewById(R.id.shell_control_lockScreenAgenttoSlider));
		// The pull-down starts the check activity, whose intent carries EXTRA_ALERT_TO_NORMAL set
		// to true.
		Intent check = shadowOf(lock.get()).getNextStartedActivity();
		assertNotNull(check);
		assertTrue(check.getBooleanExtra("EXTRA_ALERT_TO_NORMAL", false));
	}
}
