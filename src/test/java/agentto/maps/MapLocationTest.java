/*
 * Tests the MapLocation screen without a server. A shadow geocoder returns one fixed address, or
 * none, for any point. request() builds the intent with coordinates as strings and the label field
 * enabled. settle() lets background lookups post their results. The tests cover: the found address
 * and the returned result extras, the conversion of typed degrees to microdegrees, the coordinates
 * shown in place of an address after a drag, read-only mode, and the GPS-off warning. The shadow's
 * address is static and shared between tests, so each test that reads it sets it first.
 */
package agentto.maps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.MapLocationController;
import agentto.application.R;
import agentto.integration.building.console.MapLocation;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import com.google.android.maps.MapView;

/** MapLocation: the point given or dragged to is looked up and returned as result 101. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapLocationTest.OneAddressGeocoder.class)
public class MapLocationTest {

	/** The device geocoder: answers every point with the one address set here (none when null). */
	@Implements(Geocoder.class)
	public static class OneAddressGeocoder {
		/**
		 * Static, so every Geocoder shadow instance answers with the same value; null makes every
		 * lookup return an empty list.
		 */
		static Address address;

		/**
		 * Replaces Geocoder.getFromLocation and ignores the point and the maximum, so any location
		 * resolves the same way.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			return address == null ? new ArrayList<Address>() : Collections.singletonList(address);
		}
	}

	/**
	 * Twenty rounds of idling plus a real 10 ms sleep, about 200 ms, give lookups running off the
	 * main thread time to post back.
	 */
	static void settle() {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			SystemClock.sleep(10);
		}
	}

	/**
	 * Coordinates travel as strings, which the screen parses; INPUT_LABEL_KEY enables the label
	 * field read back in the result.
	 */
	static Intent request(String lat, String lon) {
		return new Intent(RuntimeEnvironment.getApplication(), MapLocation.class)
				.putExtra(MapLocationController.INTENT_LATITUDE_KEY, lat)
				.putExtra(MapLocationController.INTENT_LONGITUDE_KEY, lon)
				.putExtra(MapLocationController.INPUT_LABEL_KEY, true);
	}

	@Test
	public void typedPointIsLookedUpAndReturnedAs101() {
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, "Gran Via 1, Madrid");
		OneAddressGeocoder.address = address;

		ActivityController<MapLocation> c = Robolectric.buildActivity(MapLocation.class, request("40.5", "-3.7")).setup();
		MapLocation screen = c.get();
		settle();
		EditText addressText = (EditText) screen.findViewById(R.id.maplocation_whereIAm);
		// The screen writes the address line followed by a space, so the exact text ends in a
		// trailing space.
		assertEquals("Gran Via 1, Madrid ", addressText.getText().toString());
		((EditText) screen.findViewById(R.id.maplocation_edittext_label)).setText("Work");

		Button done = (Button) screen.findViewById(R.id.maplocation_done_button);
		assertTrue(done.isEnabled());
		done.performClick();

		// Done finishes the screen with the REQUEST_MAP_LOCATION constant as the result code, and
		// the typed coordinates come back as doubles.
		assertTrue(screen.isFinishing());
		assertEquals(MapLocationController.REQUEST_MAP_LOCATION, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(40.5, result.getDoubleExtra(MapLocationController.LOCATION_LATITUDE_KEY, 0), 1e-6);
		assertEquals(-3.7, result.getDoubleExtra(MapLocationController.LOCATION_LONGITUDE_KEY, 0), 1e-6);
		assertEquals("Work", result.getStringExtra(MapLocationController.SELECTED_LABEL_KEY));
		// The flag is true because the geocoder found an address for the point.
		assertTrue(result.getBooleanExtra(MapLocationController.ADDRESS_AVAILABLE_KEY, false));
	}

	@Test
	public void typedCoordinatesGoToTheMapInMicrodegreesUnchecked() {
		OneAddressGeocoder.address = null;
		// Degrees times 1E6, cut toward zero (no rounding); the centre is what done returns.
		MapLocation screen = Robolectric.buildActivity(MapLocation.class, request("40.4167759", "-3.7037906")).setup().get();
		settle();
		assertEquals(new com.google.android.maps.GeoPoint(40416775, -3703790), screen.getMapView().getMapCenter());
		screen.findViewById(R.id.maplocation_done_button).performClick();
		// The result carries the map centre divided by 1E6 (40.416775), so the dropped digit does
		// not come back.
		assertEquals(40.416775, shadowOf(screen).getResultIntent().getDoubleExtra(MapLocationController.LOCATION_LATITUDE_KEY, 0), 1e-9);
		assertEquals(-3.70379, shadowOf(screen).getResultIntent().getDoubleExtra(MapLocationController.LOCATION_LONGITUDE_KEY, 0), 1e-9);

		// The code checks no range: a latitude past the pole is put on the map as typed.
		MapLocation far = Robolectric.buildActivity(MapLocation.class, request("95", "200")).setup().get();
		// 95 becomes 95000000 and 200 becomes 200000000; nothing is clamped or wrapped.
		assertEquals(new com.google.android.maps.GeoPoint(95000000, 200000000), far.getMapView().getMapCenter());
	}

	@Test
	public void draggingTheMapLooksUpTheNewCentreWithCoordinatesFallback() {
		OneAddressGeocoder.address = null;
		Intent intent = request("40.5", "-3.7");
		MapLocation screen = Robolectric.buildActivity(MapLocation.class, intent).setup().get();
		settle();
		MapView map = screen.getMapView();
		long t = SystemClock.uptimeMillis();
		// Moving the finger 40 px left and 40 px up pans the map, which triggers a lookup of the
		// new centre.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 60, 0));
		settle();

		double lat = map.getMapCenter().getLatitudeE6() / 1E6;
		assertNotEquals(40.5, lat, 1e-6);
		String shown = ((EditText) screen.findViewById(R.id.maplocation_whereIAm)).getText().toString();
		// With no address found, the text falls back to the coordinates, the latitude written as
		// ": " + lat followed by a newline.
		assertTrue(shown, shown.contains(": " + lat + "\n"));
		screen.findViewById(R.id.maplocation_done_button).performClick();
		Intent result = shadowOf(screen).getResultIntent();
		// The default here is true, so this check also fails if the flag is missing from the
		// result.
		assertFalse(result.getBooleanExtra(MapLocationController.ADDRESS_AVAILABLE_KEY, true));
		assertEquals(lat, result.getDoubleExtra(MapLocationController.LOCATION_LATITUDE_KEY, 0), 1e-6);
	}

	@Test
	public void readOnlyMapReturnsNothing() {
		// In read-only mode the initial label is shown as the location text and the done button is
		// removed.
		Intent intent = request("40.5", "-3.7").putExtra(MapLocationController.READ_ONLY_KEY, true)
				.putExtra(MapLocationController.INITIAL_LABEL_KEY, "Rua Augusta 1");
		MapLocation screen = Robolectric.buildActivity(MapLocation.class, intent).setup().get();
		settle();
		assertEquals("Rua Augusta 1", ((EditText) screen.findViewById(R.id.maplocation_whereIAm)).getText().toString());
		assertEquals(android.view.View.GONE, screen.findViewById(R.id.maplocation_done_button).getVisibility());
		// After the map is moved to (0, 0), the read-only centre button must bring it back to the
		// requested 40.5, that is 40500000.
		screen.getMapView().getController().setCenter(new com.google.android.maps.GeoPoint(0, 0));
		screen.findViewById(R.id.maplocation_centerScreen_readOnly).performClick();
		assertEquals(40500000, screen.getMapView().getMapCenter().getLatitudeE6());
		// Leaving with the back key finishes the screen with RESULT_CANCELED, so no location is
		// returned.
		screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void gpsOffWarningOpensLocationSettings() {
		android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		// Only the GPS provider is switched off, which is what makes the warning appear.
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
		MapLocation screen = Robolectric.buildActivity(MapLocation.class, request("40.5", "-3.7")).setup().get();
		settle();
		assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.gps_warning_button).getVisibility());
		// The warning's button must start the system location source settings screen.
		screen.findViewById(R.id.enabled_gps_button).performClick();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(screen).getNextStartedActivity().getAction());
	}
}
