/*
 * Builds one tab of a sliding control from three views it adds to a parent: a marker, an icon and
 * a label. The owner calls layoutTab to place them and to record direction and edge; slideIn,
 * slideOut and moveToEdge then animate or offset the icon and label relative to that edge.
 * setState2 applies a normal, pressed or active look and remembers it for refreshState. The marker
 * appears only through fadeInMarker.
 */
package agentto;

import agentto.application.R;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class SlidingTab2 {
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;
	public static final int DIRECTION_TOP = 2;
	public static final int DIRECTION_BOTTOM = 3;
	/**
	 * Any direction other than LEFT, RIGHT or TOP, DIRECTION_NONE included, is laid out and moved
	 * as BOTTOM by every method.
	 */
	public static final int DIRECTION_NONE = 4;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PRESSED = 1;
	/**
	 * Only setState2 reads these: PRESSED sets the pressed flag on icon and label, and ACTIVE
	 * pushes state_active into stateful backgrounds and switches to the active text style.
	 */
	private static final int STATE_ACTIVE = 2;

	private int state = STATE_NORMAL;

	/**
	 * Set by layoutTab to whichever of its left, right, top or bottom bounds matches the
	 * direction; 0 until then.
	 */
	private int edge; // The edge SlidingTab should be aligned to
	/**
	 * Written only by layoutTab, so the slide and move methods must run after it to know which way
	 * to go.
	 */
	private int direction = DIRECTION_NONE;

	private final TextView labelView;
	private final ImageView iconView;
	private final ImageView markerView;

	public static ImageView getIconView(SlidingTab2 tab) {
		return tab.iconView;
	}

	public static TextView getLabelView(SlidingTab2 tab) {
		return tab.labelView;
	}

	/**
	 * The marker is added first, so the icon and label are drawn over it. It starts invisible, and
	 * markerId must give a drawable because layoutTab reads its intrinsic size.
	 */
	public SlidingTab2(ViewGroup parent, int iconBkg, int labelBkg, int markerId) {
		iconView = new ImageView(parent.getContext());
		iconView.setBackgroundResource(iconBkg);
		iconView.setScaleType(ImageView.ScaleType.CENTER);
		iconView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		labelView = new TextView(parent.getContext());
		labelView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		labelView.setBackgroundResource(labelBkg);
		labelView.setTextAppearance(parent.getContext(),
				R.style.TextAppearance_SlidingTabNormal);

		markerView = new ImageView(parent.getContext());
		markerView.setImageResource(markerId);
		markerView.setScaleType(ImageView.ScaleType.CENTER);
		markerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		markerView.setVisibility(View.INVISIBLE);

		parent.addView(markerView);
		parent.addView(iconView);
		parent.addView(labelView);
	}

	public void setIconResource(int resId) {
		iconView.setImageResource(resId);
	}

	public void setIconBackground(int resId) {
		iconView.setBackgroundResource(resId);
	}

	public void setLabelBackground(int resId) {
		labelView.setBackgroundResource(resId);
	}

	public void setLabelText(int resId) {
		labelView.setText(resId);
	}

	/**
	 * Takes the raw int without a range check; any value other than PRESSED or ACTIVE gets the
	 * normal look.
	 */
	public void setState2(int state) {
		labelView.setPressed(state == STATE_PRESSED);
		iconView.setPressed(state == STATE_PRESSED);

		if (state == STATE_ACTIVE) {
			int[] activeState = { android.R.attr.state_active };
			if (labelView.getBackground().isStateful()) {
				labelView.getBackground().setState(activeState);
			}
			if (iconView.getBackground().isStateful()) {
				iconView.getBackground().setState(activeState);
			}
			labelView.setTextAppearance(labelView.getContext(),
					R.style.TextAppearance_SlidingTabActive);
		} else {
			labelView.setTextAppearance(labelView.getContext(),
					R.style.TextAppearance_SlidingTabNormal);
		}

		this.state = state;
	}

	public void setMarkerResource(int resId) {
		markerView.setImageResource(resId);
	}

	public void fadeInMarker() {
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(500);
		markerView.startAnimation(anim);

		markerView.setVisibility(View.VISIBLE);
	}

	public void hideMarker() {
		markerView.clearAnimation();
		markerView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Starts the icon and label one icon size outside their resting place and slides them back
	 * over 250 ms: from the left for LEFT, from the right for RIGHT, from above for TOP and from
	 * below otherwise. Example: LEFT with an 80 px icon animates x from -80 to 0.
	 */
	public void slideIn(boolean needsAnimation) {
		labelView.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.VISIBLE);

		if (needsAnimation) {
			boolean horizontal = (direction == DIRECTION_LEFT)
					|| (direction == DIRECTION_RIGHT);

			int deltaX = horizontal
					? ((direction == DIRECTION_LEFT) ? iconView.getWidth()
							: -iconView.getWidth())
					: 0;

			int deltaY = horizontal ? 0
					: ((direction == DIRECTION_TOP) ? iconView.getHeight()
							: -iconView.getHeight());

			TranslateAnimation anim = new TranslateAnimation(-deltaX, 0.0f,
					-deltaY, 0.0f);
			anim.setDuration(250);
			iconView.startAnimation(anim);
			labelView.startAnimation(anim);
		}
	}

	/**
	 * Moves the icon and label until the icon's side facing away from the edge reaches it, and
	 * keeps them there with fill-after. Example: LEFT, edge 0 and icon right at 80 give deltaX
	 * -80.
	 */
	public void slideOut() {
		boolean horizontal = (direction == DIRECTION_LEFT)
				|| (direction == DIRECTION_RIGHT);

		int deltaX = horizontal
				? ((direction == DIRECTION_LEFT) ? edge - iconView.getRight()
						: edge - iconView.getLeft())
				: 0;

		int deltaY = horizontal ? 0
				: ((direction == DIRECTION_TOP) ? edge - iconView.getBottom()
						: edge - iconView.getTop());

		TranslateAnimation anim = new TranslateAnimation(0.0f, deltaX, 0.0f,
				deltaY);
		anim.setDuration(250);
		anim.setFillAfter(true);

		iconView.startAnimation(anim);
		labelView.startAnimation(anim);
		markerView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resets the look and aligns the icon's near side with the edge, for example its left with the
	 * edge for LEFT. Animated moves are not kept (no fill-after). Without animation the views are
	 * offset for good, and any leftover animation, including a kept slideOut, is cleared.
	 */
	public void moveToEdge(boolean needsAnim) {
		setState2(STATE_NORMAL);

		labelView.setVisibility(View.VISIBLE);
		labelView.setTextAppearance(labelView.getContext(),
				R.style.TextAppearance_SlidingTabNormal);
		iconView.setVisibility(View.VISIBLE);
		markerView.setVisibility(View.INVISIBLE);

		boolean horizontal = (direction == DIRECTION_LEFT)
				|| (direction == DIRECTION_RIGHT);

		int deltaX = horizontal
				? ((direction == DIRECTION_LEFT) ? edge - iconView.getLeft()
						: edge - iconView.getRight())
				: 0;

		int deltaY = horizontal ? 0
				: ((direction == DIRECTION_TOP) ? edge - iconView.getTop()
						: edge - iconView.getBottom());

		if (needsAnim) {
			TranslateAnimation anim = new TranslateAnimation(0.0f, deltaX, 0.0f,
					deltaY);
			anim.setDuration(250);
			anim.setFillAfter(false);
			labelView.startAnimation(anim);
			iconView.startAnimation(anim);
		} else {
			if (horizontal) {
				labelView.offsetLeftAndRight(deltaX);
				iconView.offsetLeftAndRight(deltaX);
			} else {
				labelView.offsetTopAndBottom(deltaY);
				iconView.offsetTopAndBottom(deltaY);
			}
			labelView.clearAnimation();
			iconView.clearAnimation();
			markerView.clearAnimation();
		}
	}

	/**
	 * Lays the views out in the tab's own coordinates, 0 to width and 0 to height. Both the icon
	 * background and the marker drawable must be set, because their intrinsic sizes are read. The
	 * icon sits against the chosen side, and the label is laid out entirely outside the box on
	 * that same side.
	 */
	public void layoutTab(int left, int top, int right, int bottom, int direction) {
		this.direction = direction;

		Drawable bg = iconView.getBackground();
		final int icon_width = bg.getIntrinsicWidth();
		final int icon_height = bg.getIntrinsicHeight();

		Drawable md = markerView.getDrawable();

		final int marker_width = md.getIntrinsicWidth();
		final int marker_height = md.getIntrinsicHeight();

		int width = right - left;
		int height = bottom - top;

		// Marker positions for the horizontal directions
		int mleft0 = (int) (0.6666667f * width) - marker_width + icon_width / 2;
		int mleft1 = (int) (0.3333333f * width) - icon_width / 2;

		// Icon position for the vertical directions
		int icon_left = (width - icon_width) / 2;
		int icon_right = icon_left + icon_width;

		if ((direction == DIRECTION_LEFT) || (direction == DIRECTION_RIGHT)) {
			int mtop = (height - marker_height) / 2;
			int mbottom = marker_height + mtop;
			// Centred vertically: height 100 and icon 60 give top 20 and bottom 80.
			int icon_top = (height - icon_height) / 2;
			int icon_bottom = (icon_height + height) / 2;

			switch (direction) {
			case DIRECTION_LEFT:
				iconView.layout(0, icon_top, icon_width, icon_bottom);
				// The label spans one full width left of the box, ending where the icon starts,
				// and is right-aligned so its text sits next to the icon.
				labelView.layout(0 - width, icon_top, 0, icon_bottom);

				labelView.setGravity(Gravity.RIGHT);

				markerView.layout(mleft0, mtop, mleft0 + marker_width, mbottom);

				this.edge = left;
				break;
			default:
			case DIRECTION_RIGHT:
				iconView.layout(width - icon_width, icon_top, width, icon_bottom);
				labelView.layout(width, icon_top, width + width, icon_bottom);

				markerView.layout(mleft1, mtop, mleft1 + marker_width, mbottom);

				labelView.setGravity(Gravity.TOP);

				this.edge = right;
				break;
			}
		} else {
			int mleft = (width - marker_width) / 2;
			int mright = (marker_width + width) / 2;
			// Vertical counterpart of the marker x: height 300, icon 60 and marker 20 give mtop0 =
			// 200 + 30 - 20 = 210 for TOP and mtop1 = 100 - 30 = 70 for BOTTOM.
			int mtop0 = (int) (0.6666667f * height) + icon_height / 2 - marker_height;
			int mtop1 = (int) (0.3333333f * height) - icon_height / 2;

			switch (direction) {
			case DIRECTION_TOP:
				iconView.layout(icon_left, 0, icon_right, icon_height);
				labelView.layout(icon_left, 0 - height, icon_right, 0);
				markerView.layout(mleft, mtop0, mright, marker_height + mtop0);

				this.edge = top;
				break;
			default:
			case DIRECTION_BOTTOM:
				iconView.layout(icon_left, height - icon_height, icon_right, height);
				labelView.layout(icon_left, height, icon_right, height + height);
				markerView.layout(mleft, mtop1, mright, marker_height + mtop1);

				this.edge = bottom;
				break;
			}
		}
	}

	public void refreshState() {
		setState2(this.state);
	}

	public void measure() {
		// UNSPECIFIED specs let each view take its natural size; getContentWidth and
		// getContentHeight report the icon's result, so they are meaningful only after this call.
		iconView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		labelView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	public int getContentWidth() {
		return iconView.getMeasuredWidth();
	}

	public int getContentHeight() {
		return iconView.getMeasuredHeight();
	}

	public void startAnimations(Animation anim1, Animation anim2) {
		iconView.startAnimation(anim1);
		labelView.startAnimation(anim2);
	}
}
