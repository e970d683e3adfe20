package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Objects;

/**
 * Base class to be implemented for all objects
 * that are displayed on the device map
 */
public abstract class MapPointItem {
	OnPointDragListener pointListener;
	public ViewGroup itemView;

	protected boolean detailVisible = false;
	protected boolean draggable = false;
	protected AccuracyOverlay overlay;

	public int gravity;
	
	private BaseMapActivity mapActivity;
	
	/**
	 * Builds the item view from the point layout. Must run before the other methods, which rely on
	 * itemView, overlay and mapActivity. A null detailView leaves the detail container unchanged.
	 */
	public void init(View iconView, View detailView, BaseMapActivity mapActivity) {
		this.mapActivity = mapActivity;
		
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) this.mapActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shell_control_explorer_base_map_point, null);

		FrameLayout iconContainer = (FrameLayout) layout.findViewById(R.id.shell_control_explorer_map_item_point);
		iconContainer.addView(iconView);

		if (detailView != null) {
			FrameLayout detailContainer = (FrameLayout) layout.findViewById(R.id.shell_control_explorer_map_point_detail_container);
			detailContainer.addView(detailView);
			detailContainer.setVisibility(View.VISIBLE);

			this.detailVisible = true;
		}
		
		this.overlay = new AccuracyOverlay(Objects.requireNonNull(this.mapActivity));
		this.overlay.visible = true;
		
		this.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		this.itemView = layout;
		
		// Set the event listeners
		this.mapActivity.setListener(this.getLongPressListener());
		
		// itemView is inflated without a parent, so it has no layout params yet and this call
		// leaves position and overlay unchanged.
		this.updateOverlayPosition();
	}
	
	/**
	 * Retrieves the title for the point
	 */
	public abstract String getTitle();
	
	/**
	 * Retrieves the location of the point
	 */
	public abstract Position2 getLocation();
	
	/**
	 * Retrieves the view displayed for the point. This view can also be the selected
	 * version of the view (depends on the implementation)
	 */
	public abstract View getIconView();
	
	/**
	 * Retrieves the detail view for the point
	 */
	public abstract View getDetailView();
	
	protected abstract View.OnClickListener getClickListener();
	
	public OnMapLongPressListener getLongPressListener() {
		return null;
	}
	
	/**
	 * Updates the position of the overlay
	 * to reflect location changes
	 */
	public void updateOverlayPosition() {
		ViewGroup layout = this.itemView;
		// Params must be MapView.LayoutParams, which they are only once the view is on the map.
		MapView.LayoutParams layoutParams = (MapView.LayoutParams) layout.getLayoutParams();

		if (layoutParams != null) {
			Position2 location = this.getLocation();

			if (location != null) {
				// Move the point to the new location
				layoutParams.point = new GeoPoint((int) (location.getLatitude() * 1E6),
				        																	(int) (location.getLongitude() * 1E6));

				layout.setLayoutParams(layoutParams);

				// Update the accuracy circle overlay on the map
				MapView mapView = this.mapActivity.createMapView();

				// Make sure the overlay is always the same 
				// top layer before the view is drawn
				mapView.getOverlays().remove(this.overlay);
				// Removing before adding moves the overlay to the end of the list and keeps it
				// from being added twice.
				mapView.getOverlays().add(this.overlay);
				// The location's precision sets the circle radius.
				this.overlay.updateLocation(layoutParams.point, (float) location.getPrecision());
				mapView.invalidate();
			}
		}
	}
	
	/**
	 * Updates the visibility of the accuracy overlay
	 */
	public void setOverlayVisible(boolean visible) {
		// Needs init first; before that the overlay is null.
		this.overlay.visible = visible;

		// Update the accuracy circle overlay on the map
		MapView mapView = this.mapActivity.createMapView();

		// Make sure the overlay is always the same 
		// top layer before the view is drawn
		mapView.getOverlays().remove(this.overlay);
		mapView.getOverlays().add(this.overlay);
		mapView.invalidate();
	}
	
	/**
	 * Retrieves the selected view version of the
	 * icon being displayed on the view
	 */
	public View getSelectedView() {
		return null;
	}
	
	/**
	 * Shows the selected version of the icon,
	 * or the normal icon
	 */
	public void setSelected(boolean selected) {
		ViewGroup layout = this.itemView;
		
		View selectedView = this.getSelectedView();
		ViewGroup iconView = (ViewGroup) layout.findViewById(R.id.shell_control_explorer_map_item_point);

		if (selectedView != null && selected) {
			// Replace with the selected view
			iconView.removeAllViews();
			iconView.addView(selectedView);
		} else {
			// Replace with the unselected view
			iconView.removeAllViews();
			iconView.addView(this.getIconView());
		}
	}
	
	/**
	 * Only stores the gravity and redraws; the view's layout params are not changed here.
	 */
	public void setGravity(int gravity) {
		MapView mapView = this.mapActivity.createMapView();
		this.gravity = gravity;
		mapView.invalidate();
	}

	/**
	 * Updates the visibility of the detail
	 * view
	 */
	public void setDetailVisible(boolean visible) {
		this.detailVisible = visible;

		if (this.itemView != null) {
			View detailContainer = this.itemView.findViewById(R.id.shell_control_explorer_map_point_detail_container);

			if (detailContainer != null) {
				// Hidden uses INVISIBLE, so the detail keeps its space in the layout.
				detailContainer.setVisibility(this.detailVisible ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public void setPointListener(OnPointDragListener pointListener) {
		this.pointListener = pointListener;
	}
	
	public boolean isDetailVisible() {
		return this.detailVisible;
	}
	
	public boolean isOverlayVisible() {
		// Reports false before init has created the overlay.
		return this.overlay != null ? this.overlay.visible : false;
	}
	
	/**
	 * Refreshes this item on the map
	 */
	public void addToMap() {
		this.mapActivity.refreshItem(this);
	}
	
	/**
	 * Centers the map on the given point
	 */
	public void moveTo(GeoPoint point) {
		this.mapActivity.centerOn(point);
	}

	/**
	 * Toggles the detail view for the point
	 */
	public void toggleDetail() {
		// Opening the detail first resets the activity's items; closing does not. Detail and
		// overlay then share the new visibility.
		boolean visible = !this.detailVisible;
		
		if (visible) {
			this.mapActivity.resetItems();
		}
		
		this.setDetailVisible(visible);
		this.setOverlayVisible(visible);
		this.addToMap();
	}
}
