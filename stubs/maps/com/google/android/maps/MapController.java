/*
 * Plain stand-in for the old Google Maps add-on (com.google.android.maps), which no package
 * registry serves. It keeps only the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

/**
 * Moves and zooms its MapView. Moves take effect at once (there is no animation).
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Sets the zoom level (clamped to 1..MapView.MAX_ZOOM) and returns the level now in use.
	 */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	public boolean zoomOut() {
		int before = mapView.getZoomLevel();
		return setZoom(before - 1) != before;
	}

	/**
	 * Picks the largest zoom level at which the spans (in microdegrees) around the current centre
	 * fit in the view. The centre is not changed.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int width = mapView.getWidth();
		int height = mapView.getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		GeoPoint c = mapView.getMapCenter();
		int zoom = MapView.MAX_ZOOM;
		while (zoom > 1) {
			double world = MapView.worldSize(zoom);
			double w = MapView.toWorldX(c.getLongitudeE6() + lonSpanE6 / 2, world)
					- MapView.toWorldX(c.getLongitudeE6() - lonSpanE6 / 2, world);
			double h = MapView.toWorldY(c.getLatitudeE6() - latSpanE6 / 2, world)
					- MapView.toWorldY(c.getLatitudeE6() + latSpanE6 / 2, world);
			if (Math.abs(w) <= width && Math.abs(h) <= height) {
				break;
			}
			zoom--;
		}
		setZoom(zoom);
	}

	/**
	 * Moves are immediate, so there is never an animation to stop.
	 */
	public void stopAnimation(boolean jumpToFinish) {
	}
}
