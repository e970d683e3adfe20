/*
 * Draws a slider control: a draggable handle over a semi-transparent track, a notification badge
 * in the top-left corner, and left, right and bottom indicator images, each paired with an overlay
 * used for cross-fades. onTouch turns raw touch events into handle movement. A press shows the
 * indicators, and a move that lands on the handle starts a short axis test. After that the handle
 * either slides horizontally or settles vertically, until release commits its state and replays
 * the indicator animation. The handle reports edge contacts back through the TouchEdgeListener
 * callbacks, which pick the next-state artwork, cross-fade it in and then forward to an outside
 * listener; handle state is read through static HandleView members, so it is shared rather than
 * held per slider.
 */
package agentto.application.shell.control.explorer.console;

import agentto.Logger;
import agentto.ModeChangeReceiver;
import agentto.IndicatorsShownListener;
import agentto.IndicatorsHiddenListener;
import agentto.FadeOutListener;
import agentto.AnimationEndListener;
import agentto.PanelListener;
import agentto.OnDimensionsChangedListener;
import agentto.ShellActionListener;
import agentto.TouchEdgeListener;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Incident.Emergency;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The custom view that draws the slider track and allows touch interaction with the slider control.
 * Simultaneously will draw the view for the notfications icon and the number of notifications available.
 * As well as draw the images for the indicators(arrows) and visual states 
 * as the user moves the slider in any of the 3 possible directions.
 */

public class AgenttoSlider extends ViewGroup implements ShellActionListener, TouchEdgeListener,
        View.OnTouchListener {

    // Edges definitions
    public final static int EDGE_LEFT = 0;
    public final static int EDGE_RIGHT = 1;
    public final static int EDGE_BOTTOM = 2;

    /**
     * Position where the current drag began; reset whenever the axis test restarts, and compared
     * with the finger's position once the test has counted enough move events.
     */
    private float touchY, touchX;
    /**
     * Move-event counter for the axis test: -1 when no test is running (idle, or axis already
     * chosen) and 0 when the finger first reaches the handle. Traced: that move sets 0, the next
     * three raise it to 1, 2 and 3, and the fourth decides the axis and leaves it at -1.
     */
    private int dragStep = -1;

    /**
     * When true, onLayout skips placing the notification icon and count.
     */
    private boolean badgeHidden = false;

    /**
     * Set by a press and cleared on the first move that lands on the handle; a move can start the
     * axis test only while it is set.
     */
    private boolean touching = false;

    /**
     * At most one of the two is true once the axis test has run; release, cancel and outside
     * touches clear both.
     */
    private boolean horizontalDrag = false;
    private boolean verticalDrag = false;

    /**
     * When set, onTouch ignores every event and the handle's haptic feedback is off.
     */
    private boolean readOnly = false;

    /**
     * Told of each press through onPrimaryAction and of each release or cancel through
     * onSecondaryAction.
     */
    private PanelListener sliderListener;

    /**
     * Receives every edge touch and release after this view has handled it.
     */
    private TouchEdgeListener edgeListener;

    /**
     * Registered on attach to a window and unregistered on detach.
     */
    private BroadcastReceiver modeChangeReceiver = new ModeChangeReceiver(this);

    private HandleView handle;
    private ImageView notificationIcon;
    private TextView notificationCount;
    private ImageView leftIndicator;
    private ImageView rightIndicator;
    private ImageView bottomIndicator;
    /**
     * Each overlay is laid out at its indicator's bounds and added after it, so it draws above it
     * and updateEdgeState can fade new artwork in over the old.
     */
    private ImageView leftIndicatorOverlay;
    private ImageView rightIndicatorOverlay;
    private ImageView bottomIndicatorOverlay;
    private ImageView track;

    public AgenttoSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The handle is sized to fill the whole slider and is given four drawables.
        this.handle = new HandleView(context);
        this.handle.setDrawables(R.drawable.logo_normal, R.drawable.logo_alert,
                R.drawable.logo_panic, R.drawable.logo_private);
        this.handle.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        this.notificationIcon = new ImageView(context);
        this.notificationIcon.setImageResource(R.drawable.ic_notifications);
        this.notificationIcon.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        this.notificationCount = new TextView(context);
        this.notificationCount.setTextColor(Color.WHITE);
        // Placeholder count; onLayout parses this text, and a value of zero or less keeps the
        // count unplaced.
        this.notificationCount.setText("-1");

        // Indicators start invisible and use dithering and a drawing cache; their images are
        // replaced later by updateIndicators and updateEdgeState.
        this.leftIndicator = new ImageView(context);
        this.leftIndicator.setImageResource(R.drawable.slider_indicator_alert_left);
        this.leftIndicator.setDrawingCacheEnabled(true);
        this.leftIndicator.getDrawable().setDither(true);
        this.leftIndicator.setVisibility(View.INVISIBLE);
        this.leftIndicator.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        this.rightIndicator = new ImageView(context);
        this.rightIndicator.setImageResource(R.drawable.slider_indicator_alert_right);
        this.rightIndicator.setDrawingCacheEnabled(true);
        this.rightIndicator.getDrawable().setDither(true);
        this.rightIndicator.setVisibility(View.INVISIBLE);
        this.rightIndicator.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        this.bottomIndicator = new ImageView(context);
        this.bottomIndicator.setImageResource(R.drawable.slider_indicator_normal);
        this.bottomIndicator.setDrawingCacheEnabled(true);
        this.bottomIndicator.getDrawable().setDither(true);
        this.bottomIndicator.setVisibility(View.INVISIBLE);
        this.bottomIndicator.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        this.leftIndicatorOverlay = new ImageView(context);
        this.leftIndicatorOverlay.setImageResource(R.drawable.slider_indicator_alert_left);
        this.leftIndicatorOverlay.setDrawingCacheEnabled(true);
        this.leftIndicatorOverlay.getDrawable().setDither(true);
        this.leftIndicatorOverlay.setVisibility(View.INVISIBLE);
        this.leftIndicatorOverlay.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.rightIndicatorOverlay = new ImageView(context);
        this.rightIndicatorOverlay.setImageResource(R.drawable.slider_indicator_alert_right);
        this.rightIndicatorOverlay.setDrawingCacheEnabled(true);
        this.rightIndicatorOverlay.getDrawable().setDither(true);
        this.rightIndicatorOverlay.setVisibility(View.INVISIBLE);
        this.rightIndicatorOverlay.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.bottomIndicatorOverlay = new ImageView(context);
        this.bottomIndicatorOverlay.setImageResource(R.drawable.slider_indicator_normal);
        this.bottomIndicatorOverlay.setDrawingCacheEnabled(true);
        this.bottomIndicatorOverlay.getDrawable().setDither(true);
        this.bottomIndicatorOverlay.setVisibility(View.INVISIBLE);
        this.bottomIndicatorOverlay.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.track = new ImageView(context);
        this.track.setImageResource(R.drawable.bg_track);
        // Track drawn at alpha 150 of 255, so what lies behind it shows through.
        this.track.getDrawable().setAlpha(150);
        this.track.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        // This view handles its own touches, while the handle reports state changes and edge
        // contacts back to it.
        setOnTouchListener(this);
        this.handle.setOnStateChangeListener(this);
        this.handle.setOnTouchEdgeListener(this);

        // Children draw in the order added: badge, track, the three indicators, their overlays
        // above them, and the handle last so it sits on top.
        addView(notificationCount);
        addView(notificationIcon);
        requestLayout();
        addView(track);
        addView(rightIndicator);
        addView(bottomIndicator);
        addView(leftIndicator);
        addView(rightIndicatorOverlay);
        addView(bottomIndicatorOverlay);
        addView(leftIndicatorOverlay);
        addView(handle);
    }

    public void setReadOnly(boolean value) {
        this.readOnly = value;
        this.handle.setHapticEnabled(!value);
    }

    @Override
    protected void onAttachedToWindow() {
        // The mode-change broadcast is received only while attached, and only from senders holding
        // the named permission.
        getContext()
                .registerReceiver(modeChangeReceiver,
                        new IntentFilter("agentto.intent.action.STATEMACHINE_MODE_CHANGED"),
                        "agentto.application.permission", null);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // ignored so the detach always completes.
        try {
            getContext().unregisterReceiver(modeChangeReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);

        notificationCount.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftIndicator.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightIndicator.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomIndicator.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftIndicatorOverlay.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightIndicatorOverlay.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomIndicatorOverlay.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The handle gets the full width and a height of 55% of it, with a radius of half the
        // width; e.g. 480 px wide gives 264 px high and a radius of 240.
        handle.measure(availableWidth, (int) (availableWidth * 0.55F));
        
        handle.setRadius(availableWidth / 2);

        track.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Screen density, used to turn the dp constants into pixels.
        float scale = getContext().getResources().getDisplayMetrics().density;

        // Height is the track plus 62.25 dp above it (the track's top offset in onLayout) plus 48
        // dp; e.g. density 2 and a 100 px track give 100 + 124.5 + 96 = 320.5, stored as 320.
        setMeasuredDimension(availableWidth, (int) (track.getMeasuredHeight() + 62.25 * scale + scale * 48.0F));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The badge uses fixed pixel positions: the icon at (5,5)-(40,40) and the count just right
        // of it, starting at x=40.
        if (!badgeHidden) {
            // The count text must parse as an int; the count is placed only when it is positive.
            if (Integer.parseInt((String) notificationCount.getText()) > 0) {
                notificationCount.layout(40, 5, 40 + notificationCount.getMeasuredWidth(),
                        5 + notificationCount.getMeasuredHeight());
            }
            notificationIcon.layout(5, 5, 40, 40);
        }

        // The handle covers the whole slider, so its drawing area matches this view's.
        handle.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

        float scale = getContext().getResources().getDisplayMetrics().density;

        // Indicator positions are dp offsets from the horizontal centre: left at centre-131, right
        // at centre+67, both 60 dp down, and bottom at centre-21, 86 dp down. E.g. width 480 and
        // density 1.5 put the left one at x=43 and the right one at x=340, both at y=90.
        int indicatorTop = (int) (60F * scale);
        int indicatorLeftPadding = (int) (getMeasuredWidth() / 2 - 131F * scale);
        int indicatorRightPadding = (int) (getMeasuredWidth() / 2 + 67F * scale);
        int bottomIndicatorTop = (int) (86F * scale);
        int bottomIndicatorLeftPadding = (int) (getMeasuredWidth() / 2 - 21F * scale);

        // The track is centred horizontally at its intrinsic size, 62.25 dp from the top, matching
        // the height reserved in onMeasure.
        int l1 = (r - l) / 2 - (track.getDrawable().getIntrinsicWidth() / 2);
        int t1 = (int) (62.25 * scale);
        int r1 = track.getDrawable().getIntrinsicWidth() + l1;
        int b1 = track.getDrawable().getIntrinsicHeight() + t1;

        // The right indicators reuse the left indicator's measured width and height.
        final int l2 = leftIndicator.getMeasuredWidth();
        final int l3 = bottomIndicator.getMeasuredWidth();
        final int h1 = leftIndicator.getMeasuredHeight();
        final int h2 = bottomIndicator.getMeasuredHeight();

        track.layout(l1, t1, r1, b1);
        leftIndicator.layout(indicatorLeftPadding, indicatorTop, indicatorLeftPadding + l2,
                indicatorTop + h1);
        bottomIndicator.layout(bottomIndicatorLeftPadding, bottomIndicatorTop,
                bottomIndicatorLeftPadding + l3, bottomIndicatorTop + h2);
        rightIndicator.layout(indicatorRightPadding, indicatorTop, indicatorRightPadding + l2,
                indicatorTop + h1);
        // Overlays get exactly their originals' bounds, so cross-fades line up pixel for pixel.
        leftIndicatorOverlay.layout(indicatorLeftPadding, indicatorTop, indicatorLeftPadding + l2,
                indicatorTop + h1);
        bottomIndicatorOverlay.layout(bottomIndicatorLeftPadding, bottomIndicatorTop,
                bottomIndicatorLeftPadding + l3, bottomIndicatorTop + h2);
        rightIndicatorOverlay.layout(indicatorRightPadding, indicatorTop, indicatorRightPadding
                + l2, indicatorTop + h1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // In read-only mode every event falls through to return false.
        if(!readOnly) {

            int action = event.getAction();

            float x = event.getX();
            float y = event.getY();

            switch (action) {
                // A press animates the indicators and tells the slider listener; returning true
                // keeps the following move and up events coming to this view.
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    updateIndicators(false);

                    if (sliderListener != null) {
                        sliderListener.onPrimaryAction();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // First move inside the handle after a press: vibrate, record the origin,
                    // start the axis test at step 0, and save the current state as previous so a
                    // later switch of axis can restore it.
                    if (handle.containsPoint(x, y) && touching) {
                        handle.vibrate(30);
                        touching = false;
                        dragStep = 0;
                        touchY = y;
                        touchX = x;
                        setPreviousState(HandleView.getCurrentState());
                        return true;
                    }

                    // After a few move events decide whether the drag is vertical or horizontal
                    if (dragStep > -1 && !touching) {
                        // Axis test: a downward shift larger than the sideways shift means
                        // vertical; anything else, including upward movement, means horizontal.
                        // E.g. dx 10 and dy 30 give vertical, while dx 10 and dy -30 give
                        // horizontal. A switch from horizontal to vertical puts back the state
                        // saved when the drag began.
                        if (dragStep >= 3) {
                            float dX = Math.abs(x - touchX);
                            float dY = y - touchY;
                            if (dY > dX) {
                                if (horizontalDrag) {
                                    handle.setCurrentState(handle.getPreviousState());
                                }
                                horizontalDrag = false;
                                verticalDrag = true;
                                // -2 plus the increment below leaves dragStep at -1, which ends
                                // the test.
                                dragStep = -2;
                                handle.resetPositioned();
                            } else {
                                horizontalDrag = true;
                                verticalDrag = false;
                                dragStep = -2;
                                handle.resetPositioned();
                            }
                        }
                        dragStep++;
                    }

                    if (horizontalDrag) {
                        // Passing back near the centre, between 85% and 115% of half the handle
                        // width (204 to 276 px for a 480 px handle), restarts the axis test from
                        // there, so the drag can change direction.
                        if (dragStep < 0
                                && x > 0.85F * (handle.getMeasuredWidth() / 2)
                                && x < 1.15F * (handle.getMeasuredWidth() / 2)) {
                            touchY = y;
                            touchX = x;
                            dragStep = 0;
                        }
                        // The handle is shifted by the finger's distance from the slider's
                        // horizontal centre.
                        float settleX = x - getWidth() / 2;
                        handle.slideBy(settleX);
                        invalidate();
                    }
                    if (verticalDrag) {
                        // Moving back into the top 40% of the handle restarts the axis test.
                        if (dragStep < 0 && y < 0.4F * handle.getMeasuredHeight()) {
                            touchY = y;
                            touchX = x;
                            dragStep = 0;
                        }
                        // Centres the handle vertically on the finger.
                        float settleY = y - handle.getHandleHeight() / 2;
                        handle.settleAt(settleY);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    // Release, cancel or an outside touch ends the drag: the flags are cleared,
                    // the handle commits its state, the indicators animate again and the listener
                    // is told.
                    verticalDrag = horizontalDrag = touching = false;
                    handle.commitState();
                    updateIndicators(true);
                    if (sliderListener != null) {
                        sliderListener.onSecondaryAction();
                    }
                    return false;
                default:

            }
        }
        return false;
    }

    public void setHandleText(String tag) {
        handle.setModeByName(tag);
    }

    public void setBadgeHidden(boolean hidden) {
        badgeHidden = hidden;
    }

    /**
     * True from the press until the release of a touch on the slider.
     */
    public boolean isTouching() {
        // Counting the drag flags keeps this true after touching is cleared on reaching the
        // handle.
        return touching || horizontalDrag || verticalDrag;
    }

    /**
     * Gives the three edge indicators a background colour and a visibility.
     */
    public void setIndicatorState(int color, int visibility) {
        ImageView[] indicators = {leftIndicator, rightIndicator, bottomIndicator};
        for (ImageView indicator : indicators) {
            indicator.setBackgroundColor(color);
            indicator.setVisibility(visibility);
        }
    }

    public void resetHandle() {
        // Does to the handle what a release does, without the indicator and listener steps.
        handle.commitState();
    }

    @Override
    public void onPrimaryAction() {
        // Called back by the handle; starts an incident and stores the returned id in a static
        // HandleView field, so the id is shared by every handle.
        HandleView.pendingOccurrenceId = Emergency.startIncident(getContext());
    }

    @Override
    public void onSecondaryAction() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onFinish() {
    }

    private void setPreviousState(int previousState) {
        this.handle.setPreviousState(previousState);
    }

    public void setOnSecurityDownListener(OnDimensionsChangedListener listener) {
        this.handle.setOnSecurityDownListener(listener);
    }

    public void setNotificationsCount(int number) {
        // The badge shows only for counts above zero; onLayout re-checks the same text when
        // placing the count.
        notificationCount.setText(String.valueOf(number));

        if (number <= 0) {
            notificationCount.setVisibility(View.INVISIBLE);
            notificationIcon.setVisibility(View.INVISIBLE);
        } else {
            notificationCount.setVisibility(View.VISIBLE);
            notificationIcon.setVisibility(View.VISIBLE);
        }
    }

    public void updateIndicators(boolean fadeOut) {

        // Each indicator's artwork follows the state the handle would reach from that edge: left
        // shows alert for 2, right shows alert for 3 and bottom shows private for 0; otherwise
        // they show panic, panic and normal.
        final int leftState = handle.getNextState(EDGE_LEFT);
        final int rightState = handle.getNextState(EDGE_RIGHT);
        final int bottomState = handle.getNextState(EDGE_BOTTOM);

        leftIndicator
                .setImageResource(leftState == 2 ? R.drawable.slider_indicator_alert_left
                        : R.drawable.slider_indicator_panic_left);
        rightIndicator
                .setImageResource(rightState == 3 ? R.drawable.slider_indicator_alert_right
                        : R.drawable.slider_indicator_panic_right);
        this.bottomIndicator
                .setImageResource(bottomState == 0 ? R.drawable.slider_indicator_private
                        : R.drawable.slider_indicator_normal);

        // One 150 ms fade-in is shared by all three indicators so they stay in step; the listener
        // depends on fadeOut, with the shown listener used on release and the hidden listener on
        // press.
        Animation toShow = new AlphaAnimation(0.0F, 1.0F);
        toShow.setInterpolator(new AccelerateInterpolator());
        toShow.setDuration(150);

        if (fadeOut) {
            toShow.setAnimationListener(new IndicatorsShownListener(this));
        }
        else {
            toShow.setAnimationListener(new IndicatorsHiddenListener(this));
        }

        leftIndicator.startAnimation(toShow);
        rightIndicator.startAnimation(toShow);
        this.bottomIndicator.startAnimation(toShow);
    }

    /**
     * Static entry point so code outside this class can start the private delayed fade-out.
     */
    public static void fadeOutIndicatorsOf(AgenttoSlider slider) {
        slider.fadeOutIndicators();
    }

    private void fadeOutIndicators() {

        // Waits 1.2 s and then fades over 0.9 s, so the indicators stay up for about 2.1 s after
        // the call.
        Animation toHide = new AlphaAnimation(1.0F, 0.0F);
        toHide.setInterpolator(new AccelerateDecelerateInterpolator());
        toHide.setStartOffset(1200);
        toHide.setDuration(900);
        toHide.setAnimationListener(new FadeOutListener(this));

        leftIndicator.startAnimation(toHide);
        rightIndicator.startAnimation(toHide);
        bottomIndicator.startAnimation(toHide);
    }

    /**
     * touchedEdge is the edge the handle touches and edge is the indicator to update, which must
     * be EDGE_LEFT, EDGE_RIGHT or EDGE_BOTTOM. Artwork is chosen from the state peekTransition
     * returns, with the same state-to-drawable rules as updateIndicators.
     */
    public void updateEdgeState(int touchedEdge, int edge) {

        ImageView original = null;
        ImageView overlay = null;
        int drawableId;

        final int stateToGo = handle.peekTransition(touchedEdge, edge);

        switch (edge) {
            case EDGE_LEFT:
                Logger.debug("AgenttoSlider", "updating state on LEFT edge");
                original = leftIndicator;
                overlay = leftIndicatorOverlay;
                drawableId = stateToGo == 2 ? R.drawable.slider_indicator_alert_left
                        : R.drawable.slider_indicator_panic_left;
                break;
            case EDGE_RIGHT:
                Logger.debug("AgenttoSlider", "updating state on RIGHT edge");
                original = rightIndicator;
                overlay = rightIndicatorOverlay;
                drawableId = stateToGo == 3 ? R.drawable.slider_indicator_alert_right
                        : R.drawable.slider_indicator_panic_right;
                break;
            case EDGE_BOTTOM:
                Logger.debug("AgenttoSlider", "updating state on BOTTOM edge");
                original = bottomIndicator;
                overlay = bottomIndicatorOverlay;
                drawableId = stateToGo == 0 ? R.drawable.slider_indicator_private
                        : R.drawable.slider_indicator_normal;
                break;
            default:
                drawableId = -1;
                break;
        }

        // Cross-fade: the overlay fades in while the current indicator fades out
        overlay.setImageResource(drawableId);
        overlay.setVisibility(View.VISIBLE);

        // Both fades last 150 ms, so the new image fully replaces the old at the same moment; the
        // overlay's listener is handed the original, the new drawable and the overlay.
        Animation toShow = new AlphaAnimation(0.0F, 1.0F);
        toShow.setInterpolator(new AccelerateInterpolator());
        toShow.setDuration(150);
        toShow.setAnimationListener(new AnimationEndListener(this,original,drawableId,overlay));
        overlay.startAnimation(toShow);

        Animation toHide = new AlphaAnimation(1.0F, 0.0F);
        toHide.setInterpolator(new AccelerateInterpolator());
        toHide.setDuration(150);
        original.startAnimation(toHide);
    }


    @Override
    public void onTouchLeftEdge() {

        // No indicator changes while the previous state is 2, 3 or 4, but the outside listener is
        // told either way.
        final int previous = handle.getPreviousState();
        boolean alertManeuvers = previous == 2 || previous == 3;
        alertManeuvers = alertManeuvers || previous == 4;

        if (!alertManeuvers) {
            Logger.debug("AgenttoSlider", "Current:" + HandleView.currentState
                    + ", Previous: " + HandleView.previousState + ", Going to: "
                    + HandleView.pendingState);

            final int current = HandleView.getCurrentState();

            // Touching the left edge updates the right indicator, unless the current state is 3 or
            // 4.
            if ((current != 3) && current != 4) {
                updateEdgeState(EDGE_LEFT, EDGE_RIGHT);
            }
        }

        if (edgeListener != null) {
            edgeListener.onTouchLeftEdge();
        }
    }

    @Override
    public void onTouchRightEdge() {

        final int previous = handle.getPreviousState();
        boolean alertManeuvers = previous == 2 || previous == 3;
        alertManeuvers = alertManeuvers || previous == 4;

        if (!alertManeuvers) {
            Logger.debug("AgenttoSlider", "Current:" + HandleView.currentState
                    + ", Previous: " + HandleView.previousState + ", Going to: "
                    + HandleView.pendingState);

            final int current = HandleView.getCurrentState();

            // Mirror of the left edge: the left indicator changes unless the current state is 2 or
            // 4.
            if (current != 2 && current != 4) {
                updateEdgeState(EDGE_RIGHT, EDGE_LEFT);
            }
        }

        if (edgeListener != null) {
            edgeListener.onTouchRightEdge();
        }
    }

    @Override
    public void onTouchBottomEdge() {

        final int previous = handle.getPreviousState();
        boolean alertManeuvers = previous == 2 || previous == 3;
        alertManeuvers = alertManeuvers || previous == 4;

        if (!alertManeuvers) {
            Logger.debug("AgenttoSlider", "Current:" + HandleView.currentState
                    + ", Previous: " + HandleView.previousState + ", Going to: "
                    + HandleView.pendingState);

            // From the bottom edge both side indicators are updated, and the bottom one is left as
            // it is.
            updateEdgeState(EDGE_BOTTOM, EDGE_LEFT);
            updateEdgeState(EDGE_BOTTOM, EDGE_RIGHT);
        }

        if (edgeListener != null) {
            edgeListener.onTouchBottomEdge();
        }
    }

    @Override
    public void onReleaseLeftEdge() {

        // Releases only log and forward; the indicators stay as they are.
        Logger.debug("AgenttoSlider", "Release left");
        if (edgeListener != null) {
            edgeListener.onReleaseLeftEdge();
        }
    }

    @Override
    public void onReleaseRightEdge() {

        Logger.debug("AgenttoSlider", "Release right");
        if (edgeListener != null) {
            edgeListener.onReleaseRightEdge();
        }
    }

    @Override
    public void onReleaseBottomEdge() {

        Logger.debug("AgenttoSlider", "Release down");
        if (edgeListener != null) {
            edgeListener.onReleaseBottomEdge();
        }
    }

    public int getHandleState()
    {
        // Reads the shared static state, not a field of this slider's handle.
        return HandleView.getCurrentState();
    }

    public void setOnTouchEdgeListener(TouchEdgeListener l) {
        this.edgeListener = l;
    }

    public void setOnTouchSliderListener(PanelListener l) {
        sliderListener = l;
    }
    
    public HandleView getHandle()
    {
    	return this.handle;
    }

    public void hideIndicators() {
        // Running fades are stopped so each view is hidden at once.
        leftIndicator.clearAnimation();
        leftIndicator.setVisibility(View.INVISIBLE);
        rightIndicator.clearAnimation();
        rightIndicator.setVisibility(View.INVISIBLE);
        bottomIndicator.clearAnimation();
        bottomIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Static accessors that give other classes the three indicator views.
     */
    public static ImageView getLeftIndicator(AgenttoSlider slider) {
        return slider.leftIndicator;
    }
    
    public static ImageView getRightIndicator(AgenttoSlider slider) {
        return slider.rightIndicator;
    }
    
    public static ImageView getBottomIndicator(AgenttoSlider slider) {
        return slider.bottomIndicator;
    }
}
