package agentto;

import android.view.View;

import com.google.android.maps.GeoPoint;

/**
 * Interface for receiving drag events of a map point
 */
public interface OnPointDragListener {
	/**
	 * Called once when a drag passes the threshold, with the point's starting location.
	 */
	public void onPointMoved(View pointView, GeoPoint location);

	/**
	 * Called on release with the location the point was dropped at.
	 */
	public void onPointDropped(View pointView, GeoPoint location);
}
