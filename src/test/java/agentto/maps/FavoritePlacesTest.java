/*
 * Tests the favourite-places round trip. A label-enabled MapLocation opens FavoritePlaces through
 * its favourites button. That screen fills its grid from the server. Choosing a place finishes it
 * with a result intent, which the test hands back to the map. The map must then show the place's
 * label and centre on its coordinates. Setup creates the local table that the screen keeps its
 * places in. This table must exist before the screen opens.
 */
package agentto.maps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.FavoritePlace;
import agentto.FavoritePlacesController;
import agentto.MapLocationController;
import agentto.application.R;
import agentto.integration.building.console.FavoritePlaces;
import agentto.integration.building.console.MapLocation;
import agentto.support.AppRun;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourite places come from the server, are shown in the grid, and a chosen one goes back to the map. */
@RunWith(RobolectricTestRunner.class)
public class FavoritePlacesTest {

	/**
	 * The server is started before sign-in, because login talks to it.
	 */
	@Before
	public void signIn() throws Exception {
		AppRun.startServer();
		// Signed in; of the setup wizard's local tables, the one this screen keeps its places in.
		AppRun.typeAndLogin(AppRun.launch().get(), AppRun.USER, AppRun.PASSWORD);
		new FavoritePlace(RuntimeEnvironment.getApplication()).createTable();
	}

	@After
	public void stop() {
		AppRun.stopServer();
	}

	@Test
	public void placesFromServerShownAndChosenOneReturnedToTheMap() throws Exception {
		MapLocation map = Robolectric.buildActivity(MapLocation.class,
				new Intent(RuntimeEnvironment.getApplication(), MapLocation.class)
						.putExtra(MapLocationController.INPUT_LABEL_KEY, true)).setup().get();
		map.findViewById(R.id.maplocation_favoritePlaces_button).performClick();
		// The intent the button fired is kept: it builds the favourites screen and is later passed
		// back as the request that the result answers.
		Intent open = shadowOf(map).getNextStartedActivity();
		assertEquals(FavoritePlaces.class.getName(), open.getComponent().getClassName());

		FavoritePlaces places = Robolectric.buildActivity(FavoritePlaces.class, open).setup().get();
		GridView grid = (GridView) places.findViewById(R.id.integration_building_console_favoriteplaces_grid);
		// The places arrive from the server asynchronously, so the test idles until the grid holds
		// two, within the limit; false fails the test.
		assertTrue(AppRun.idleUntil(() -> grid.getAdapter().getCount() == 2, 15000));
		// Position 1 is the second place; building its cell lets the test read the label the grid
		// shows.
		View work = grid.getAdapter().getView(1, null, grid);
		assertEquals("Work", ((TextView) work.findViewById(R.id.integration_building_console_favoriteplaces_label)).getText().toString());

		grid.performItemClick(work, 1, 0);
		assertTrue(places.isFinishing());
		// The result code is the REQUEST_FAVORITE constant itself, not RESULT_OK.
		assertEquals(FavoritePlacesController.REQUEST_FAVORITE, shadowOf(places).getResultCode());
		Intent chosen = shadowOf(places).getResultIntent();

		// Delivering the result to the map should fill the label field and recentre the map;
		// -23586800 microdegrees is -23.5868 degrees.
		shadowOf(map).receiveResult(open, FavoritePlacesController.REQUEST_FAVORITE, chosen);
		assertEquals("Work", ((EditText) map.findViewById(R.id.maplocation_edittext_label)).getText().toString());
		assertEquals(-23586800, map.getMapView().getMapCenter().getLatitudeE6());
		assertEquals(-46682300, map.getMapView().getMapCenter().getLongitudeE6());
	}
}
