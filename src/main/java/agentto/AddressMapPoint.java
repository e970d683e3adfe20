/*
 * Draggable map pin for a chosen location, whose detail view shows that location's address. With
 * no location given, the constructor falls back to the last buffered position. It then builds the
 * pin icon and the detail view, and inflating the detail view starts an AddressLookupTask.
 * Dragging hides the detail and overlay. Dropping or a long press writes the new coordinates into
 * the shared location, clears its label, address, precision and velocity, shows the detail again
 * and starts a new lookup.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;

public class AddressMapPoint extends MapPointItem implements
		OnMapLongPressListener, OnPointDragListener {

	private View pinView;
	Position2 location;
	View addressDetailView;
	private View.OnClickListener clickListener = new ToggleClickListener(this);

	public AddressMapPoint(Context context, Position2 location) {
		// Set first because loading the position, the pin view and the detail view all use the
		// context.
		this.context = context;

		// Without a given location, the last stored position is converted; when none is stored, an
		// empty Position2 is kept.
		if (location == null) {

			Position position = (Position) PositionBuffer.loadFromFile()
					.loadPosition(context);

			this.location = new Position2();

			if (position != null)
				this.location = position.toReport();

		} else
			this.location = location;

		this.location.setPrecision(0.0);

		setDetailVisible(true);

		createPinView();
		// Inflation also starts the address lookup, so the pin view and location must be ready by
		// this point.
		inflateAddressDetailView();
		setDraggable(true);
		setPointListener(this);
	}

	private void inflateAddressDetailView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.addressDetailView = inflater
				.inflate(
						R.layout.agenttoservices_bodyguard_service_relationship_address_detail_view,
						null);

		// addressDetailView is assigned just before this, so the task's onPreExecute can find the
		// progress and text views.
		startAddressLookup();
	}

	@Override
	public View getSelectedView() {
		ImageView imageView = new ImageView(context);

		imageView
				.setImageResource(R.drawable.pin_map_floating);

		return imageView;
	}

	private void createPinView() {
		ImageView imageView = new ImageView(context);

		imageView.setImageResource(R.drawable.pin_map);

		this.pinView = imageView;
	}

	@Override
	public Position2 getLocation() {
		return location;
	}

	@Override
	public String getTitle() {
		return baseMapPointKey;
	}

	@Override
	public View getIconView() {
		return pinView;
	}

	@Override
	public View getDetailView() {
		return addressDetailView;
	}

	@Override
	public OnMapLongPressListener getLongPressListener() {
		return this;
	}

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALTERNATE = 1;
	/**
	 * Fixed title returned by getTitle for every instance.
	 */
	public static final String baseMapPointKey = "baseMapPointKey_userGPS";

	AddressLookupTask lookupTask;

	// Starts resolving the address of the current location, unless a lookup is already running
	public void startAddressLookup() {
		// At most one lookup runs at a time; the field is cleared by AddressLookupTask.showAddress
		// once a result is shown.
		if (lookupTask == null) {

			lookupTask = new AddressLookupTask(this);

			lookupTask.execute();
		}

	}

	/**
	 * Only requests cancellation; a cancelled task leaves the detail view unchanged.
	 */
	public void cancelAddressLookup() {
		if (lookupTask != null)
			lookupTask.cancel(true);
	}

	Context context;

	public void onAddressDetailClosed() {

	}

	@Override
	protected View.OnClickListener getClickListener() {
		return clickListener;
	}

	@Override
	public void onPointMoved(View pointView, GeoPoint geoPoint) {

		setDetailVisible(false);
		setOverlayVisible(false);
	}

	@Override
	public void onPointDropped(View pointView, GeoPoint geoPoint) {

		// GeoPoint stores microdegrees, e.g. 23550000 / 1E6 = 23.55 degrees.
		location.setLatitude(((double) geoPoint.getLatitudeE6()) / 1E6);
		location.setLongitude(((double) geoPoint.getLongitudeE6()) / 1E6);

		// Values from the old spot are cleared so the new lookup starts from the bare coordinates.
		location.setLabel("");
		location.setPrecision(0.0);
		location.setAddress("");
		location.setVelocity(0.0);

		setDetailVisible(true);
		setOverlayVisible(true);
		this.moveTo(geoPoint);

		startAddressLookup();
	}

	@Override
	public void onLongPress(int x, int y, GeoPoint geoPoint) {

		// A long press is handled as a drop at the pressed point, with no dragged view; the
		// overlay is then repositioned.
		onPointDropped(null, geoPoint);
		updateOverlayPosition();

	}

}
