/*
 * Hosts a map view supplied by the subclass through createMapView and keeps named MapPointItem
 * entries in the items map, each drawn as a child view pinned to a geographic point. addItems
 * registers items and places their views through addItemView, while removal, refresh, reset and
 * zoomToFitItems work on that map and on the map view's children. onResume fetches the map view
 * again, reports the current connectivity through onConnected or onDisconnected and registers a
 * receiver for later changes, which onPause unregisters. onDestroy detaches the view tree and uses
 * reflection to clear fields and a tile cache inside the map library.
 */
package agentto.application.shell.control.explorer.deviceLayoutState;

import agentto.AlertDialogBuilder;
import agentto.Logger;
import agentto.MapDragListener;
import agentto.MapPointItem;
import agentto.LocationSettingsClickListener;
import agentto.LongPressGestureListener;
import agentto.CancelClickListener6;
import agentto.NetworkStateReceiver;
import agentto.GestureOverlay;
import agentto.OnMapLongPressListener;
import agentto.Position2;
import agentto.application.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class BaseMapActivity extends AgenttoMapActivity {
	// Properties
	private MapView mapView;
	/**
	 * Keyed by item title, so titles must be unique: a second item with the same title replaces
	 * the first.
	 */
	private HashMap items;
	/**
	 * Set in onCreate and cleared in onWindowFocusChanged after the first zoom adjustment
	 * succeeds.
	 */
	private boolean pendingZoom = false;
	private BroadcastReceiver connectivityReceiver;
	/**
	 * Stored by setListener and read through the static getListener.
	 */
	private OnMapLongPressListener listener;
	private static final String TAG = "BaseMapActivity";
	
	/**
	 * Returns the map view shown by this activity.
	 */
	public abstract MapView createMapView();
	
	/**
	 * One touch listener is shared by every item view added in addItems.
	 */
	View.OnTouchListener touchListener = new MapDragListener(this);
	GestureDetector.OnGestureListener gestureListener = new LongPressGestureListener(this);
	
	// Methods
	@Override
	protected void onCreate(Bundle bundle) {
		// The item map is created before super.onCreate, so it is already non-null if the
		// superclass calls back into item methods during creation.
		items = new HashMap();
		super.onCreate(bundle);
		
		Logger.warn("MIGRATION PROFILING", "BaseMapActivity ----- OnCreate");
		
		// The view is only created here if not yet set; onResume replaces it with a fresh
		// createMapView result on every resume.
		if(mapView == null) {
			mapView = createMapView();
		}
		
		mapView.getOverlays().add(new GestureOverlay(this, gestureListener));
		mapView.setSatellite(false);
		
		// Requests one zoom adjustment the first time the window gains focus.
		pendingZoom = true;
	}
	
	/**
	 * Returns the map item with the given name
	 */
	public MapPointItem getItem(String name) {
		return (MapPointItem)items.get(name);
	}
	
	public HashMap getItemMap(){
		return items;
	}
	
	/**
	 * Adds map items to the map
	 */
	public void addItems(MapPointItem[] items) {
		// For each item: initialise it with its icon view, detail view and this activity, tag its
		// view with the title, store it, then place it on the map.
		for (int i = 0; i < items.length; i++) {
			// Initialize item
			MapPointItem item = items[i];
			item.init(item.getIconView(), item.getDetailView(), this);

			item.itemView.setOnTouchListener(touchListener);
			String name = item.getTitle();
			item.itemView.setTag(name);
			// put returns the item previously stored under this title. Its view is taken off the
			// map so it is not left behind; adding two items titled "A" leaves only the second in
			// the map and on screen.
			MapPointItem previous = (MapPointItem)this.items.put(name, item);
			if (previous != null) {
				mapView.removeView(previous.itemView);
			}
			// addItemView places nothing when the item has no location, so such an item is kept in
			// items but not shown.
			addItemView(item);

			// Update overlay position
			item.updateOverlayPosition();
		}
	}

	/**
	 * Removes a map item from the map
	 */
	public void removeItem(String name) {
		// Unknown names are ignored; invalidate forces a redraw after the view is removed.
		MapPointItem itemToRemove = (MapPointItem)items.get(name);

		if (itemToRemove != null) {
			if(mapView == null) {
				mapView = createMapView();
			}
			mapView.removeView(itemToRemove.itemView);
			items.remove(name);
			mapView.invalidate();
		}
	}
	
	/**
	 * Removes an array of items from the map
	 */
	public void removeItems(String[] names) {
		// A null array is ignored and names not in the map are skipped; unlike removeItem, this
		// does not invalidate the map view.
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				MapPointItem itemToRemove = (MapPointItem)items.get(names[i]);
				if (itemToRemove != null) {
					mapView.removeView(itemToRemove.itemView);
					items.remove(names[i]);
				}
			}
		}
	}
	
	/**
	 * Removes all map items
	 */
	protected void clearItems() {
		if(items != null){
			// Keys are copied to an array first because removeItems deletes entries from the map,
			// and removing while iterating the live key set would throw
			// ConcurrentModificationException.
			String[] names = (String[])items.keySet().toArray(new String[] {});
			if (names != null) {
				removeItems(names);
			}
		}
	}
	
	public void onClick(View view){
		//Do anything on click of a draggable map item
	}
	
	
	@Override
	protected void onResume() {
		// Zoom controls are enabled on the view obtained for this resume.
		mapView = createMapView();
		mapView.setBuiltInZoomControls(true);
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo inf = conMan.getActiveNetworkInfo();
	    // No active network is treated the same as a network that is not connected.
	    boolean connected = inf != null && inf.isConnected();
		if(connected){
			onConnected();
		}
		else {
			onDisconnected();
		}
		
		// Register receiver to check for basic connectivity changes
		connectivityReceiver = new NetworkStateReceiver(this, null);
		registerReceiver(connectivityReceiver, 
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, null);
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Guards against pausing before onResume has ever registered a receiver.
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}

		super.onPause();
	}
    
    @Override
    protected void onDestroy() {
        // Cleanup runs after super.onDestroy in a try that discards any exception. Views are
        // detached first, then library fields and the tile cache are cleared, and a garbage
        // collection is requested.
        super.onDestroy();
        try {
        	unbindViews(mapView);
        	clearMapFields();
        	clearMapCache();
        	System.gc();
        } catch (Exception e) {
        }
    }
    
    /**
     * Depth first: each child is unbound before its parent group removes all its views. Clearing a
     * background drawable's callback drops the drawable's reference back to the view.
     */
    private void unbindViews(View view) { 	 	
 		Logger.debug(TAG, "MapView not necessary anymore, unbinding the views");
 		if(view.getBackground() != null)
 			view.getBackground().setCallback(null); 
 		if (view instanceof ViewGroup) { 
 			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) { 
 				unbindViews(((ViewGroup) view).getChildAt(i)); 
 			} 
 			((ViewGroup) view).removeAllViews(); 
 		}
 	}
 	
    private void clearMapCache() {
    	// Try to erase the tile cache
        try {
        	// Reads a static array field of the map library's tile class by reflection; get(null)
        	// works because the field is static. Each slot is set to null while the array itself
        	// is kept, and any failure, such as the class or field being absent, is only logged.
        	Field cacheField = Class.forName("com.google.googlenav.map.Tile").getDeclaredField("tileObjectCache");
        	cacheField.setAccessible(true);
        	Object[] tiles = (Object[])cacheField.get(null);
        	for(int i=0; i<tiles.length; i++)
        		tiles[i] = null;
        } catch(Exception e) {
        	Logger.error(TAG, "Couldn't clear map activity cache", e);
        }
    }
    
    private void clearMapFields() {
		
		try {
			// Follows a chain of private fields from this activity's MapActivity field mMap
			// through mapService, flashService and store, stopping at the first null link. mMap is
			// cleared on this activity and the store's context field is set to null; any
			// reflection failure is logged.
			Field mapField = MapActivity.class.getDeclaredField("mMap");
			AccessibleObject.setAccessible(new AccessibleObject[] { mapField }, true);
			Object map = mapField.get(this);
			mapField.set(this, null);
			if(map != null) {
				Field mapServiceField = map.getClass().getDeclaredField("mapService");
				mapServiceField.setAccessible(true);
				Object mapService = mapServiceField.get(map);
				if(mapService != null) {
					Field flashServiceField = mapService.getClass().getDeclaredField("flashService");
					flashServiceField.setAccessible(true);
					Object flashService = flashServiceField.get(mapService);
					if(flashService != null) {
						Field storeField = flashService.getClass().getDeclaredField("store");
						storeField.setAccessible(true);
						Object store = storeField.get(flashService);
						if(store != null) {
							Field contextField = store.getClass().getDeclaredField("context");
							contextField.setAccessible(true);
							contextField.set(store, null);
						}
					}
				}
			}
		} catch(Exception e) {
			Logger.error(TAG, "Couldn't clear map member fields", e);
		}
    }
    
    /**
	 * Adds the view contained in the item map object to the map on the exact location
	 */
	private void addItemView(MapPointItem item) {
		// Use display height for bottom centered map item
		Display display = getWindowManager().getDefaultDisplay();
		// Get Gravity
		int gravity = item.gravity;
		// Bottom-centred items get the full display height as their layout height; every other
		// gravity wraps its content.
		int displayHeight = (gravity == MapView.LayoutParams.BOTTOM_CENTER ? display.getHeight() : MapView.LayoutParams.WRAP_CONTENT);

		// Get Position
		Position2 location = item.getLocation();
		// GeoPoint takes microdegrees, so a latitude of 12.345678 degrees becomes 12345678; the
		// cast truncates any further decimals.
		if(location != null) {
			// Create Google Map Point
	        GeoPoint point = 
	        	new GeoPoint((int) (location.getLatitude() * 1e6),  
	        				 (int) (location.getLongitude() * 1e6));
	        
			ViewGroup itemView = item.itemView;
			MapView.LayoutParams params = 
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, displayHeight, point, gravity);
			mapView.addView(itemView, params);
			mapView.invalidate();
		}
	}
	
	/**
	 * Returns true if the provider gps is enabled on info.
	 * 
	 * @return true if gps is enabled.
	 */
	private final boolean isGpsEnabled() {
		// Asks the LocationManager whether the GPS provider is enabled.
		final String key = Context.LOCATION_SERVICE;
		final LocationManager manager = (LocationManager) getSystemService(key);
		final String provider =
				LocationManager.GPS_PROVIDER;
		final boolean isEnabled = manager.isProviderEnabled(provider);

		return isEnabled;
	}
	
	/**
	 * Builds a dialog that takes the user to the configuration screens.
	 * 
	 * @param message The message to show.
	 */
	private final void showConfigDialog(int message){
		// The positive button goes through LocationSettingsClickListener and the negative button
		// through CancelClickListener6; the message argument is a string resource id.
		final AlertDialogBuilder builder = new AlertDialogBuilder(this);
		
		builder.setContentRes(message);
		builder.setTitleRes(R.string.agenttoServices_alert);
		
		builder.setPositiveButton(
				getResources().getString(R.string.shell_gotoconfig), 
				new LocationSettingsClickListener(this));
		
		builder.setNegativeButton(
				getResources().getString(R.string.shell_cancel), 
				new CancelClickListener6(this));
		builder.create().show();
	}
	
	/**
	 * Request the the gps be activated.
	 * 
	 * @param message  The message to display
	 */
	public final void requireGps(int message){
		// The dialog is shown only when GPS is off; otherwise this does nothing.
		if (!isGpsEnabled()){
			showConfigDialog(message);
		}
	}
	
	/**
	 * Returns the empty string when the name is unknown or the item has no location; otherwise the
	 * item's formatted address.
	 */
	public String getItemText(String name) {
		MapPointItem item = (MapPointItem)items.get(name);
		String label = "";
		
		if(item != null) {
			Position2 location = item.getLocation();
			if(location != null)
				label = location.getFormattedAddress(this, true);
		}
		
		return label;
	}
	
	private void animateTo2(GeoPoint point) {
		// A null point or map view is ignored, and any exception from the animation is discarded.
		try {
			if(point != null && mapView != null)
				mapView.getController().animateTo(point);
		} catch(Exception e) { }
	}
	
	public void centerOn(GeoPoint point) {
		animateTo2(point);
	}
	
	public void zoomToFitItems() {
		// Bounds come from the map view's children, not from the items map, so any child with
		// MapView layout params counts.
		int itemCount = mapView.getChildCount();
		// With exactly one child the map only centres on it, keeping the current zoom.
		if(itemCount == 1) {
			MapView.LayoutParams params = (MapView.LayoutParams)mapView.getChildAt(0).getLayoutParams();
			if(params != null) {
				animateTo2(params.point);
				return;
			}
		}

		// top and left start at the largest int and bottom and right at the smallest, so the first
		// point read replaces all four; top ends as the smallest latitude and bottom as the
		// largest.
		int top = Integer.MAX_VALUE;
		int bottom = Integer.MIN_VALUE;
		int right = Integer.MIN_VALUE;
		int left = Integer.MAX_VALUE;
		
		// Get all point X'es to calculate map bounds
		for(int i = 0; i < itemCount; i++) {
			try {
				MapView.LayoutParams params = (MapView.LayoutParams)mapView.getChildAt(i).getLayoutParams();
				if(params != null) {
					GeoPoint curPos = params.point;
					
					top = Math.min(curPos.getLatitudeE6(), top);
					left = Math.min(curPos.getLongitudeE6(), left);
					bottom = Math.max(curPos.getLatitudeE6(), bottom);
					right = Math.max(curPos.getLongitudeE6(), right);
				}
			} catch(Exception e) {
				// Items that fail are left out of the bounds
			}
		}
		
		// No point was read, so there are no bounds to fit
		if (top > bottom) {
			// Also covers zero children: the loop never runs, top stays above bottom, and nothing
			// is zoomed.
			return;
		}
		
		// Zoom the Map to fit all points
		// Span is 30% bigger than the bounds
		mapView.getController().zoomToSpan((int)((bottom - top) * 1.3), (int)((right - left) * 1.3));
		
		// Center the Map
		int centerLat = top + ((bottom - top) / 2);
		// Example: latitudes 10,000,000 and 20,000,000 and longitudes 5,000,000 and 7,000,000 give
		// a span of 13,000,000 by 2,600,000 and a centre of 15,000,000 minus 750, which is
		// 14,999,250, and 6,000,000.
		centerLat -= (int)(centerLat * 0.00005);
		int centerLng = left + ((right - left) / 2);
		GeoPoint mapCenter = new GeoPoint(centerLat, centerLng);
		animateTo2(mapCenter);
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		// Zoom once, the first time the window gets focus after creation
		if(hasFocus && pendingZoom) {
			try {
				// Above zoom level 3 the map zooms out one step; at 3 or below it is set to level
				// 2. The flag is cleared only if this succeeds, so after an exception the
				// adjustment is tried again at the next focus gain.
				if(getZoomLevel() > 3)
					mapView.getController().zoomOut();
				else
					setZoomLevel(2);
				
				pendingZoom = false;
			} catch(Exception e) { }
		}
	}
	
	/**
	 * This getter and the ones below create the map view on demand when it has not been obtained
	 * yet.
	 */
	public int getZoomLevel() {
		if(mapView == null)
			mapView = createMapView();
		return mapView.getZoomLevel();
	}
	
	public void setZoomLevel(int zoomLevel) {
		if(mapView == null)
			mapView = createMapView();
		mapView.getController().setZoom(zoomLevel);
	}
	
	public void toggleSatellite() {
		if(mapView == null)
			mapView = createMapView();
		mapView.setSatellite(!mapView.isSatellite());
		mapView.invalidate();
	}
	
	public void scrollBy(int x, int y) {
		if(mapView == null)
			mapView = createMapView();
		// Stops any running animation, jumping to its end, so the offset is measured from where
		// the map settles.
		mapView.getController().stopAnimation(true);
		Point point = new Point();
		GeoPoint mapCenter = mapView.getMapCenter();
		Projection p = mapView.getProjection();
		// Converts the centre to screen pixels, shifts it by x and y, and converts back; x = 100
		// moves the centre 100 pixels to the right.
		p.toPixels(mapCenter, point);
		point.x += x;
		point.y += y;
		mapCenter = p.fromPixels(point.x, point.y);
		animateTo2(mapCenter);
	}
	
	public void refreshItem(MapPointItem item) {
		if(mapView == null)
			mapView = createMapView();
		// Removing and re-adding the view applies the item's current location and gravity; the
		// items map itself is not touched.
		mapView.removeView(item.itemView);
		addItemView(item);
	}

	/**
	 * Hides the detail and overlay of all items
	 */
	public void resetItems() {
		// Hides the detail and overlay of each stored item, skipping null entries.
		if(items != null) {
			Set keys = items.keySet();
			Iterator iterator = keys.iterator();
			
			while(iterator.hasNext()) {
				String key = (String)iterator.next();
				MapPointItem item = (MapPointItem)items.get(key);
	            // safety check
	    		if (item != null) {
		            item.setDetailVisible(false);
		            item.setOverlayVisible(false);
	    		}
			}			
		}
	}
	
	/**
	 * Stores the listener for long press events on the map
	 */
	public void setListener(OnMapLongPressListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Static accessors give other classes access to the private item map, map view and listener.
	 */
	public static HashMap getItems(BaseMapActivity v){
		return v.items;
	}
	
	public static MapView getMapView(BaseMapActivity v){
		return v.mapView;
	}

	public MapView getMapView(){
		return mapView;
	}
	
	public static OnMapLongPressListener getListener(BaseMapActivity v){
		return v.listener;
	}
}
