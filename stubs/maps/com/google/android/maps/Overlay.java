/*
 * Plain stand-in for the old Google Maps add-on (com.google.android.maps), which no package
 * registry serves. It keeps only the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Something drawn over the map. The map view draws its overlays in list order, first with
 * shadow true and then false, and offers them touch events from the last to the first.
 */
public abstract class Overlay {
	public Overlay() {
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Returns true when the overlay handled the event, which then goes no further.
	 */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
