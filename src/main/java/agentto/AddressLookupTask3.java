package agentto;

import agentto.application.R;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Asynchronously looks up an address, displays a spinner while waiting.
 *
 */
class AddressLookupTask3 extends AsyncTask< String, Short, String >
{
	final MapLocationController controller;

	private GeoPoint mapCenter;

	/**
	 * Runs on a worker thread; the map center is read beforehand on the UI thread.
	 */
	@Override
	protected String doInBackground( final String... addressQuery )
	{ // Look up address
		return lookupAddress( addressQuery );
	}

	@Override
	protected void onPostExecute( final String address )
	{
		showAddress( address );
	}

	AddressLookupTask3( final MapLocationController controller )
	{
		super();
		this.controller = controller;
	}

	/**
	 * The Done button stays disabled from here until showAddress runs.
	 */
	@Override
	protected void onPreExecute()
	{ // Set the address text to "Searching!"
		this.mapCenter = this.controller.mapView.getMapCenter();
		// (Use "   " padding to make room for status spinner)
		this.controller.mapActivity.getAddressEditText().setPadding( 35, 5, 5, 5 );
		this.controller.mapActivity.getAddressEditText().setText( "   " + this.controller.mapActivity.getString( R.string.integration_building_console_maplocation_searchingAddress ) ); //$NON-NLS-1$
		// Make the caret go away
		this.controller.mapActivity.getAddressEditText().setCursorVisible( false );
		this.controller.mapActivity.getAddressEditText().invalidate();
		// Disable the done button
		this.controller.mapActivity.getDoneButton().setEnabled( false );
		// Turn on the search spinner
		this.controller.mapActivity.getSpinnerImage().setVisibility( View.VISIBLE );
		this.controller.mapActivity.getSpinnerImage().startAnimation(
				AnimationUtils.loadAnimation( this.controller.mapActivity, R.anim.rotate_infinte ) );
	}

	protected String lookupAddress( final String... params )
	{
		String address;
		if( !this.controller.readOnly )
		{
			address = this.reverseGeocode( this.mapCenter );
		}
		else
		{
			address = this.reverseGeocode( this.controller.center );
		}

		// Falls back to coordinates, for example "Latitude: 12.5\nLongitude: -3.25", using the
		// label strings from resources.
		if( (address == null) || address.equals( "" ) )
		{ // No address or empty address, use lat,lon
		  // Declare no address available
			this.controller.addressAvailable = false;
			// Return original string
			final GeoPoint center = this.controller.readOnly ? this.controller.center : this.mapCenter;
			address = this.controller.mapActivity.getString( R.string.integration_building_console_maplocation_latitude ) + ": " //$NON-NLS-1$
					+ ((double)center.getLatitudeE6() / 1E6) + "\n" //$NON-NLS-1$
					+ this.controller.mapActivity.getString( R.string.integration_building_console_maplocation_longitude )
					+ ": " //$NON-NLS-1$
					+ ((double)center.getLongitudeE6() / 1E6);
		}
		else
		{ // Declare address is available
			this.controller.addressAvailable = true;
		}
		return address;
	}

	// can use UI thread here
	protected void showAddress( final CharSequence address )
	{
		// Restores the normal padding once the spinner is hidden.
		this.controller.mapActivity.getAddressEditText().setPadding( 5, 5, 5, 5 );
		this.controller.mapActivity.getAddressEditText().setText( address );
		// Ensure the address text area is visible
		this.controller.mapActivity.getAddressEditText().invalidate();
		// Activate the done button
		this.controller.mapActivity.getDoneButton().setEnabled( true );
		// Turn off the search spinner
		this.controller.mapActivity.getSpinnerImage().clearAnimation();
		this.controller.mapActivity.getSpinnerImage().setVisibility( View.INVISIBLE );
	}

	/**
	 * Reverse geocode.
	 *
	 * @param point - a point.
	 */
	private String reverseGeocode( final GeoPoint point )
	{
		String addressString = ""; //$NON-NLS-1$
		try
		{
			final Geocoder reverseGeocoder = new Geocoder( this.controller.mapActivity.getBaseContext(), Locale.getDefault() );
			final List< Address > addresses = reverseGeocoder.getFromLocation( (double)point.getLatitudeE6() / 1E6,
					(double)point.getLongitudeE6() / 1E6, 1 );
			if( (addresses != null) && (addresses.size() > 0) )
			{
				// Every line, up to and including the max index, is joined with a trailing space;
				// an empty list gives "".
				for( int i = 0; i <= addresses.get( 0 ).getMaxAddressLineIndex(); i++ )
				{
					addressString += addresses.get( 0 ).getAddressLine( i ) + " "; //$NON-NLS-1$
				}
			}
		}
		catch( final IOException e )
		{
			// A geocoder failure leaves an empty string, so lookupAddress falls back to
			// coordinates.
			e.printStackTrace();
		}

		return addressString;
	}
}
