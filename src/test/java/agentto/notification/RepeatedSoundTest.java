/*
 * Checks NotificationSoundService playback on Robolectric's media player. A Register intent with a
 * repeat count plays the raw sound that many times and then releases the player. An endless sound
 * replaced by another stops when the replacing one is stopped. setUp makes the sound 1000 ms long,
 * and each test advances the main looper clock past the end of each play. The service's player is
 * read from its static field "player".
 */
package agentto.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import agentto.application.shell.control.explorer.notification.NotificationSoundService;

/** A notification sound with a repeat count is played by PlaybackPlayer that many times, then released. */
@RunWith(RobolectricTestRunner.class)
public class RepeatedSoundTest {

	/** Registers the raw "incident" sound with the given repeat count and priority. */
	private static Intent register(Context c, int repeat, int priority, String notificationId) {
		// Period 0 adds no pause between plays. The notification id lets a later Stop intent
		// target this sound.
		return new Intent(c, NotificationSoundService.class)
				.putExtra(NotificationSoundService.EXTRA_OPERATION, "Register").putExtra(NotificationSoundService.EXTRA_SOUND, "incident")
				.putExtra(NotificationSoundService.EXTRA_REPEAT, repeat).putExtra(NotificationSoundService.EXTRA_PERIOD, 0)
				.putExtra(NotificationSoundService.EXTRA_PRIORITY, priority).putExtra(NotificationSoundService.EXTRA_NOTIFICATION_ID, notificationId);
	}

	/**
	 * ShadowMediaPlayer has no info for this resource otherwise. This entry gives it a 1000 ms
	 * duration with no preparation delay.
	 */
	@Before
	public void setUp() {
		// The device's media player knows the raw sound: 1 s long, prepared at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("android.resource://agentto.application/raw/incident")),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void soundRepeatedTwiceStopsAfterTheSecondPlay() {
		Context c = RuntimeEnvironment.getApplication();
		// startCommand(0, 1) delivers the Register intent with no flags and start id 1.
		Robolectric.buildService(NotificationSoundService.class, register(c, 2, 1, "7001")).create().startCommand(0, 1);
		assertTrue(NotificationSoundService.isPlaying());

		// 1100 ms passes the first play's 1000 ms end, so the completion handling has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		MediaPlayer player = ReflectionHelpers.getStaticField(NotificationSoundService.class, "player");
		// A player back in STARTED after the first completion is the second play.
		assertEquals("replayed after the first play", ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

		// Another 1100 ms, 2200 in total, passes the second play's end. With repeat 2 the player
		// is then released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse("released after the second play", NotificationSoundService.isPlaying());
	}

	@Test
	public void anEndlessSoundReplacedByAHigherPriorityOneStopsWithIt() {
		Context c = RuntimeEnvironment.getApplication();
		// Repeat 0 loops without end, at priority 5.
		Robolectric.buildService(NotificationSoundService.class, register(c, 0, 5, "7101")).create().startCommand(0, 1);
		// Kept so the first sound's player can be checked after the next registration replaces the
		// static field.
		MediaPlayer first = ReflectionHelpers.getStaticField(NotificationSoundService.class, "player");

		// A second endless sound registers with a different priority and notification id while the
		// first still plays.
		Robolectric.buildService(NotificationSoundService.class, register(c, 0, 1, "7102")).create().startCommand(0, 2);
		Intent stop = new Intent(c, NotificationSoundService.class).putExtra(NotificationSoundService.EXTRA_OPERATION, "Stop")
				.putExtra(NotificationSoundService.EXTRA_NOTIFICATION_ID, "7102");
		// The Stop intent names only the second sound's id.
		Robolectric.buildService(NotificationSoundService.class, stop).create().startCommand(0, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

		assertFalse(NotificationSoundService.isPlaying());
		// The first player must not be playing again, so stopping the second did not hand playback
		// back to it.
		assertNotEquals("the first sound no longer plays", ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
	}
}
