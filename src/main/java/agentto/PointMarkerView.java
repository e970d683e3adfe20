/*
 * Map marker for a stakeholder that shows the profile photo in a frame and, for open, running or
 * temporary occurrences, follows position updates from PositionBuffer. update handles at most one
 * position per ten seconds and adds up the distance from the stakeholder's stored position. It
 * writes LastLocationStore when that store asks for it or after more than 100 m, then saves the
 * new position on the stakeholder. stopObserving removes this observer from a buffer loaded from
 * file.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

public class PointMarkerView extends StakeholderMapPoint implements Observer {
	private static final float DISTANCE_THRESHOLD_METERS = 100;

	private Stakeholder presenter;
	private View pointFrameView;
	private long lastUpdateMillis;
	private long updateIntervalMillis = 10 * 1000;
	/**
	 * Distance summed across handled updates; it is reset to zero whenever the last location is
	 * stored.
	 */
	private float distanceTravelled;

	public PointMarkerView(Stakeholder presenter, Context context, OccurrenceStatus occurrenceStatus) {
		super(presenter, context);

		this.presenter = presenter;

		if(occurrenceStatus == OccurrenceStatus.OPEN || 
				occurrenceStatus == OccurrenceStatus.RUNNING ||
				occurrenceStatus == OccurrenceStatus.TEMPORARY) {
			PositionBuffer buffer = PositionBuffer.loadFromFile();
			buffer.addObserver(this);
		}
	}

	@Override
	protected android.view.View.OnClickListener getClickListener() {
		return null;
	}

	@Override
	public View getIconView() {
		// The frame is inflated once and reused, so setFrameStyle and the map always work on the same
		// view.
		if(pointFrameView != null) {
			return pointFrameView;
		}

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pointFrameView = inflater.inflate(R.layout.shell_base_map_point_frame, null);

		// The photo comes from the first PersonProfile row in ascending order.
		PersonProfile profile = DatabaseHelper.findFirstAsc(context, PersonProfile.class, null, null);
		ImageView pictureView = (ImageView) pointFrameView.findViewById(R.id.shell_base_map_point_frame_picture);
		byte[] photo = profile.getPhoto();
		Bitmap bitmapPhoto = BitmapFactory.decodeByteArray(photo, 0, photo.length);
		pictureView.setImageBitmap(bitmapPhoto);

		// Set the click listener
		pointFrameView.setOnClickListener(new PointClickListener(this));

		return pointFrameView;
	}

	@Override
	public void setFrameStyle(int newState) {
		int frame = R.drawable.bg_photo_map;
		// Inflates the frame first if the map has not asked for the icon yet.
		if(pointFrameView == null) {
			pointFrameView = getIconView();
		}

		ImageView frameImageView = (ImageView) pointFrameView.findViewById(R.id.shell_base_map_point_frame_frame);

		// Only state 1 selects the red frame; any other state keeps the default.
		switch(newState) {
		case 1:
			frame = R.drawable.bg_photo_map_red;
			break;
		}

		frameImageView.setImageResource(frame);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		if(data instanceof Position) {
			long now = System.currentTimeMillis();
			// lastUpdateMillis starts at 0, so the first position passes. For example, after an
			// update handled at t, one at t+5 s is skipped and one at t+11 s is handled.
			if(now - lastUpdateMillis > updateIntervalMillis) {	
				lastUpdateMillis = now;
					
				Position newLocation = (Position) data;
				
				Location old = new Location("");
				Location current = new Location("");
				Position2 curPos2 = presenter.getPosition();
				// Without a stored position, old keeps Location's default 0,0 coordinates, and the
				// distance is measured from there.
				if(curPos2 != null) {
					old.setLatitude(curPos2.getLatitude());
					old.setLongitude(curPos2.getLongitude());
				}
				current.setLatitude(newLocation.getLatitude());
				current.setLongitude(newLocation.getLongitude());
	
				// For example, 60 m and then 50 m sum to 110 m, which passes the 100 m threshold,
				// so the position is stored and the sum resets.
				distanceTravelled += (old == null ? 0f : old.distanceTo(current));

				Position2 newPosition2 = newLocation.toReport();
				
				if(old == null || 
						LastLocationStore.needsUpdate(context) ||
						distanceTravelled > DISTANCE_THRESHOLD_METERS) {
					LastLocationStore.store(context, newPosition2);
					distanceTravelled = 0;
				}
	
				// The stakeholder is reloaded by id before the new position is written, so the
				// save starts from the stored record.
				presenter = Stakeholder.findById(context, Stakeholder.class, presenter.getId());
				presenter.setPosition(newPosition2);
				presenter.markInvalid();
	
				presenter.save();
			}
		}
	}

	public void stopObserving() {
		PositionBuffer buffer = PositionBuffer.loadFromFile();
		buffer.deleteObserver(this);
	}
}
