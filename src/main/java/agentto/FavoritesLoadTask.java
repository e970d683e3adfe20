/*
 * Fetches a person's favorite places from a web service on a worker thread, then on the UI thread
 * stores each entry as a FavoritePlace and shows the stored places. A progress dialog opens in
 * onPreExecute and is closed in showFavorites. Any failure, including a missing response, replaces
 * it with a non-cancelable dialog whose retry button starts a fresh task and whose cancel button
 * finishes the activity.
 */
package agentto;

import agentto.application.R;
import agentto.integration.building.console.FavoritePlaces;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class FavoritesLoadTask extends AsyncTask<String, Short, JSONArray>
{
	final FavoritePlacesController controller;
	private final ProgressDialog progressDialog;

	@SuppressWarnings( "deprecation" )
	@Override
	protected JSONArray doInBackground( final String... personId )
	{
		return fetchFavorites( personId );
	}


	protected void onPostExecute( final JSONArray favorites )
	{
		showFavorites( favorites );
	}

	FavoritesLoadTask( final FavoritePlacesController controller )
	{
		super();
		this.controller = controller;
		this.progressDialog = new ProgressDialog( this.controller.activity );
	}

	// can use UI thread here
	@Override
	protected void onPreExecute()
	{
		this.progressDialog.setMessage( this.controller.activity
				.getString( R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingData ) );
		this.progressDialog.show();
		// The key listener is attached after show; back cancels with interruption and closes the
		// screen.
		this.progressDialog.setOnKeyListener( new ProgressKeyListener( this ) );
	}

	@SuppressWarnings( "deprecation" )
	protected JSONArray fetchFavorites( final String... personId )
	{
		// Expects the person id as the only argument; it may be null if no profile was found.
		final String id = personId[0];
		JSONArray jsonResponse = null;

		try
		{
			final LinkedList< NameValuePair > restPostParams = new LinkedList< NameValuePair >();
			restPostParams.add( new BasicNameValuePair( "personId", id ) );

			// Any exception from the request or the JSON parsing is swallowed, leaving null for
			// showFavorites to treat as a failure.
			final String response = WebServiceHelper.get( this.controller.activity.getApplicationContext(), this.controller.serviceUrl
					+ "GetPersonFavoritePlacesById", restPostParams );

			jsonResponse = new JSONArray( response );

		}
		catch( final Exception e )
		{

		}

		return jsonResponse;
	}

	protected void showFavorites( final JSONArray favorites )
	{
		try
		{

			// A null response is turned into an exception so it shares the error dialog path
			// below.
			if( favorites == null )
			{
				throw new Exception();
			}


			if( favorites.length() != 0 )
			{
				FavoritePlace favoriteFam = new FavoritePlace( this.controller.activity );
				for( int i = 0; i < favorites.length(); i++ )
				{
					final JSONObject obj = (JSONObject)favorites.get( i );
					favoriteFam = new FavoritePlace( this.controller.activity );
					// getString and getDouble throw when Label or Radius is missing; entries saved
					// before that one stay saved and the error dialog appears.
					final String label = obj.getString( "Label" );

					favoriteFam.setLabel( label );
					favoriteFam.setRadius( obj.getDouble( "Radius" ) );
					final String position = obj.getString( "Center" );

					// A JSON null Center reads as the text "null", so that and empty values skip
					// the position; the place is still saved without one.
					if( !( position == null || position.equals("") || position.equals( "null" ) ) )
					{
						final JSONObject jsPosition = obj.getJSONObject( "Center" );

						if( jsPosition != null )
						{
							final Position2 position2 = new Position2();
							position2.setLabel( label );
							position2.setLatitude( jsPosition.getDouble( "Latitude" ) );
							position2.setLongitude( jsPosition.getDouble( "Longitude" ) );
							// Reference and address start empty; only the label and coordinates
							// come from the service.
							position2.setReference( "" );
							position2.setAddress( "" );

							favoriteFam.setPosition( position2 );
						}
					}
					favoriteFam.save();
				}

				// The list is read back from the table instead of built from this response.
				final LinkedList items = FavoritePlace.findAll( this.controller.activity.getApplicationContext(), FavoritePlace.class, "",
						null );
				((FavoritePlaces)this.controller.activity).setItems( items );
			}
			else
			{
				((FavoritePlaces)this.controller.activity).setEmptyText( "Voce nao possui nenhum local favorito cadastrado!" );
			}
		}
		catch( final Exception e )
		{
			// Dismissed first so the error dialog is not shown over the progress dialog.
			if( this.progressDialog.isShowing() )
			{
				this.progressDialog.dismiss();
			}

			final AlertDialog.Builder builder = new AlertDialog.Builder( this.controller.activity );
			builder
					.setMessage(
							VersionManager
							.withOutdatedWarning(
									this.controller.activity,
									this.controller.activity
									.getString( R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataError ) ) ) //$NON-NLS-1$
									.setCancelable( false )
									.setPositiveButton(
											this.controller.activity
											.getString( R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataTryAgain ),
											new RetryClickListener5( this ) )
											.setNegativeButton(
													this.controller.activity
													.getString( R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataCancel ),
													new CancelClickListener7( this ) );
			builder.create().show();
		}

		// Closes the progress dialog on the success paths; after an error it is already closed and
		// isShowing skips this.
		if( this.progressDialog.isShowing() )
		{
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Reverse geocodes one result with the default locale, appending address lines each followed
	 * by a space; no result or an IOException gives an empty string.
	 */
	private String geocodeAddress( final double latitude, final double longitude )
	{
		String address = "";

		final Geocoder geocoder = new Geocoder( this.controller.activity, Locale.getDefault() );
		List< Address > fromLocation;
		try
		{
			fromLocation = geocoder.getFromLocation( latitude, longitude, 1 );
			if( fromLocation.size() > 0 )
			{
				for( int i = 0; i < fromLocation.get( 0 ).getMaxAddressLineIndex(); i++ )
				{
					address += fromLocation.get( 0 ).getAddressLine( i ) + " ";
				}
			}
		}
		catch( final IOException e )
		{
			e.printStackTrace();
		}

		return address;
	}
}
