/*
 * Draws a single center marker on the map and, on editable maps, starts a new address lookup
 * whenever the user lifts a finger after moving the map. A null point gives an overlay with no
 * items, as editable maps use; read-only maps pass the supplied center.
 */
package agentto;

import agentto.application.R;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

class MapCenterOverlay extends ItemizedOverlay
{
	final MapLocationController controller;
	OverlayItem centerItem;

	public MapCenterOverlay( final MapLocationController controller, final GeoPoint geoPoint )
	{
		// Call the ItemizedOverlay constructor with the image you want to show.
		super( ItemizedOverlay.boundCenter( controller.mapActivity.getResources().getDrawable( R.drawable.mvc_map_center ) ) );
		this.controller = controller;
		if( geoPoint != null )
		{
			this.centerItem = new OverlayItem( geoPoint, "", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// populate reads size and createItem, so it must run after centerItem is set.
		super.populate();
	}

	@Override
	public boolean onTouchEvent( final MotionEvent event, final MapView mapView )
	{
		// Read-only maps ignore touches and return false, leaving the event to the map.
		if( !this.controller.readOnly )
		{
			if( event.getAction() == MotionEvent.ACTION_UP )
			{
				// addressTask was created in the controller's constructor for editable maps; the
				// running lookup is interrupted and replaced by one for the new center.
				this.controller.addressTask.cancel( true );
				this.controller.addressTask = new AddressLookupTask3( this.controller );
				this.controller.addressTask.execute();
				this.controller.label = ""; //$NON-NLS-1$
				if( this.controller.inputLabel )
				{
					this.controller.mapActivity.getLabelEditText().setVisibility( View.VISIBLE );
				}
				return true;
			}
			else if( event.getAction() == MotionEvent.ACTION_MOVE )
			{
				if( this.controller.inputLabel && (this.controller.mapActivity.getLabelEditText() != null) )
				{
					// The label field is hidden while dragging and shown again on release.
					this.controller.mapActivity.getLabelEditText().setVisibility( View.GONE );
				}
			}
		}
		return false;
	}

	@Override
	public void draw( final Canvas canvas, final MapView mapView, final boolean shadow )
	{
		// Only the normal pass draws the marker; no shadow is drawn.
		if( !shadow )
			super.draw( canvas, mapView, false ); // Ignore shadow
	}

	@Override
	protected OverlayItem createItem( final int i )
	{
		return this.centerItem;
	}

	public int size()
	{
		// One item when a center point was given, otherwise none.
		return (this.centerItem != null) ? 1 : 0;
	}
}
