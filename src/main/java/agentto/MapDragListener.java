/*
 * Lets a map point view be dragged over the map, or clicked when the touch moves too little.
 * ACTION_DOWN checks that the touch hit a visible child and records the start. Moves past
 * DRAG_THRESHOLD shift the view in pixels. ACTION_UP turns its pixel position into a map location
 * or fires the click, and ACTION_CANCEL puts a dragged view back. Items are looked up by the
 * view's tag.
 */
package agentto;

import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class MapDragListener implements View.OnTouchListener {
	final BaseMapActivity mapActivity;

	private GeoPoint startPoint;
	private int halfWidth;
	private int offsetY;
	private int moveCount;
	private MapView.LayoutParams params;
	/**
	 * -1 means no decision yet, 1 means the down hit a visible child, and 0 means it missed all of
	 * them.
	 */
	private int dragState;
	private final static int DRAG_THRESHOLD = 3;

	public MapDragListener(BaseMapActivity mapActivity) {
		super();
		this.mapActivity = mapActivity;
		this.dragState = -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumedEvent = true;
		
		// After a missed down, the next event is returned unhandled and the state goes back to -1,
		// so only the event after that is examined again.
		if (dragState == 0) {
			dragState = -1;
			consumedEvent = false;
		} else {
			ZoomButtonsController zoomController = mapActivity.createMapView().getZoomButtonsController();
			zoomController.setVisible(true);

			Logger.debug("Drag", "Action " + event.getAction());
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ViewGroup container = (ViewGroup) v;
					Rect touchRect = new Rect();

					// Check whether the touch hits a visible child
					for (int i = 0; i < container.getChildCount(); i++) {
						ViewGroup child = (ViewGroup) container.getChildAt(i);
						if (child.getVisibility() == View.VISIBLE) {
							// Child bounds are relative to the container, like the event
							// coordinates. If no child is visible the state stays -1 and the touch
							// is still kept.
							touchRect.left = child.getLeft();
							touchRect.right = touchRect.left + child.getWidth();

							touchRect.top = child.getTop();
							touchRect.bottom = touchRect.top + child.getHeight();

							// Once a visible child was hit, keep the touch
							if (dragState == 1 || touchRect.contains((int) event.getX(), (int) event.getY())) {
								dragState = 1;
							} else {
								dragState = 0;
							}
						}
					}

					// Consume the touch only when it hit a visible child
					if (dragState != 0) {
						params = (MapView.LayoutParams) v.getLayoutParams();

						if (params != null) {
							float scale = mapActivity.getResources().getDisplayMetrics().density;
							int viewWidth = v.getMeasuredWidth();
							int viewHeight = v.getMeasuredHeight();
							startPoint = (GeoPoint) params.point;
							moveCount = 0;
							halfWidth = viewWidth / 2;
							// With a 100 px tall view at density 2 this is 100 + 80 = 180 pixels.
							offsetY = (int) (viewHeight + (40 * scale));
							Logger.debug("Drag", "Action down , x: " + event.getX() + ", y: " + event.getY());
						}
					} else {
						consumedEvent = false;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					String tag = (String) v.getTag();
					MapPointItem item = (MapPointItem) BaseMapActivity.getItems(this.mapActivity).get(tag);
					
					if (item.draggable && moveCount >= DRAG_THRESHOLD) {
						// True on exactly one move per drag, the first one that repositions the
						// view.
						if (moveCount == DRAG_THRESHOLD) {
							// Notify that the drag has started at the start point
							if (item.pointListener != null) {
								item.pointListener.onPointMoved(v, startPoint);
							}

							item.setSelected(true);
							Logger.debug("Drag", "Action move (IN THRESHOLD), x: " + event.getX() + ", y: " + event.getY());
						}

						if (params != null) {
							Logger.debug("Drag", "Action move (DRAGGIN), x: " + event.getX() + ", y: " + event.getY());
							Logger.info("Drag", "INITIAL PARAMS, x: " + params.x + ", y: " + params.y);
							params.mode = MapView.LayoutParams.MODE_VIEW;

							halfWidth = v.getMeasuredWidth() / 2;
							// Event coordinates are relative to the view, so each move shifts it
							// by the finger's offset from the anchor: a width of 60 and a touch at
							// x 50 add 20 to x.
							params.x += (int) event.getX() - halfWidth;
							params.y += (int) event.getY() - offsetY;
							
							v.setLayoutParams(params);
						}
					}
					moveCount++;
					break;

				case MotionEvent.ACTION_CANCEL:
					// Put a dragged view back at its start point and reset the state
					if (params != null && moveCount > DRAG_THRESHOLD) {
						tag = (String) v.getTag();
						item = (MapPointItem) BaseMapActivity.getItems(this.mapActivity).get(tag);
						if (item.draggable) {
							item.setSelected(false);
							v.setLayoutParams(new MapView.LayoutParams(params.width, params.height, startPoint, params.alignment));
						}
					}
					this.dragState = -1;
					break;
				case MotionEvent.ACTION_OUTSIDE:
					//do nothing
					break;
				case MotionEvent.ACTION_UP:
					if (params != null) {
						tag = (String) v.getTag();
						item = (MapPointItem) BaseMapActivity.getItems(this.mapActivity).get(tag);
						
						if (item.draggable && moveCount > DRAG_THRESHOLD) {
							item.setSelected(false);
							moveCount = 0;
							// The new params use BOTTOM_CENTER, so the view's bottom center is
							// placed on the location taken from its final pixel position.
							GeoPoint geopoint = BaseMapActivity.getMapView(this.mapActivity).getProjection().fromPixels(params.x, params.y);
							v.setLayoutParams(new MapView.LayoutParams(params.width, params.height, geopoint, MapView.LayoutParams.BOTTOM_CENTER));

							String pointId = (String) v.getTag();

							if (item != null && item.pointListener != null) {
								item.pointListener.onPointDropped(v, geopoint);
							}

							Logger.debug("Drag", "Action up, x: " + event.getX() + ", y: " + event.getY());
						} else {
							// Trigger the click
							View.OnClickListener listener = item.getClickListener();
							
							// Reached by taps, by moves that stayed under the threshold and by any
							// touch on a non-draggable item.
							if (listener != null) {
								listener.onClick(v);
							}
						}
					}
					
					// Reset the state
					this.dragState = -1;
					break;
			}
		}
		
		return consumedEvent;
	}
}
