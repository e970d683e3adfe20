/*
 * Shows one individual as a map item: a photo marker and a detail view whose address text is
 * filled by a background AddressLoadTask4. The constructor builds the marker from the individual's
 * photo, inflates the detail view and starts the first load. Both views share one listener that
 * toggles the detail. getLocation rereads the individual by id on each call, and
 * updateOverlayPosition starts a new address load whenever none is running.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class AddressCard extends MapPointItem
{

	public static final int MARKER_NORMAL = 0;
	public static final int MARKER_RED = 1;

	private String addressId;

	Context context;
	private View mapPoint;
	Individual address;
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor attaches it to the marker and the detail view.
	 */
	private View.OnClickListener clickListener = new AddressCardClickListener( this );
	View detailView;

	public AddressCard ( Context context, Individual address )
	{
		this.context = context;
		this.address = address;
		this.addressId = address.getIndividualId();
		this.setDetailVisible( true );

		// The mapPoint argument is still null here; only the returned view is kept.
		this.mapPoint = AddressCard.createMapPoint( this.context, this.mapPoint, this.address );
		this.mapPoint.setOnClickListener( clickListener );

		initDetailView();
	}

	private void initDetailView()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		detailView = inflater
				.inflate(
						R.layout.agenttoservices_bodyguard_service_relationship_address_detail_view,
						null );

		detailView.setOnClickListener( clickListener );

		startAddressLoad();
	}

	public void setClickListener( View.OnClickListener listener )
	{
		if ( mapPoint != null )
		{
			mapPoint.setOnClickListener( listener );
		}
		if ( detailView != null )
		{
			detailView.setOnClickListener( listener );
		}
	}

	/**
	 * Any style other than MARKER_RED, including unknown values, gets the normal frame.
	 */
	public void setMarkerStyle( int style )
	{
		int drawable;
		ImageView frame = (ImageView) mapPoint.findViewById( R.id.shell_base_map_point_frame_frame );
		switch ( style )
		{
		case MARKER_RED:
			drawable = R.drawable.bg_photo_map_red;
			break;
		case MARKER_NORMAL:
		default:
			drawable = R.drawable.bg_photo_map;
		}

		frame.setImageResource( drawable );
	}

	@Override
	protected View.OnClickListener getClickListener()
	{
		return null;
	}

	/**
	 * Ignores the incoming mapPoint value and returns a newly inflated marker, or null when
	 * address is null. The photo is decoded from the individual's stored bytes.
	 */
	public static View createMapPoint( Context context, View mapPoint, Individual address )
	{
		if ( address != null )
		{

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			mapPoint = inflater.inflate( R.layout.shell_base_map_point_frame, null );

			ImageView photo = (ImageView) mapPoint.findViewById( R.id.shell_base_map_point_frame_picture );
			byte[] picture = address.getPhoto();
			photo.setImageBitmap( BitmapFactory.decodeByteArray( picture, 0, picture.length ) );
		}
		else
		{
			mapPoint = null;
		}

		return mapPoint;
	}

	@Override
	public Position2 getLocation()
	{
		// Looks the individual up again by id, so the position reflects the latest stored data.
		// This also replaces the address that getTitle and the load task read.
		address = Individual.getByIndividualId( context, addressId );
		Position2 ret = null;

		if ( address != null )
		{
			ret = address.getPositionObject();
		}

		// Falls back to the position without address when no position object is stored.
		if ( ret == null && address != null )
		{
			ret = address.getPositionWithoutAddressObject();
		}

		return ret;
	}

	@Override
	public String getTitle()
	{
		return address != null?address.getIndividualId():null;
	}

	public Individual getIndividual()
	{
		return address;
	}

	@Override
	public View getIconView()
	{
		return mapPoint;
	}

	@Override
	public View getDetailView()
	{
		return detailView;
	}

	AddressLoadTask4 loadTask;

	/**
	 * AddressLoadTask4.showAddress sets loadTask back to null when it finishes, so each card runs
	 * at most one load at a time.
	 */
	private void startAddressLoad()
	{
		if ( loadTask == null )
		{
			loadTask = new AddressLoadTask4( this );
			loadTask.execute();
		}
	}

	@Override
	public void updateOverlayPosition()
	{
		super.updateOverlayPosition();
		startAddressLoad();
	}

}
