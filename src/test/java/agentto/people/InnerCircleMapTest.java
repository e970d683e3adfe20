package agentto.people;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import agentto.Individual;
import agentto.Position2;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.InnerCircleMap;
import agentto.support.AppRun;

/** Job 6: the inner circle map refreshes one friend's position from the server. */
@RunWith(RobolectricTestRunner.class)
public class InnerCircleMapTest {

	@Before
	public void setUp() throws Exception {
		AppRun.startServer();
		PeopleRun.signedIn();
	}

	@After
	public void tearDown() {
		AppRun.stopServer();
	}

	@Test
	public void refreshTakesTheFriendsPositionFromTheServer() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Individual bruno = Individual.getByIndividualId(c, "1002");
		Position2 old = new Position2();
		old.setLatitude(1);
		old.setLongitude(1);
		bruno.setPosition(old, true);
		bruno.save();

		ActivityController<InnerCircleMap> map = Robolectric.buildActivity(InnerCircleMap.class,
				new Intent(c, InnerCircleMap.class).putExtra(InnerCircleMap.EXTRA_PERSON_ID, "1002")).setup();
		map.get().findViewById(R.id.agenttoservices_bodyguard_service_relationship_innercircle_map_refresh).performClick();
		assertTrue(AppRun.idleUntil(() -> position(c) != null && position(c).getLatitude() != 1, 8000));

		assertEquals(-23.5505, position(c).getLatitude(), 1e-6);
		assertEquals(-46.6333, position(c).getLongitude(), 1e-6);
		map.pause().stop().destroy();
	}

	private static Position2 position(Context c) {
		Individual i = Individual.getByIndividualId(c, "1002");
		return i.getPositionWithoutAddressObject() != null ? i.getPositionWithoutAddressObject() : i.getPositionObject();
	}
}
