/*
 * A lock-screen control that holds two SlidingTab2 tabs, one on each edge, and turns a horizontal
 * drag of either one into a single onStateChanged report. A press is claimed in
 * onInterceptTouchEvent only when it lands on a tab icon. onTouchEvent then moves that tab with
 * the finger and slides the other tab out. Crossing the threshold fires the listener once and
 * starts the exit animation, and the flag set there turns away new presses until the animation
 * listener puts both tabs back. Lifting the finger before the threshold returns both tabs to their
 * edges without firing.
 */
package agentto.application.shell.control.explorer.lockScreen;

import agentto.OnSlideListener;
import agentto.SlidingTab2;
import agentto.SlidingTabAnimationListener;
import agentto.application.R;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The lock screen's two-tab slider. Dragging the left tab past two thirds of the width reports
 * onStateChanged(this, 1); dragging the right tab past the first third reports
 * onStateChanged(this, 2). The other tab slides away while one is dragged.
 */
public class SlidingTab extends ViewGroup {
	public static final int LEFT_HANDLE = 1;
	public static final int RIGHT_HANDLE = 2;

	/**
	 * The same fraction serves both sides, mirrored: on a 480-pixel-wide view the left tab fires
	 * once the finger passes x = 320, and the right tab fires once it goes below x = 160.
	 */
	private static final float THRESHOLD = 2.0f / 3.0f;

	private final SlidingTab2 leftSlider;
	private final SlidingTab2 rightSlider;
	/**
	 * The tab under the finger and its partner, set on a claimed press and cleared to null on
	 * release or cancel.
	 */
	private SlidingTab2 currentSlider;
	private SlidingTab2 otherSlider;

	private OnSlideListener listener;
	/**
	 * True from a claimed press until release, cancel or trigger; while it is false, onTouchEvent
	 * hands events to the ViewGroup default.
	 */
	private boolean tracking;
	/**
	 * Makes sure one drag fires the listener at most once.
	 */
	private boolean triggered;
	/**
	 * While true, new presses are refused, so a tab cannot be grabbed in the middle of its exit
	 * animation.
	 */
	private boolean animating;
	private float lastX;
	/**
	 * One rectangle is reused for both hit tests, so touches do not allocate.
	 */
	private final Rect tmpRect = new Rect();

	private final Animation.AnimationListener animationDoneListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		// Puts both tabs back at their edges without animation and then accepts presses again.
		public void onAnimationEnd(Animation animation) {
			resetView();
			animating = false;
		}
	};

	public SlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftSlider = new SlidingTab2(this, R.drawable.shell_jog_tab_left_generic,
				R.drawable.shell_jog_tab_bar_left_generic, R.drawable.shell_jog_tab_target_gray);
		rightSlider = new SlidingTab2(this, R.drawable.shell_jog_tab_right_generic,
				R.drawable.shell_jog_tab_bar_right_generic, R.drawable.shell_jog_tab_target_gray);
	}

	public void setOnTriggerListener(OnSlideListener listener) {
		this.listener = listener;
	}

	/**
	 * icon: the tab's image; target: the marker shown at the trigger point; bar: the label
	 * background; tab: the icon background.
	 */
	public void setLeftTabResources(int icon, int target, int bar, int tab) {
		setTabResources(leftSlider, icon, target, bar, tab);
	}

	public void setRightTabResources(int icon, int target, int bar, int tab) {
		setTabResources(rightSlider, icon, target, bar, tab);
	}

	private void setTabResources(SlidingTab2 slider, int icon, int target, int bar, int tab) {
		slider.setIconResource(icon);
		slider.setMarkerResource(target);
		slider.setLabelBackground(bar);
		slider.setIconBackground(tab);
		slider.refreshState();
		// The new drawables can change the tab sizes, so onMeasure must run again.
		requestLayout();
	}

	public void setRightTabIcon(int icon) {
		rightSlider.setIconResource(icon);
	}

	/**
	 * Puts both tabs back at their edges.
	 */
	public void reset(boolean animate) {
		leftSlider.moveToEdge(animate);
		rightSlider.moveToEdge(animate);
	}

	private void resetView() {
		leftSlider.moveToEdge(false);
		rightSlider.moveToEdge(false);
	}

	/**
	 * These static accessors give code outside this class access to the private tabs, the
	 * animation flag, the reset and the done-listener.
	 */
	public static void setAnimating(SlidingTab tab, boolean animating) {
		tab.animating = animating;
	}

	public static void resetViews(SlidingTab tab) {
		tab.resetView();
	}

	public static Animation.AnimationListener getAnimationDoneListener(SlidingTab tab) {
		return tab.animationDoneListener;
	}

	public static SlidingTab2 getFirstSlider(SlidingTab tab) {
		return tab.leftSlider;
	}

	public static SlidingTab2 getSecondSlider(SlidingTab tab) {
		return tab.rightSlider;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		leftSlider.measure();
		rightSlider.measure();
		// The view is at least wide enough for both tabs side by side, even when the parent offers
		// less.
		int width = Math.max(MeasureSpec.getSize(widthMeasureSpec),
				leftSlider.getContentWidth() + rightSlider.getContentWidth());
		int height = Math.max(leftSlider.getContentHeight(), rightSlider.getContentHeight());
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Tabs are placed only when the bounds change, so a layout pass does not undo a drag in
		// progress.
		if (changed) {
			leftSlider.layoutTab(l, t, r, b, SlidingTab2.DIRECTION_LEFT);
			rightSlider.layoutTab(l, t, r, b, SlidingTab2.DIRECTION_RIGHT);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only a fresh press can start a drag; for the other events the answer is whether a drag
		// is already in progress.
		if (event.getAction() != MotionEvent.ACTION_DOWN || animating) {
			return tracking;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		SlidingTab2.getIconView(leftSlider).getHitRect(tmpRect);
		boolean leftHit = tmpRect.contains(x, y);
		SlidingTab2.getIconView(rightSlider).getHitRect(tmpRect);
		// The left tab is tested first, so a touch inside both hit rectangles picks the left one.
		boolean rightHit = !leftHit && tmpRect.contains(x, y);
		if (!leftHit && !rightHit) {
			return false;
		}
		tracking = true;
		triggered = false;
		lastX = event.getX();
		currentSlider = leftHit ? leftSlider : rightSlider;
		otherSlider = leftHit ? rightSlider : leftSlider;
		currentSlider.setState2(1);
		currentSlider.fadeInMarker();
		otherSlider.slideOut();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!tracking) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The offset is relative to the previous event, so the icon and label follow the
			// finger step by step. For example, moves to x = 100 and then x = 112 shift them 12
			// pixels.
			int dx = (int) (x - lastX);
			lastX = x;
			SlidingTab2.getIconView(currentSlider).offsetLeftAndRight(dx);
			SlidingTab2.getLabelView(currentSlider).offsetLeftAndRight(dx);
			invalidate();
			boolean isLeft = currentSlider == leftSlider;
			boolean past = isLeft ? x > THRESHOLD * getWidth() : x < (1 - THRESHOLD) * getWidth();
			if (!triggered && past) {
				triggered = true;
				// Tracking is cleared here, so the release after a trigger goes to the ViewGroup
				// default and the tabs are reset by the animation's end, not by the ACTION_UP
				// branch.
				tracking = false;
				currentSlider.setState2(2);
				startAnimating(isLeft);
				if (listener != null) {
					listener.onStateChanged(this, isLeft ? LEFT_HANDLE : RIGHT_HANDLE);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			triggered = false;
			otherSlider.slideIn(true);
			currentSlider.moveToEdge(false);
			currentSlider.hideMarker();
			currentSlider = null;
			otherSlider = null;
			return true;
		default:
			return true;
		}
	}

	/**
	 * Slides the triggered tab off its side, holds it there, then puts both tabs back.
	 */
	private void startAnimating(boolean left) {
		animating = true;
		View icon = SlidingTab2.getIconView(currentSlider);
		// The distance carries the icon just past its side. With a width of 480 and the icon's
		// left at 300, the left tab moves 180 pixels. With the icon's right at 100, the right tab
		// moves -100 pixels.
		int dx = left ? getWidth() - icon.getLeft() : -icon.getRight();
		Animation trans1 = new TranslateAnimation(0, dx, 0, 0);
		trans1.setDuration(250);
		trans1.setInterpolator(new LinearInterpolator());
		// Fill-after keeps the tab at the end position until the tabs are reset.
		trans1.setFillAfter(true);
		Animation trans2 = new TranslateAnimation(0, dx, 0, 0);
		trans2.setDuration(250);
		trans2.setInterpolator(new LinearInterpolator());
		trans2.setFillAfter(true);
		trans1.setAnimationListener(new SlidingTabAnimationListener(this, true, dx, 0));
		currentSlider.hideMarker();
		currentSlider.startAnimations(trans1, trans2);
	}
}
