/*
 * Plain stand-in for the old Google Maps add-on (com.google.android.maps), which no package
 * registry serves. It keeps only the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between points on the map and pixels of the map view.
 */
public interface Projection {
	/**
	 * Pixel position of in on the map view; written into out when out is not null.
	 */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
