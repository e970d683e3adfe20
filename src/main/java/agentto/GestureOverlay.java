/*
 * Passes every touch the map gives this overlay to a GestureDetector that reports back to the
 * overlay itself. The overlay then relays each gesture to an optional delegate, set at
 * construction or through setListener. With no delegate the callbacks do nothing, and those with a
 * result return false. The overlay's touch result is whatever the detector returns, so a touch
 * counts as handled only when a relayed callback says so.
 */
package agentto;

import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Overlay that detects gestures on the map
 * and forwards them to a listener
 */
public class GestureOverlay extends Overlay implements GestureDetector.OnGestureListener {
	final BaseMapActivity mapActivity;
	private GestureDetector.OnGestureListener listener;
	private GestureDetector detector;

	public GestureOverlay(BaseMapActivity mapActivity) {
		super();
		// The detector always reports to this overlay and never to the delegate, so the delegate
		// can be swapped at any time without building a new detector.
		this.detector = new GestureDetector(this);
		this.mapActivity = mapActivity;
	}

	public GestureOverlay(BaseMapActivity mapActivity, GestureDetector.OnGestureListener listener) {
		this(mapActivity);
		this.setListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return this.detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		if (this.listener != null) {
			return this.listener.onDown(e);
		} else {
			return false;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (this.listener != null) {
			return this.listener.onFling(e1, e2, velocityX, velocityY);
		} else {
			return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (this.listener != null) {
			this.listener.onLongPress(e);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (this.listener != null) {
			this.listener.onScroll(e1, e2, distanceX, distanceY);
		}
		// The delegate's result is dropped here and in onSingleTapUp, so scrolls and taps never
		// mark the touch as handled.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		if (this.listener != null) {
			this.listener.onShowPress(e);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (this.listener != null) {
			this.listener.onSingleTapUp(e);
		}
		return false;
	}

	public boolean isLongpressEnabled() {
		return this.detector.isLongpressEnabled();
	}

	public void setLongpressEnabled(boolean isLongpressEnabled) {
		this.detector.setIsLongpressEnabled(isLongpressEnabled);
	}

	public GestureDetector.OnGestureListener getListener() {
		return this.listener;
	}

	public void setListener(GestureDetector.OnGestureListener listener) {
		this.listener = listener;
	}
}
