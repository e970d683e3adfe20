package agentto;

import agentto.application.R;
import agentto.integration.building.console.FavoritePlaces;
import agentto.integration.building.console.MapLocation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

/**
 * This class implements the controller for the map location view.
 */
public class MapLocationController extends BaseController
{
	public static final int REQUEST_MAP_LOCATION = 101;

	public static final String PREV_ZOOM_KEY = "prev_zoom"; //$NON-NLS-1$
	public static final String PREV_ADDRESS_KEY = "prev_adr"; //$NON-NLS-1$
	public static final String SELECTED_LOC_KEY = "selected_loc"; //$NON-NLS-1$
	public static final String SELECTED_LABEL_KEY = "selected_loc_label"; //$NON-NLS-1$
	public static final String LOCATION_LATITUDE_KEY = "location_latitude"; //$NON-NLS-1$
	public static final String LOCATION_LONGITUDE_KEY = "location_longitude"; //$NON-NLS-1$
	public static final String READ_ONLY_KEY = "read_only"; //$NON-NLS-1$
	public static final String INTENT_LATITUDE_KEY = "latitude"; //$NON-NLS-1$
	public static final String INTENT_LONGITUDE_KEY = "longitude"; //$NON-NLS-1$
	public static final String LABEL_KEY = "label"; //$NON-NLS-1$
	public static final String INITIAL_LABEL_KEY = "initial_location_label"; //$NON-NLS-1$
	public static final String INPUT_LABEL_KEY = "input_label"; //$NON-NLS-1$
	public static final String ADDRESS_AVAILABLE_KEY = "address_available"; //$NON-NLS-1$

	Boolean addressAvailable = false;

	MapLocation mapActivity;

	MapView mapView;


	private MapController mapController;
	Boolean readOnly;
	private String longitude;
	private String latitude;
	GeoPoint center;
	String label;
	Boolean inputLabel;

	AddressLookupTask3 addressTask;

	/**
	 * Reads saved state and intent extras to set the zoom, center, mode and label. It then
	 * installs the center overlay and, on an editable map, starts an address lookup.
	 */
	public MapLocationController( final Activity activity )
	{
		super( activity );
		this.mapActivity = (MapLocation)activity;

		final Bundle state = mapActivity.getSavedState();

		this.mapView = mapActivity.getMapView();
		this.mapController = this.mapView.getController();

		// Zoom 17 is the default view and is also used when recentering or picking a favorite.
		if( state == null )
		{ // No prior state
			// Set initial map conditions
			mapController.setZoom( 17 );
		}
		else
		{ // Restore address and zoom
			mapActivity.getAddressEditText().setText( state.getCharSequence( MapLocationController.PREV_ADDRESS_KEY ) );
			// getInt yields 0 when the saved state lacks the key, which shows the whole map.
			mapController.setZoom( state.getInt( MapLocationController.PREV_ZOOM_KEY ) );
		}

		final Intent intent = mapActivity.getIntent();
		this.readOnly = intent.getBooleanExtra( MapLocationController.READ_ONLY_KEY, false );
		this.longitude = intent.getStringExtra( MapLocationController.INTENT_LONGITUDE_KEY );
		this.latitude = intent.getStringExtra( MapLocationController.INTENT_LATITUDE_KEY );
		this.center = null;
		// Coordinates arrive as decimal strings, and a non-numeric value throws
		// NumberFormatException from this constructor.
		if( (this.latitude != null) && (this.longitude != null) && !this.latitude.equals( "" ) && !this.longitude.equals( "" ) )
		{
			final double d_lat = Double.parseDouble( this.latitude );
			final double d_lon = Double.parseDouble( this.longitude );
			// GeoPoint takes microdegrees, so 12.5 becomes 12500000; the cast truncates toward
			// zero.
			this.center = new GeoPoint( (int)(d_lat * 1E6), (int)(d_lon * 1E6) );
			mapController.setCenter( this.center );
		}

		// Create overlay to show center
		MapCenterOverlay addressOverlay = new MapCenterOverlay( this, null );

		if( this.readOnly )
		{ // This is a read-only map; map is centered on supplied location
			if( (intent.getStringExtra( MapLocationController.INITIAL_LABEL_KEY ) != null)
					&& !intent.getStringExtra( MapLocationController.INITIAL_LABEL_KEY ).equals( "" ) ) //$NON-NLS-1$
			{ // Set read only address text view
				mapActivity.getAddressEditText().setText( intent.getStringExtra( MapLocationController.INITIAL_LABEL_KEY ) );
			}
			// Hide done button, center image and favorite places button
			mapActivity.getDoneButton().setVisibility( View.GONE );
			mapActivity.getCenterImage().setVisibility( View.GONE );
			mapActivity.getFavoritePlacesButton().setVisibility( View.GONE );

			// A read-only map marks the supplied center instead of relying on the fixed center
			// image.
			addressOverlay = new MapCenterOverlay( this, this.center );
		}
		else
		{ // This is a map where address should be acquired
			// Hide the read-only centering button
			mapActivity.getCenterScreenButton().setVisibility( View.GONE );
		}

		// Map is 'labeled'
		this.label = intent.getStringExtra( MapLocationController.LABEL_KEY );
		if( (this.label != null) && !this.label.equals( "" ) ) //$NON-NLS-1$
		{
			mapActivity.getLabelEditText().setText( this.label );
		}
		// Set default edit state for label
		this.inputLabel = intent.getBooleanExtra( MapLocationController.INPUT_LABEL_KEY, false );
		if( !this.inputLabel )
		{
			mapActivity.getLabelEditText().setVisibility( View.GONE );
		}

		// Add center symbol overlay
		final List< Overlay > mapOverlays = mapView.getOverlays();
		// Cleared first so this overlay is the only one on the map.
		mapOverlays.clear();
		mapOverlays.add( addressOverlay );

		// addressTask exists only on an editable map, and MapCenterOverlay touches it only in that
		// mode.
		if( !this.readOnly )
		{
			// Look up address of initial center
			this.addressTask = new AddressLookupTask3( this );
			this.addressTask.execute();
		}
		// Zoom tools
		mapView.setBuiltInZoomControls( true );

		// Show all this
		mapView.invalidate();

	}

	/**
	 * On MapLocation view key down.
	 *
	 * @param keyCode The key code.
	 * @param event The event.
	 * @return A flag.
	 */
	public boolean MapLocation_onKeyDown( final int keyCode, final KeyEvent event )
	{
		// Back returns the same result as the Done button instead of closing without one.
		boolean result = false;
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			this.finishWithResult();
			result = true;
		}
		return result;
	}

	/**
	 * Sets the result for the previous caller.
	 */
	public void finishWithResult()
	{
		// A read-only map finishes without setting any result.
		if( this.inputLabel && (mapActivity.getLabelEditText() != null) )
		{ // Use new revised label
			this.label = mapActivity.getLabelEditText().getText().toString();
		}

		if( !this.readOnly )
		{
			if( (this.label == null) || this.label.equals( "" ) ) //$NON-NLS-1$
			{
				// When the label was not taken from the field above, the field's text still fills
				// an empty label.
				if( (mapActivity.getLabelEditText() != null) && (mapActivity.getLabelEditText().getText() != null) )
				{ // Defaulted label
					this.label = mapActivity.getLabelEditText().getText().toString();
				}
			}

			this.putResult();
			mapActivity.finish();
		}
		else
		{
			mapActivity.finish();
		}
	}

	/**
	 * Puts the result in the returning intent.
	 */
	private void putResult()
	{
		// Reuses the incoming intent as the result, so the caller also gets back the extras it
		// sent.
		final Intent returnIntent = mapActivity.getIntent();
		final EditText addressEditText = mapActivity.getAddressEditText();
		if( addressEditText.getText().toString()
				.equals( activity.getString( R.string.integration_building_console_maplocation_searchingAddress ) ) )
		{
			addressEditText.setText( "" ); //$NON-NLS-1$
		}

		// Return parameters in intent
		returnIntent.putExtra( MapLocationController.SELECTED_LOC_KEY, addressEditText.getText() );
		final GeoPoint center = this.mapView.getMapCenter();
		// Converts microdegrees back to degrees: 12500000 gives 12.5.
		returnIntent.putExtra( MapLocationController.LOCATION_LATITUDE_KEY,
				Double.parseDouble( "" + (double)center.getLatitudeE6() / 1E6 ) ); //$NON-NLS-1$
		returnIntent.putExtra( MapLocationController.LOCATION_LONGITUDE_KEY,
				Double.parseDouble( "" + (double)center.getLongitudeE6() / 1E6 ) ); //$NON-NLS-1$
		// Tells the caller whether the address text is a geocoded address or the
		// latitude/longitude fallback.
		returnIntent.putExtra( MapLocationController.ADDRESS_AVAILABLE_KEY, this.addressAvailable );
		if( (this.label != null) && !this.label.equals( "" ) ) //$NON-NLS-1$
		{
			returnIntent.putExtra( MapLocationController.SELECTED_LABEL_KEY, this.label );
		}

		// The result code is REQUEST_MAP_LOCATION, not RESULT_OK, so callers must check for 101.
		mapActivity.setResult( MapLocationController.REQUEST_MAP_LOCATION, returnIntent );
	}

	/**
	 * On favoritePlacesButton view event.
	 *
	 * @param v The view.
	 */
	public void favoritePlacesButton_onClick( final View v )
	{
		final Intent intent = new Intent( this.activity.getApplicationContext(), FavoritePlaces.class );
		// The pick comes back through MapLocation_onActivityResult with the result code
		// REQUEST_FAVORITE.
		this.activity.startActivityForResult( intent, FavoritePlacesController.REQUEST_FAVORITE );
	}

	/**
	 * On click doneButton view event.
	 *
	 * @param v The view.
	 */
	public void mapLocationOkButton_onClick( final View v )
	{
		this.finishWithResult();
	}

	/**
	 * On click centerScreenReadOnly view event.
	 *
	 * @param v The view.
	 */
	public void centerScreenReadOnly_onClick( final View v )
	{ // Read-Only mode, go back to the location the map was set to at start.
		// Same guard as the constructor, so without a supplied location the button does nothing.
		if( (this.latitude != null) && (this.longitude != null) && !this.latitude.equals( "" ) && !this.longitude.equals( "" ) )
		{
			final double d_lat = Double.parseDouble( this.latitude );
			final double d_lon = Double.parseDouble( this.longitude );
			this.mapController.animateTo( new GeoPoint( (int)(d_lat * 1E6), (int)(d_lon * 1E6) ) );

			mapController.setZoom( 17 );
		}
	}

	/**
	 * Will be called when the activity destination of an intent has returned
	 *
	 * @params requestCode is the code passed to the intent
	 * @params resultCode is a code passed back
	 * @params data contains the data returned
	 */
	public void MapLocation_onActivityResult( final int requestCode, final int resultCode, final Intent data )
	{
		// Switches on resultCode because the favorites screen reports REQUEST_FAVORITE there. Any
		// other result, such as a cancelled pick, is ignored.
		switch( resultCode )
		{
		case FavoritePlacesController.REQUEST_FAVORITE:
			Bundle extras = data.getExtras();
			if( extras != null )
			{
				Position2 position = new Position2();
				position.setLabel( data.getExtras().getString( MapLocationController.SELECTED_LABEL_KEY ) );
				position.setLatitude( data.getExtras().getDouble( MapLocationController.LOCATION_LATITUDE_KEY ) );
				position.setLongitude( data.getExtras().getDouble( MapLocationController.LOCATION_LONGITUDE_KEY ) );

				this.label = data.getExtras().getString( FavoritePlacesController.EXTRA_LABEL_KEY );

				((MapLocation)this.activity).getAddressEditText().setText( position.getLabel() );
				((MapLocation)this.activity).getLabelEditText().setText( this.label );

				// Moving the map in code fires no touch, so no address lookup runs, and the
				// address field keeps the place label.
				this.mapView.getController().animateTo( new GeoPoint( (int)(position.getLatitude() * 1E6), (int)(position.getLongitude() * 1E6) ) );
				this.mapView.getController().setZoom( 17 );
			}
			break;
		}

	}
}
