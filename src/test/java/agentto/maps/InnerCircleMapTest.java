/*
 * Checks that the inner circle map places a friend's item at the position stored on the device,
 * and moves it when the server reports a new one. The friend's stored position is saved before the
 * screen opens. A refresh click then queries the server, and the test waits until the item's map
 * point changes.
 */
package agentto.maps;

import static org.junit.Assert.*;

import agentto.Individual;
import agentto.MapPointItem;
import agentto.Position2;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.InnerCircleMap;
import agentto.support.AppRun;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/** Job 6: the inner circle map shows one friend where the server says the friend is. */
@RunWith(RobolectricTestRunner.class)
public class InnerCircleMapTest {

	@Before
	public void signIn() throws Exception {
		AppRun.startServer();
		AppRun.signInAndSetUp();
	}

	@After
	public void stop() {
		AppRun.stopServer();
	}

	@Test
	public void refreshShowsTheFriendsPositionFromTheServerOnTheMap() {
		Context c = RuntimeEnvironment.getApplication();
		// Bruno's last known position, stored before the map opens.
		Individual bruno = Individual.getByIndividualId(c, "1002");
		// One degree on each axis becomes GeoPoint(1000000, 1000000) in microdegrees, which the
		// first assertion expects.
		Position2 old = new Position2();
		old.setLatitude(1);
		old.setLongitude(1);
		bruno.setPosition(old, true);
		bruno.save();

		InnerCircleMap map = Robolectric.buildActivity(InnerCircleMap.class,
				new Intent(c, InnerCircleMap.class).putExtra(InnerCircleMap.EXTRA_PERSON_ID, "1002")).setup().get();
		// The map item is looked up by the same person id passed in the intent.
		MapPointItem friend = map.getItem("1002");
		assertNotNull(friend);
		assertSame(map.getMapView(), friend.itemView.getParent());
		assertEquals(new GeoPoint(1000000, 1000000), point(friend));

		// Refresh asks the server (GetInnerCircleIndividual) and moves the friend there; the map centres on it.
		map.findViewById(R.id.agenttoservices_bodyguard_service_relationship_innercircle_map_refresh).performClick();
		GeoPoint server = new GeoPoint(-23550500, -46633300);
		// The refresh answer arrives asynchronously, so the test polls until the item's point
		// matches the server's, within the limit.
		assertTrue(AppRun.idleUntil(() -> server.equals(point(friend)), 15000));
		assertEquals(server, map.getMapView().getMapCenter());
	}

	/**
	 * Reads the GeoPoint from the view's MapView.LayoutParams, which is where the map actually
	 * draws the item.
	 */
	private static GeoPoint point(MapPointItem item) {
		return ((MapView.LayoutParams) item.itemView.getLayoutParams()).point;
	}
}
