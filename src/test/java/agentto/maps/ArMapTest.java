/*
 * Robolectric tests for the AR layer on the coordination meeting screen. Each test starts the
 * server and signs in, then opens the screen through open(). The tests change two device
 * conditions before opening it: whether a magnetic field sensor (the compass) is registered, and
 * whether camera permission is granted. They then check what the AR container, the overlay and the
 * toggle show. The last test checks that a plain read-only map screen builds none of these views.
 */
package agentto.maps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.MapLocationController;
import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoMapActivity;
import agentto.integration.building.console.MapLocation;
import agentto.support.AppRun;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * The AR view is loaded over the coordination meeting's map (the AR meeting map); its toggle
 * switches between the AR view and the map. Other map screens have no AR layer.
 */
@RunWith(RobolectricTestRunner.class)
public class ArMapTest {

	/**
	 * Every test needs a running server and a signed-in, set-up user before any screen is built;
	 * the server is stopped after each test so that the next test starts clean.
	 */
	@Before
	public void signIn() throws Exception {
		AppRun.startServer();
		AppRun.signInAndSetUp();
	}

	@After
	public void stop() {
		AppRun.stopServer();
	}

	/**
	 * Creates a meeting and opens its screen with MeetingMapTest's helpers, then runs the queued
	 * main-looper tasks so that work posted during setup is done before any assertion.
	 */
	static CoordinationManagement open() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		CoordinationManagement screen = MeetingMapTest.open(c, MeetingMapTest.createMeeting(c));
		ShadowLooper.idleMainLooper();
		return screen;
	}

	@Test
	public void arViewLoadedOverTheMeetingMapWithCompassAndCameraAndToggled() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Registering a magnetic field sensor gives the device a compass; the third test leaves it
		// out.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// mapAnchor is static and outlives a single screen, so it is cleared first; the not-null
		// check below then proves this opening set it.
		AgenttoMapActivity.mapAnchor = null;

		CoordinationManagement screen = open();

		assertNotNull(AgenttoMapActivity.mapAnchor);
		assertNotNull(screen.mapController);
		assertEquals(View.VISIBLE, screen.arContainer.getVisibility());
		assertEquals(View.VISIBLE, AgenttoMapActivity.getOverlayView(screen).getVisibility());
		// With both a compass and the camera, the AR view is loaded and the toggle starts on.
		assertTrue(screen.viewToggle.isToggled());

		// Switching the toggle off must leave the screen asking for landscape orientation.
		screen.viewToggle.performClick();
		assertFalse(screen.viewToggle.isToggled());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
	}

	@Test
	public void withoutCameraPermissionTheMapStays() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));

		CoordinationManagement screen = open();

		// The toggle still reads on, yet both AR views stay invisible, so the map is what shows.
		assertTrue(screen.viewToggle.isToggled());
		assertEquals(View.INVISIBLE, screen.arContainer.getVisibility());
		assertEquals(View.INVISIBLE, AgenttoMapActivity.getOverlayView(screen).getVisibility());
	}

	@Test
	public void withoutCompassTheToggleLeadsBackToTheMap() throws Exception {
		// No compass is registered: the AR views are visible but the toggle starts off, and one
		// click hides both.
		CoordinationManagement screen = open();
		assertEquals(View.VISIBLE, screen.arContainer.getVisibility());
		assertEquals(View.VISIBLE, AgenttoMapActivity.getOverlayView(screen).getVisibility());
		assertFalse(screen.viewToggle.isToggled());

		screen.viewToggle.performClick();
		assertEquals(View.INVISIBLE, screen.arContainer.getVisibility());
		assertEquals(View.INVISIBLE, AgenttoMapActivity.getOverlayView(screen).getVisibility());
	}

	@Test
	public void plainMapScreensHaveNoArLayer() {
		// Read-only MapLocation is a map screen without AR, so its AR fields and the overlay
		// lookup must all be null.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapLocation.class)
				.putExtra(MapLocationController.READ_ONLY_KEY, true);
		MapLocation screen = Robolectric.buildActivity(MapLocation.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		assertNull(screen.arContainer);
		assertNull(screen.viewToggle);
		assertNull(AgenttoMapActivity.getOverlayView(screen));
	}
}
