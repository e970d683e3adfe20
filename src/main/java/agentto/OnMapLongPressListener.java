package agentto;

import com.google.android.maps.GeoPoint;

/**
 * Interface for map items that need to respond 
 * to longpress events on the map
 */
public interface OnMapLongPressListener {
	/**
	 * Receives information regarding the long press; the screen coordinates and
	 * the corresponding location on the map
	 */
	public void onLongPress(int x, int y, GeoPoint location);
}
