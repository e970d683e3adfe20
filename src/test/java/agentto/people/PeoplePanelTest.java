package agentto.people;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;
import agentto.support.AppRun;

/** Job 1: the people panel lists the downloaded friends, inner circle and trusted, with their state. */
@RunWith(RobolectricTestRunner.class)
public class PeoplePanelTest {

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
	public void panelShowsInnerCircleAndPendingFriends() throws Exception {
		ActivityController<PeoplePanelActivity> panel = Robolectric.buildActivity(PeoplePanelActivity.class).setup();
		GridView share = (GridView) panel.get().findViewById(R.id.agenttoServices_bodyguard_service_relationship_panel_grid);
		GridView notShare = (GridView) panel.get().findViewById(R.id.agenttoServices_bodyguard_service_relationship_panel_grid_not_share_position);
		assertTrue(AppRun.idleUntil(() -> share.getChildCount() > 0 && notShare.getChildCount() > 0, 8000));

		View bruno = share.getChildAt(0);
		assertEquals("Bruno", ((TextView) bruno.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_name)).getText().toString());
		assertEquals(View.INVISIBLE, bruno.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_waiting).getVisibility());
		View carla = notShare.getChildAt(0);
		assertEquals("Carla", ((TextView) carla.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_not_share_position_name)).getText().toString());
		assertEquals(View.VISIBLE, carla.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_not_share_position_waiting).getVisibility());
		panel.pause().stop().destroy();
	}
}
