/*
 * Draggable map pin for the user's GPS position, with a detail view that shows the street address.
 * It starts from the position saved in PositionBuffer, or an empty Position2 if none is saved, and
 * then observes the buffer for new positions. Updates are accepted at most every 3 seconds.
 * Distance between accepted positions is accumulated, and an address lookup restarts once it
 * passes 100 metres. Tapping the pin toggles detail and overlay visibility through
 * AddressToggleListener.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;

import java.util.Observable;
import java.util.Observer;

public class UserLocationOverlay extends MapPointItem implements OnPointDragListener, Observer {

	public static final String mapPointKey = "baseMapPointKey_userGPS";
	
	private static final long updateIntervalMillis = 3 * 1000;
	/**
	 * Parses to 100 metres of accumulated movement before a new address lookup.
	 */
	private static final float thresholdMeters = Float.valueOf("100");
	
	Context context;
	
	/**
	 * Read by AddressLoadTask to get the address to display.
	 */
	Position2 lastLocation;
	private View pinView;
	View detailView;
	
	/**
	 * Non-null while a lookup is running; AddressLoadTask sets it back to null when it shows its
	 * result.
	 */
	AddressLoadTask addressTask;
	
    protected double latitude;
	protected double longitude;
	private long lastUpdateTime;
	private float distanceTraveled;
	
	private View.OnClickListener toggleListener = new AddressToggleListener(this);

	public UserLocationOverlay(Context context) {
		super();
		
		this.context = context;
		
		super.setDraggable(true);
		
		PositionBuffer positionBuffer = PositionBuffer.loadFromFile();
		Position position = (Position) positionBuffer.loadPosition(context);
		
		this.lastLocation = new Position2();
		if (position != null) {
			this.lastLocation = position.toReport();
		}
		
		// Set before the views are built, so the initial state is shown.
		setDetailVisible(true);
		
		createPinView();
		// The detail view must exist before the lookup starts, because the task's onPreExecute
		// runs inside execute and shows the spinner only when detailView is non-null.
		createDetailView();
		
		positionBuffer.addObserver(this);
	}

	@Override
	public void onPointMoved(View view, GeoPoint location) {

	}

	@Override
	public void onPointDropped(View view, GeoPoint location) {

	}

	@Override
	public Position2 getLocation() {
		return this.lastLocation;
	}

	@Override
	public String getTitle() {
		return UserLocationOverlay.mapPointKey;
	}

	@Override
	public View getDetailView() {
		return this.detailView;
	}

	@Override
	public View getIconView() {
		return this.pinView;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		long timeMillis = System.currentTimeMillis();
		// lastUpdateTime starts at 0, so the first notification is always accepted. For example,
		// updates at 0 s, 2 s and 3.5 s apply only the first and last.
		if (timeMillis - lastUpdateTime > updateIntervalMillis) {
			
			if (data instanceof Position) {
				
				Position position = (Position) data;
				
				Location oldLocation = new Location("");
				
				Location newLocation = new Location("");
				
				if (lastLocation != null) {
					oldLocation.setLatitude(lastLocation.getLatitude());
					oldLocation.setLongitude(lastLocation.getLongitude());

				}
				
				// The previous coordinates are copied above before this overwrite, so the step
				// distance compares the old and new points.
				lastLocation = position.toReport();

				newLocation.setLatitude(position.getLatitude());
				newLocation.setLongitude(position.getLongitude());
				
				float currentDistance = 0;
				
				if (oldLocation != null) {
					currentDistance = oldLocation.distanceTo(newLocation);
				}
				
				// Movement adds up across updates; steps of 40, 40 and 30 metres total 110 and
				// trigger a lookup on the third.
				distanceTraveled += currentDistance;
				
				if (oldLocation == null || distanceTraveled > thresholdMeters) {
					startAddressLookup();
					// Reset even when startAddressLookup skips because a task is still running, so
					// that movement is not counted again.
					distanceTraveled = 0;
				}
				
				updateOverlayPosition();
			}
			
			// Advanced for any accepted notification, including data that is not a Position.
			lastUpdateTime = timeMillis;
		}
	}
	
	public void stopObserving() {
		// Removes this observer from the buffer returned by PositionBuffer.loadFromFile, undoing
		// the addObserver call made in the constructor.
		PositionBuffer.loadFromFile().deleteObserver(this);
	}
	
	private void createPinView() {
		ImageView pin = new ImageView(context);
		pin.setImageResource(R.drawable.pin_map);
		this.pinView = pin;
	}
	
	private void createDetailView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.detailView = inflater.inflate(R.layout.agenttoservices_bodyguard_service_relationship_address_detail_view, null);
		
		startAddressLookup();
	}
	
	public void startAddressLookup() {
		// At most one lookup runs at a time; calls made while a task is referenced are ignored.
		if (this.addressTask == null) {
			this.addressTask = new AddressLoadTask(this);
			this.addressTask.execute();
		}
	}
	
	public void cancelAddressLookup() {
		if (this.addressTask != null) {
			// true lets the running lookup thread be interrupted.
			this.addressTask.cancel(true);
		}
	}

	@Override
	protected View.OnClickListener getClickListener() {
		return toggleListener;
	}
}
