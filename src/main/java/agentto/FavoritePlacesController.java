/*
 * Drives the favorite places screen: it shows places already stored locally, or starts a
 * FavoritesLoadTask to fetch them for the current person, and returns the tapped place's
 * coordinates and labels to the calling activity.
 */
package agentto;

import agentto.application.R;
import agentto.integration.building.console.FavoritePlaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.LinkedList;

/**
 * This class implements the controller for the favorite places view.
 */
public class FavoritePlacesController extends BaseController
{
	public static final int REQUEST_FAVORITE = 107;
	public static final String EXTRA_LABEL_KEY = "EXTRA_FAVORITE_LABEL";

	String serviceUrl;
	String personId;

	public FavoritePlacesController( final Activity activity )
	{
		super( activity );

		// Uses the first stored profile; with none, personId stays null and is still passed to the
		// load task.
		final PersonProfile personProfile = PersonProfile.findFirstAsc( activity.getApplicationContext(), PersonProfile.class, "", null );
		if( personProfile != null )
		{
			this.personId = personProfile.getProfileId();
		}
		this.serviceUrl = activity.getString( R.string.integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl );
	}

	/**
	 * On createFavoritePlaces view.
	 *
	 * @param savedInstanceState Saved instance state.
	 */
	public void FavoritePlaces_onCreate( final Bundle savedInstanceState )
	{
		// Local rows take priority: the web service is queried only while the FavoritePlace table
		// is empty.
		if( FavoritePlace.countWhere( this.activity.getApplicationContext(), FavoritePlace.class, "" ) > 0 )
		{
			final LinkedList items = FavoritePlace.findAll( this.activity.getApplicationContext(), FavoritePlace.class, "", null );

			((FavoritePlaces)this.activity).setItems( items );
		}
		else
		{
			new FavoritesLoadTask( this ).execute( this.personId );
		}
	}

	/**
	 * On click favoritesGrid view event.
	 *
	 * @param parent A parent.
	 * @param v The v.
	 * @param position A position.
	 * @param id A id.
	 */
	public void favoritePlacesGrid_onItemClick( final AdapterView<?> parent, final View v, final int position, final long id )
	{
		// The adapter tags each row view with its FavoritePlace, so the tag is read here instead
		// of indexing by position.
		final FavoritePlace place = (FavoritePlace)v.getTag();

		final Position2 position2 = place.getPosition();

		// A place without a parsable center is ignored and the screen stays open.
		if( position2 != null )
		{
			final Intent intent = new Intent();
			intent.putExtra( MapLocationController.LOCATION_LATITUDE_KEY, position2.getLatitude() );
			intent.putExtra( MapLocationController.LOCATION_LONGITUDE_KEY, position2.getLongitude() );
			intent.putExtra( MapLocationController.SELECTED_LABEL_KEY, position2.getLabel() );
			intent.putExtra( FavoritePlacesController.EXTRA_LABEL_KEY, place.getLabel() );

			// REQUEST_FAVORITE is sent as the result code; the map controller switches on the
			// result code to read these extras.
			this.activity.setResult( FavoritePlacesController.REQUEST_FAVORITE, intent );
			this.activity.finish();
		}
	}
}
