/*
 * Plain stand-in for the old Google Maps add-on (com.google.android.maps), which no package
 * registry serves. It keeps only the members this app calls and draws no map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * A view group that holds a centre, a zoom level and a list of overlays, and places its child
 * views at their points (Web Mercator, 256-pixel world at zoom 0). It draws no tiles; dragging
 * pans the centre when no overlay takes the touch.
 */
public class MapView extends ViewGroup {
	/**
	 * The maximum is fixed at 21 in this stub, whereas the Google Maps add-on's maximum zoom level
	 * depends on the point at the map's centre.
	 */
	static final int MAX_ZOOM = 21;

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 1;
	private boolean satellite;
	private boolean builtInZoomControls;
	private ZoomButtonsController zoomButtonsController;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private float lastTouchX;
	private float lastTouchY;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double world = worldSize(zoomLevel);
			out.x = (int) Math.round(toWorldX(in.getLongitudeE6(), world)
					- toWorldX(center.getLongitudeE6(), world) + getWidth() / 2.0);
			out.y = (int) Math.round(toWorldY(in.getLatitudeE6(), world)
					- toWorldY(center.getLatitudeE6(), world) + getHeight() / 2.0);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double world = worldSize(zoomLevel);
			double wx = toWorldX(center.getLongitudeE6(), world) + x - getWidth() / 2.0;
			double wy = toWorldY(center.getLatitudeE6(), world) + y - getHeight() / 2.0;
			double lon = wx / world * 360.0 - 180.0;
			double n = Math.PI - 2.0 * Math.PI * wy / world;
			double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(wrapLongitude(lon) * 1E6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	static double worldSize(int zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	static double toWorldX(int longitudeE6, double world) {
		return (longitudeE6 / 1E6 + 180.0) / 360.0 * world;
	}

	static double toWorldY(int latitudeE6, double world) {
		double lat = Math.max(-85.05112878, Math.min(85.05112878, latitudeE6 / 1E6));
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}

	private static double wrapLongitude(double lon) {
		while (lon < -180.0) lon += 360.0;
		while (lon > 180.0) lon -= 360.0;
		return lon;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	void setCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			requestLayout();
			invalidate();
		}
	}

	int setZoom(int level) {
		zoomLevel = Math.max(1, Math.min(MAX_ZOOM, level));
		requestLayout();
		invalidate();
		return zoomLevel;
	}

	public void setSatellite(boolean on) {
		// Only the flag is kept; the add-on would switch the map to satellite imagery, but nothing
		// changes on screen here.
		satellite = on;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
		if (!on && zoomButtonsController != null) {
			zoomButtonsController.setVisible(false);
		}
	}

	public ZoomButtonsController getZoomButtonsController() {
		if (zoomButtonsController == null) {
			// The zoom buttons' popup window is not drawn here: the controller only keeps its
			// visibility and a plain ZoomControls.
			zoomButtonsController = new ZoomButtonsController(this) {
				private boolean shown;
				private ZoomControls controls;

				@Override
				public void setVisible(boolean visible) {
					shown = visible;
				}

				@Override
				public boolean isVisible() {
					return shown;
				}

				@Override
				public ViewGroup getZoomControls() {
					if (controls == null) {
						controls = new ZoomControls(getContext());
					}
					return controls;
				}
			};
			zoomButtonsController.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
				public void onVisibilityChanged(boolean visible) {
				}

				public void onZoom(boolean zoomIn) {
					setZoom(zoomLevel + (zoomIn ? 1 : -1));
				}
			});
		}
		return zoomButtonsController;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> copy = new ArrayList<Overlay>(overlays);
		for (int i = copy.size() - 1; i >= 0; i--) {
			if (copy.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			if (builtInZoomControls) {
				getZoomButtonsController().setVisible(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			GeoPoint moved = projection.fromPixels(
					(int) (getWidth() / 2 - (event.getX() - lastTouchX)),
					(int) (getHeight() / 2 - (event.getY() - lastTouchY)));
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			setCenter(moved);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int x = 0;
			int y = 0;
			int alignment = LayoutParams.TOP_LEFT;
			if (lp instanceof LayoutParams) {
				LayoutParams mlp = (LayoutParams) lp;
				alignment = mlp.alignment;
				if (mlp.mode == LayoutParams.MODE_MAP && mlp.point != null) {
					projection.toPixels(mlp.point, p);
					x = p.x;
					y = p.y;
				} else {
					x = mlp.x;
					y = mlp.y;
				}
			}
			int hg = alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vg = alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (hg == Gravity.CENTER_HORIZONTAL) x -= w / 2;
			else if (hg == Gravity.RIGHT) x -= w;
			if (vg == Gravity.CENTER_VERTICAL) y -= h / 2;
			else if (vg == Gravity.BOTTOM) y -= h;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, center,
				LayoutParams.TOP_LEFT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Places a child either at a map point (MODE_MAP) or at view pixels x, y (MODE_VIEW); the
	 * alignment (Gravity bits) says which part of the child sits there.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode = MODE_VIEW;
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment = TOP_LEFT;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.mode = MODE_MAP;
			this.point = point;
			this.alignment = alignment;
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
