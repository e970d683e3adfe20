/*
 * Plain stand-in for the old Google Maps add-on (com.google.android.maps), which no package
 * registry serves. It keeps only the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * An activity that shows a MapView.
 */
public abstract class MapActivity extends Activity {
	/**
	 * Whether the activity shows route information.
	 */
	protected abstract boolean isRouteDisplayed();
}
