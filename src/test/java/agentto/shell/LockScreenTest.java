package agentto.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.SlidingTab2;
import agentto.application.R;
import agentto.application.shell.control.explorer.lockScreen.LockScreen;
import agentto.application.shell.control.explorer.lockScreen.ScreenOnService;
import agentto.application.shell.control.explorer.lockScreen.SlidingTab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Job 4: the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private Context context;
	private ServiceController<ScreenOnService> service;

	@Before
	public void setUp() throws Exception {
		context = ShellSetup.signIn();
		// Nothing in the app starts the service (see the report); it is started as the system would.
		service = Robolectric.buildService(ScreenOnService.class).create();
	}

	@After
	public void tearDown() {
		service.destroy();
		ShellSetup.stop();
	}

	private LockScreen screenOff() {
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF), "agentto.application.permission");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent lock = shadowOf(RuntimeEnvironment_app()).getNextStartedActivity();
		assertEquals(LockScreen.class.getName(), lock.getComponent().getClassName());
		return Robolectric.buildActivity(LockScreen.class, lock).setup().visible().get();
	}

	private static android.app.Application RuntimeEnvironment_app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** Drags a tab of the sliding tab from its icon to the far side. */
	private static void drag(SlidingTab tab, SlidingTab2 slider, float toX) {
		Rect r = new Rect();
		SlidingTab2.getIconView(slider).getHitRect(r);
		long t = SystemClock.uptimeMillis();
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, r.centerY(), 0));
	}

	@Test
	public void screenOffShowsItLeftTabUnlocksRightTogglesRinger() {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		LockScreen lock = screenOff();
		SlidingTab tab = (SlidingTab) lock.findViewById(R.id.shell_control_lockScreenSlidingTab);
		drag(tab, SlidingTab.getSecondSlider(tab), 0);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertFalse(lock.isFinishing());

		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		drag(tab, SlidingTab.getFirstSlider(tab), tab.getWidth());
		assertTrue(lock.isFinishing());
	}
}
