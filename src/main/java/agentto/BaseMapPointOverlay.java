package agentto;

import agentto.application.R;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

/**
 * This class represents the point in the map that identifies the current user position
 */
public class BaseMapPointOverlay extends MapPointItem implements Observer {

	// State constants
	public static final int STATE_NORMAL = 0;
	/**
	 * setStyle accepts only these two values. Any other value keeps the normal background.
	 */
	public static final int STATE_SELECTED = 1;

	// Title
	public static final String USER_GPS_KEY = "baseMapPointKey_userGPS";

	// Context
	private Context context;

	// Views
	private View pointView;
	private View frameView;

	// Click listener
	private View.OnClickListener clickListener = new BaseMapPointClickListener(this);

	// Last position
	private long lastUpdateTime;
	/**
	 * Stays null until a saved position or a first update arrives. getLocation returns null until
	 * then.
	 */
	private Position2 lastPosition;
	/**
	 * Meters moved since the address label was last refreshed.
	 */
	private float accumulatedDistance;
	private final AddressView selfLabel;

	// How often to update the info
	private static final long MIN_UPDATE_INTERVAL_MS = 1000 * 3; // once every 3 seconds

	// Min move distance to update the address
	private static final float MIN_MOVE_DISTANCE_METERS = 100f; // once every 100 meters

	/**
	 * Constructor
	 * @param context
	 */
	public BaseMapPointOverlay(Context context) {

		this.context = context;

		// Get the last location
		PositionBuffer lt = PositionBuffer.loadFromFile();
		// Last saved position. It is null when none has been stored.
		Position pos = (Position) lt.loadPosition(context);

		selfLabel = new AddressView(context.getString(R.string.shell_you));

		// If we have a position, save it
		if (pos != null) {
			// The position must be set before buildMarker, whose updateLabel starts the address
			// lookup only when lastPosition is non-null.
			lastPosition = new Position2();
			lastPosition.setLatitude(pos.getLatitude());
			lastPosition.setLongitude(pos.getLongitude());
			lastPosition.setPrecision(pos.getPrecision());

			accumulatedDistance = 0f;

			// Set the label
			setDetailVisible(true);
		}

		// Create the marker views
		buildMarker();
		buildFrame();

		// Subscribe to new location updates
		lt.addObserver(this);
	}

	public void setClickListener(View.OnClickListener clickListener) {

		// Only views that have been built receive the listener.
		if( frameView !=  null)
			this.frameView.setOnClickListener(clickListener);

		if( this.pointView != null )
			this.pointView.setOnClickListener(clickListener);
	}

	/**
	 * Builds the marker
	 */
	private void buildMarker() {

		pointView = selfLabel.getView(context);
		this.pointView.setOnClickListener(clickListener);

		updateLabel();
	}

	/**
	 * Builds the frame
	 */
	private void buildFrame() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.frameView = inflater.inflate(R.layout.shell_base_map_point_frame, null);

		PersonProfile serviceLocator = PersonProfile.findFirstAsc(context, PersonProfile.class, null, null);

		ImageView imgPicture = (ImageView)frameView.findViewById(R.id.shell_base_map_point_frame_picture);
		// Stored photo bytes. decodeByteArray below reads picture.length, so this must not be
		// null.
		byte[] picture = serviceLocator.getPhoto();

		// Set the picture from the stored photo bytes
		imgPicture.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
		frameView.setOnClickListener(clickListener);
	}
	
	/**
	 * Sets the style for the map point
	 * @param style
	 */
	public void setStyle(int style){
		
		int backgroundResource = R.drawable.bg_photo_map;
		
		ImageView ivFrame = (ImageView) frameView.findViewById(R.id.shell_base_map_point_frame_frame);
		
		switch(style){
			case STATE_NORMAL:
				backgroundResource = R.drawable.bg_photo_map;
				break;
			case STATE_SELECTED:
				backgroundResource = R.drawable.bg_photo_map_red;
				break;
		}
		
		ivFrame.setImageResource(backgroundResource);
	}

	@Override
	public Position2 getLocation() {
		return lastPosition;
	}

	@Override
	public String getTitle() {
		return USER_GPS_KEY;
	}

	@Override
	public View getDetailView() {
		return pointView;
	}

	/**
	 * Clicks are handled by the listener attached directly to the point and frame views.
	 */
	@Override
	protected View.OnClickListener getClickListener() {
		// Not using the base class click listener
		return null;
	}
	
	@Override
	public View getIconView() {
		return frameView;
	}

	@Override
	public void update(Observable observable, Object data) {

		long now = System.currentTimeMillis();
		// Updates within 3 seconds of the last handled one are dropped. For example, if one was
		// handled at 10000 ms, an update at 12500 ms is dropped and one at 13500 ms is handled.
		if( now - lastUpdateTime <= MIN_UPDATE_INTERVAL_MS )
			// Too little time has passed
			return;

		// Validate the new updated location
		if( data instanceof Position ) {

			Position pos = (Position) data;

			// Get the distance to the last position
			Location lastLoc = new Location("");
			Location newLoc = new Location("");
			// lastLoc must be filled from the old position before lastPosition is overwritten
			// below.
			if (lastPosition != null) {
				lastLoc.setLatitude(lastPosition.getLatitude());
				lastLoc.setLongitude(lastPosition.getLongitude());
			}else
				lastPosition = new Position2();

			// Save the last position
			lastPosition.setLatitude(pos.getLatitude());
			lastPosition.setLongitude(pos.getLongitude());
			lastPosition.setPrecision(pos.getPrecision());

			// Build the new location
			newLoc.setLatitude(pos.getLatitude());
			newLoc.setLongitude(pos.getLongitude());

			// Calculate the distance
			float moveDistance = lastLoc == null ? 0f : lastLoc.distanceTo(newLoc);
			// Moves add up until they pass 100 m. For example, moves of 40, 40 and 30 trigger a
			// refresh on the third (110 m), then the total resets to 0.
			accumulatedDistance += moveDistance;

			// If the address is unknown or we moved enough then update
			if (lastLoc == null || this.isAddressUnknown() || accumulatedDistance > MIN_MOVE_DISTANCE_METERS) {
				updateLabel();
				accumulatedDistance = 0;
			}

			// Update the overlay's position
			updateOverlayPosition();
		}

		// Save the last time
		lastUpdateTime = now;
	}

	/**
	 * Verifies if the address text view is showing that it failed to get the address
	 * @return
	 */
	private boolean isAddressUnknown(){

		// Treated as unknown when the view or text view is missing, so the label gets refreshed.
		boolean unknown = true;

		if (this.pointView != null){

			TextView txtCurrentAddress = (TextView)this.pointView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text);

			if (txtCurrentAddress != null)
				unknown = txtCurrentAddress.getText().toString().equals(context.getString(R.string.agenttoServices_bodyguard_service_relationship_couldnt_get_address)); 
		}

		return unknown;
	}

	public void updateLabel() {
		if( lastPosition != null ) this.selfLabel.startLookup(context, lastPosition);
	}

	/**
	 * Stops observing location updates
	 */
	public void stopObserving() {

		// Unsubscribe from location updates
		PositionBuffer lt = PositionBuffer.loadFromFile();
		// Pairs with addObserver in the constructor. Without this call, update keeps being called
		// for this overlay.
		lt.deleteObserver(this);
	}
}
