package agentto.maps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.AddressMapPoint;
import agentto.MapPointItem;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Reporting.ReportingCreation;
import agentto.support.AppRun;

import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/** A map screen (BaseMapActivity): the user's point is an item on the map, moved by a long press or by dragging it. */
@RunWith(RobolectricTestRunner.class)
public class BaseMapTest {

	@Before
	public void signIn() throws Exception {
		AppRun.startServer();
		AppRun.typeAndLogin(AppRun.launch().get(), AppRun.USER, AppRun.PASSWORD);
	}

	@After
	public void stop() {
		AppRun.stopServer();
	}

	/** A finger held on the map at (x, y) until the long press fires. */
	private static void longPress(MapView map, int x, int y) {
		long down = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
	}

	@Test
	public void userPointPlacedMovedByLongPressAndDragged() {
		// The device's last fix lies between two of the server's places: Avenida Paulista to the
		// west, Praca da Se to the east.
		android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(-23.55595);
		fix.setLongitude(-46.6446);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ReportingCreation screen = Robolectric.buildActivity(ReportingCreation.class,
				new Intent(RuntimeEnvironment.getApplication(), ReportingCreation.class)).setup().get();
		ShadowLooper.idleMainLooper();
		MapPointItem point = screen.getItem(AddressMapPoint.baseMapPointKey);
		assertNotNull(point);
		MapView map = screen.getMapView();
		assertSame(map, point.itemView.getParent());

		// A long press on the map moves the point there and centres the map on it.
		android.graphics.Point west = map.getProjection().toPixels(new GeoPoint(-23555950, -46645200), null);
		GeoPoint pressed = map.getProjection().fromPixels(west.x, west.y);
		longPress(map, west.x, west.y);
		assertEquals(pressed.getLatitudeE6() / 1E6, point.getLocation().getLatitude(), 1e-6);
		assertEquals(pressed.getLongitudeE6() / 1E6, point.getLocation().getLongitude(), 1e-6);
		assertEquals(pressed, map.getMapCenter());
		assertEquals(pressed, ((MapView.LayoutParams) point.itemView.getLayoutParams()).point);

		// Its address is looked up (the server's reverse geocoding) and shown in the point's detail.
		android.widget.TextView address = (android.widget.TextView) point.itemView
				.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text);
		boolean shown = AppRun.idleUntil(() -> address.getVisibility() == android.view.View.VISIBLE
				&& address.getText().toString().contains("Sao Paulo"), 15000);
		assertTrue(address.getVisibility() + " [" + address.getText() + "]", shown);
		assertTrue(address.getText().toString(), address.getText().toString().startsWith("Avenida Paulista"));
		// The pin stands with its foot on the point, within the map on the screen.
		android.view.View icon = point.itemView.findViewById(R.id.shell_control_explorer_map_item_point);
		int[] onScreen = new int[2];
		int[] mapOnScreen = new int[2];
		icon.getLocationOnScreen(onScreen);
		map.getLocationOnScreen(mapOnScreen);
		assertEquals(mapOnScreen[1] + map.getProjection().toPixels(pressed, null).y, onScreen[1] + icon.getHeight());
		assertTrue(onScreen[1] + " in " + mapOnScreen[1] + "+" + map.getHeight(), onScreen[1] >= mapOnScreen[1]
				&& onScreen[1] + icon.getHeight() <= mapOnScreen[1] + map.getHeight());

		// Pressed again further east, it shows the address of its new place.
		android.graphics.Point east = map.getProjection().toPixels(new GeoPoint(-23555950, -46644000), null);
		longPress(map, east.x, east.y);
		assertTrue(AppRun.idleUntil(() -> address.getVisibility() == android.view.View.VISIBLE, 15000));
		assertTrue(address.getText().toString(), address.getText().toString().startsWith("Praca da Se"));

		// Dragging the point drops it at a new place, where the map is centred.
		float x = icon.getLeft() + icon.getWidth() / 2f;
		float y = icon.getTop() + icon.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		point.itemView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			point.itemView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x + 10 * i, y + 10 * i, 0));
		}
		point.itemView.dispatchTouchEvent(MotionEvent.obtain(t, t + 6, MotionEvent.ACTION_UP, x + 50, y + 50, 0));
		GeoPoint dropped = ((MapView.LayoutParams) point.itemView.getLayoutParams()).point;
		assertNotEquals(pressed, dropped);
		assertEquals(dropped.getLatitudeE6() / 1E6, point.getLocation().getLatitude(), 1e-6);
		assertEquals(dropped, map.getMapCenter());
	}
}
