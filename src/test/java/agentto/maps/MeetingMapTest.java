package agentto.maps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.CoordinationMeetingHandler;
import agentto.InvitationStatus;
import agentto.Position2;
import agentto.Stakeholder;
import agentto.StakeholderType;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;
import agentto.support.AppRun;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/** The coordination meeting's full map (OccurrenceActivity map mode): centring on the participants and the satellite toggle. */
@RunWith(RobolectricTestRunner.class)
public class MeetingMapTest {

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
	public void fullMapCentresOnTheParticipantsAndTogglesSatellite() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		long row = createMeeting(c);
		// Bruno has accepted; where the two participants were last seen.
		place(c, Stakeholder.findInitiatorByOccurrence(c, row).getId(), 40.0, -3.0);
		place(c, Stakeholder.getStakeholderRowIds(c, row, StakeholderType.TARGET)[0], 41.0, -4.0);

		CoordinationManagement screen = open(c, row);
		MapView map = screen.getMapView();
		assertTrue(AppRun.idleUntil(() -> map.getChildCount() == 2, 15000));

		// The expand button opens the full map: header and drawer hidden, the map buttons shown.
		screen.findViewById(R.id.agentto_occurrence_activity_expand_map).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.agentto_acitivity_default_header).getVisibility());
		assertEquals(View.GONE, screen.drawer.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.meeting_map_buttons).getVisibility());

		// Centring fits the map to both participants: the middle of their bounds (latitude nudged by 0.005%).
		map.getController().setCenter(new GeoPoint(0, 0));
		screen.centerButton.performClick();
		assertEquals(new GeoPoint(40500000 - 2025, -3500000), map.getMapCenter());

		// The satellite button flips between satellite and map view.
		assertFalse(map.isSatellite());
		screen.satelliteButton.performClick();
		assertTrue(map.isSatellite());
		screen.satelliteButton.performClick();
		assertFalse(map.isSatellite());
	}

	/** A meeting Ana starts with Bruno (CoordinationMeetingHandler.createMeeting); its row id. */
	static long createMeeting(Context c) {
		return CoordinationMeetingHandler.createMeeting(c, "1002", "Bruno");
	}

	/** Opens the meeting's screen as its notification does. */
	static CoordinationManagement open(Context c, long row) {
		// The screen sends two ordered state-machine events at once; Robolectric delivers both to
		// one receiver instance and fails, so those receivers sit this out.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.getIntentFilter().hasAction("agentto.intent.action.STATEMACHINE_PUT_EVENT"))
				c.unregisterReceiver(w.getBroadcastReceiver());
		return Robolectric.buildActivity(CoordinationManagement.class,
				new Intent(c, CoordinationManagement.class).putExtra("EXTRA_GROUP_ROW_ID", row)).setup().get();
	}

	private static void place(Context c, long stakeholderRowId, double lat, double lon) {
		Stakeholder s = (Stakeholder) Stakeholder.findById(c, Stakeholder.class, stakeholderRowId);
		Position2 p = new Position2();
		p.setLatitude(lat);
		p.setLongitude(lon);
		s.setPosition(p);
		s.setStatus(InvitationStatus.ACKNOWLEDGED);
		s.save();
	}
}
