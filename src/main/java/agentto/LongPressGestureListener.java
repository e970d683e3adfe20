/*
 * Acts on long presses only. The press position is turned into a map location through the map
 * view's projection and passed, with the pixel coordinates, to the long-press listener held by the
 * map activity. Every other callback does nothing, and those with a result return false.
 */
package agentto;

import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

public class LongPressGestureListener implements GestureDetector.OnGestureListener {
	final BaseMapActivity mapActivity;

	public LongPressGestureListener(BaseMapActivity mapActivity) {
		super();
		this.mapActivity = mapActivity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Without a listener on the activity the press is dropped; MapPointItem.init sets it from
		// getLongPressListener, whose default is null.
		if (BaseMapActivity.getListener(this.mapActivity) != null) {
			// Coordinates are truncated to whole pixels before projecting, and the same values go
			// to the listener.
			GeoPoint geopoint = BaseMapActivity.getMapView(this.mapActivity).getProjection().fromPixels((int) e.getX(), (int) e.getY());
			BaseMapActivity.getListener(this.mapActivity).onLongPress((int) e.getX(), (int) e.getY(), geopoint);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
