package agentto.application.shell.control.explorer.console;

import agentto.Logger;
import agentto.OnDimensionsChangedListener;
import agentto.ShellActionListener;
import agentto.TouchEdgeListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;

/**
 * The handle control of the shell console. The handle can be slid to the left, to the right or
 * down, which moves it between the states Private, Normal, Alert, Alert alternate and Panic
 * according to a transition table. When the handle is released, the reached state is committed.
 */
public class HandleView extends View
{   
    /**
     * Private state.
     */
    public final static int	STATE_PRIVATE		= 0;

    /**
     * Normal state.
     */
    public final static int	STATE_NORMAL		= 1;

    /**
     * Alert state, reached by sliding to the left.
     */

    public final static int	STATE_ALERT			= 2;

    /**
     * Alternate alert state, reached by sliding to the right.
     */
    public final static int	STATE_ALERT_ALT		= 3;

    /**
     * Panic state.
     */
    public final static int	STATE_PANIC			= 4;

    public static final float BASE_RADIUS = 33.0F;

    private OnDimensionsChangedListener securityDownListener;
    
    public final static int SWIPE_LEFT = 0;
    public final static int SWIPE_RIGHT = 1;
    public final static int SWIPE_CENTER = 2;

    
    /**
     * The states are static, so every HandleView instance shares them and they outlive the view.
     * previousState holds the committed state, and currentState holds the one the ongoing slide
     * has reached.
     */
    public static int currentState = STATE_NORMAL;
    public static int previousState = STATE_NORMAL;
    public static int pendingState = STATE_NORMAL;
    /**
     * -1 means no occurrence id. commitState attaches a set id to at most one event and then
     * resets it.
     */
    protected static long pendingOccurrenceId = -1;
    private Drawable normalDrawable, privateDrawable, alertDrawable, panicDrawable;
    private Vibrator vibrator;
    protected static final long SLIDE_VIBRATE_MS = 100;
    protected static final long SHORT_VIBRATE_MS = 50;
    protected static final long TINY_VIBRATE_MS = 30;
    private TouchEdgeListener touchEdgeListener;
    private final float baseOffset = 25f;
    /**
     * This is the fraction of half the view width that a slide must cover to reach an edge. In a
     * 1080 px wide view the edge lies 0.53 * 540 = 286.2 px from the center.
     */
    private final float edgeFraction = 0.53f;
    private boolean isPositioned = false;
    private boolean isSwitching = false;
    /**
     * The armed flags let each direction prepare its overlay only once, until the handle turns the
     * other way or is released.
     */
    private boolean rightArmed = true;
    private boolean leftArmed = true;
    private boolean vibrated = false;
    private boolean leftEdgeNotified = true;
    private boolean rightEdgeNotified = true;
    private boolean centerNotified = true;

    private boolean hapticEnabled = false;
    private int edgeDirection = 0; // -1 left; 1 right; 0 default
    
    // Rows are states, columns are the events SWIPE_LEFT, SWIPE_RIGHT and SWIPE_CENTER
    private final int[][] transitionTable = new int[][] 
    		{{2, 3, 1}, 
    		{2, 3, 0}, 
    		{4, 4, 1},
    		{4, 4, 1},
    		{4, 4, 1}};
    
    

    /*********************************************************************************************
     * 
     * Mode and State technical parameters
     * 
     *********************************************************************************************/
    public float rotationAngle = 0;
    /**
     * Horizontal center of the handle at rest, in pixels. slideBy centers the handle at radius +
     * dx.
     */
    public float radius;
    public float overlayAlpha = 0;
    /**
     * Degrees of rotation per pixel of slide, set by setRadius.
     */
    public float radiusScale;

    // The graphics to draw the handle; set to the normal drawable by setDrawables.
    private Drawable currentDrawable = null;
    private Drawable overlayDrawable;

    // Listener to activate actions when a new state is applied.
    private ShellActionListener stateChangeListener = null;

    public HandleView(Context context)
    {
        super(context);
    }

    /**
     * Draws the handle view, and gradually the overlay-drawable, to indicate the way the slide was
     * performed.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        canvas.save();

        // setDrawables must have run before layout or drawing, because currentDrawable and
        // overlayDrawable start as null.
        final int top = currentDrawable.getIntrinsicHeight();
        final int left = currentDrawable.getBounds().left
                + currentDrawable.getIntrinsicWidth() / 2;
        // The pivot is the bottom center of the handle bounds when they are one intrinsic height
        // tall, so the handle swings about its base.
        final int pivotPointRotation = top + currentDrawable.getBounds().top;

        // Show current state drawables rotated according to the value of rotationAngle (update by
        // slideBy)
        canvas.rotate(rotationAngle, left, pivotPointRotation);

        // mutate() keeps alpha changes from reaching other drawables that share the same state.
        // The overlay may be the very same object, so the handle's alpha is reset to full on every
        // draw.
        currentDrawable.mutate().setAlpha(255);
        currentDrawable.draw(canvas);

        // Show the overlay-drawable on top of the handle, faded in by overlayAlpha (updated by
        // slideBy)
        overlayDrawable.setBounds(currentDrawable.getBounds());
        overlayDrawable.mutate().setAlpha((int) overlayAlpha);
        overlayDrawable.draw(canvas);

        canvas.restore();
    }

    /**
     * Set the different mode drawables of the current handle view.
     * 
     * @param normal
     *            The drawable for the normal state.
     * @param alert
     *            The drawable for the alert states.
     * @param panic
     *            The drawable for the panic state.
     * @param priv
     *            The drawable for the private state.
     */
    public void setDrawables(Drawable normal, Drawable alert, Drawable panic,
            Drawable priv)
    {
        normalDrawable = normal;
        alertDrawable = alert;
        panicDrawable = panic;
        privateDrawable = priv;
        // The overlay starts as the normal drawable and stays invisible at alpha 0 until a slide
        // prepares another one.
        currentDrawable = normalDrawable;
        overlayDrawable = normalDrawable;
    }

    /**
     * Set the different mode drawables of the current handle view by their resource identifiers.
     */
    public void setDrawables(int normal, int alert, int panic, int priv)
    {
        setDrawables(getContext().getResources().getDrawable(normal),
                getContext().getResources().getDrawable(alert), getContext()
                        .getResources().getDrawable(panic), getContext()
                        .getResources().getDrawable(priv));
    }

    /**
     * Moves the handle horizontally by dx from its center position.
     *
     * @param dx
     */
    public void slideBy(float dx) {
        // Moving right re-arms the left side. The first right move after a left move or a release
        // runs this block once.
        if (dx > 0) {
            leftArmed = true;
            if (rightArmed) {
                isSwitching = false;
                rightArmed = false;

                // Turning right after the right edge reached Alert alternate restores the
                // committed state. Turning right after the left edge reached Alert keeps Alert, so
                // reaching the right edge then moves on to Panic.
                if (edgeDirection == SWIPE_RIGHT) {
                    currentState = previousState;
                } else if (edgeDirection == -1) {
                    currentState = STATE_ALERT;
                }

                prepareOverlay(SWIPE_RIGHT);
            }
        } else if (dx < 0) {
            rightArmed = true;
            if (leftArmed) {
                isSwitching = false;
                leftArmed = false;
                vibrated = false;

                // This mirrors the right turn. After the right edge, Alert alternate is kept, so
                // the left edge then leads to Panic.
                if (edgeDirection == -1) {
                    currentState = previousState;
                } else if (edgeDirection == SWIPE_RIGHT) {
                    currentState = STATE_ALERT_ALT;
                }

                prepareOverlay(SWIPE_LEFT);
            }
        } else if (dx == 0) {
            // A dx of exactly 0 drops the overlay and shows the committed state's drawable.
            overlayAlpha = 0;
            currentDrawable = pickDrawable();
        }
        updateAlpha(dx, radius, false);

        final int left = (int)dx - currentDrawable.getIntrinsicWidth() / 2 + (int) radius;
        final int right = left + currentDrawable.getIntrinsicWidth();
        // The top of the handle during a slide is 7 dp, converted to pixels.
        final int top = (int) (getContext().getResources().getDisplayMetrics().density * 7.0F);
        final int bottom = top + currentDrawable.getIntrinsicHeight();

        float swipeWidth = edgeFraction * (getMeasuredWidth() / 2);

        int absDx = (int) Math.abs(dx);
        // The handle sinks as it slides, by 25 / radius pixels per pixel, capped at the edge. With
        // radius 100 and a 286.2 px edge, it sinks 286.2 * 0.25 = 71 px.
        int dynamicBaseOffset = (int) ((absDx >= swipeWidth ? swipeWidth : absDx) * (baseOffset / radius));
        int newTop = top + dynamicBaseOffset;
        int newBottom = bottom + dynamicBaseOffset;

        // Beyond 1.1 times half the width (594 px in a 1080 px view), an alert state shows the
        // committed state's drawable with no overlay.
        if (Math.abs(dx) > getMeasuredWidth() / 2 * 1.1f
                && (currentState == STATE_ALERT_ALT || currentState == STATE_ALERT)) {
            currentDrawable = pickDrawable();
            overlayDrawable = pickDrawable();
            overlayAlpha = 0f;
        } else if (dx >= swipeWidth) {

        	// Vibrates once per edge visit. The middle zone resets the flag.
        	if (!vibrated) {
                vibrated = true;
                vibrate(SHORT_VIBRATE_MS);
            }

        	if (rightEdgeNotified && touchEdgeListener != null) {
                rightEdgeNotified = false;
                touchEdgeListener.onTouchRightEdge();
            }

        	// The rotation is clamped at its value for the edge distance.
        	rotationAngle = radiusScale * swipeWidth;

            // The handle center is parked swipeWidth to the right of the view center.
            // getHandleSide tests against the same border.
            int newLeft = (int) swipeWidth + getMeasuredWidth() / 2
                    - currentDrawable.getIntrinsicWidth() / 2;
            int newRight = newLeft + currentDrawable.getIntrinsicWidth();

            // Steps the state only until Alert alternate is reached, so further move events at
            // this edge don't step it again. From Alert, this step gives Panic.
            if (currentState != STATE_ALERT_ALT) {
                transition(SWIPE_RIGHT);
                currentDrawable = pickDrawable();
            }
            if (currentState == STATE_ALERT_ALT) {
                setOverlayDrawable(alertDrawable);
                edgeDirection = SWIPE_RIGHT;
                isSwitching = true;
            }

            isPositioned = true;

            currentDrawable.setBounds(newLeft, newTop, newRight, newBottom);
        } else if (dx <= -swipeWidth) {
            if (!vibrated) {
                vibrated = true;
                vibrate(SHORT_VIBRATE_MS);
            }

            if (leftEdgeNotified && touchEdgeListener != null) {
                leftEdgeNotified = false;
                touchEdgeListener.onTouchLeftEdge();
            }

            rotationAngle =  -swipeWidth * radiusScale;

            // Mirror of the right edge: the center sits swipeWidth to the left of the view center,
            // (1 - 0.53) * 540 = 253 px in a 1080 px view.
            final int newRight = (int) (getMeasuredWidth() / 2
                    * (2 - (1 + edgeFraction))) + currentDrawable.getIntrinsicWidth() / 2;
            final int newLeft = newRight - currentDrawable.getIntrinsicWidth();

            // Steps unless Alert was just reached from a committed state other than Alert. When
            // Alert is already committed, a left slide goes on to Panic.
            if (currentState != STATE_ALERT || (currentState == STATE_ALERT && previousState == STATE_ALERT)) {
                transition(SWIPE_LEFT);
                currentDrawable = pickDrawable();
            }
            if (currentState == STATE_ALERT && previousState != STATE_ALERT) {
                setOverlayDrawable(alertDrawable);
                edgeDirection = -1;
                isSwitching = true;
            }

            isPositioned = true;
            currentDrawable.setBounds(newLeft, newTop, newRight, newBottom);

        } else {
            // Coming back from an edge fires each leave callback once. Then the notifications, the
            // vibration and the positioned flag are re-armed.
            if (!leftEdgeNotified && touchEdgeListener != null) {
                touchEdgeListener.onReleaseLeftEdge();
            }
            if (!rightEdgeNotified && touchEdgeListener != null) {
                touchEdgeListener.onReleaseRightEdge();
            }

            rightEdgeNotified = true;
            leftEdgeNotified = true;
            vibrated = false;

            // Example: radius 66 gives a scale of 0.5, so dx = 40 tilts the handle 20 degrees.
            rotationAngle =  radiusScale * dx;
            
            if (currentState == STATE_ALERT || currentState == STATE_ALERT_ALT) {
            }

            isPositioned = false;

            currentDrawable.setBounds(left, newTop, right, newBottom);

        }

        invalidate();
        Logger.debug("Handle", "Alpha:" + overlayAlpha);
    }

    /**
     * Picks from all drawables the appropriate drawable defined for the previous state.
     */
    private Drawable pickDrawable() {
        // Uses the committed state, which drops the preview of the reached state. Unknown values
        // fall back to Normal.
        switch (previousState) {
            case STATE_NORMAL : return normalDrawable;
            case STATE_PRIVATE : return privateDrawable;
            case STATE_ALERT : return alertDrawable;
            case STATE_ALERT_ALT : return alertDrawable;
            case STATE_PANIC : return panicDrawable;
            default : return normalDrawable;
        }
    }

    /**
     * Updates the overlayAlpha to reflect the ratio of the swipe comparing to the radius - so
     * the drawable will gradually appear.
     */
    private void updateAlpha(float dx, float radius, boolean substractOffset) {
        float offset;
        if (substractOffset) {
            offset = radius;
            radius = currentDrawable.getIntrinsicWidth() / 2;
        } else {
            offset = currentDrawable.getIntrinsicWidth() / 2;
        }

        // With substractOffset false, the offset cancels out: alpha = 255 * |dx| / (radius - width
        // / 2). This assumes radius exceeds half the drawable width. With radius 100 and a 60 px
        // drawable, dx = 35 gives 127.5, and dx >= 70 gives 255.
        float slope = 255f/(radius - offset);
        float intersect = slope * offset;

        overlayAlpha = slope * (offset + Math.abs(dx)) - intersect;

        if (overlayAlpha > 255) {
            overlayAlpha = 255;
        }
    }

    /**
     * Moves the handle vertically by dy from its rest position. Reaching the bottom of the view
     * performs the center (down) transition.
     *
     * @param dx
     *            the vertical offset
     */
    public void settleAt(float dx) {
        
    	// Here dx is the vertical offset. The handle never rotates while it is pulled down.
    	rotationAngle = 0;
        final int top = (int) (getContext().getResources().getDisplayMetrics().density * 7.0F);

        // The center overlay is prepared only while the handle is within 20 px of its top and the
        // pull exceeds 20 px, so it is chosen at the start of the pull.
        if (currentDrawable.getBounds().top + currentDrawable.getIntrinsicHeight() / 10 - top <= 20
                && dx > 20) {
            prepareOverlay(SWIPE_CENTER);
        }

        updateAlpha(dx, radius, false);

        final int left = (int) radius - currentDrawable.getIntrinsicWidth() / 2;
        final int right = left + currentDrawable.getIntrinsicWidth();
        // For a 100 px tall handle, the top stays clamped at rest until dx passes 10.
        int newTop = ((int) (dx - currentDrawable.getIntrinsicHeight() / 10) + top);
        int newBottom = newTop + currentDrawable.getIntrinsicHeight();

        // A pull down re-arms both sideways directions, so the next sideways move prepares its
        // overlay again.
        rightArmed = true;
        leftArmed = true;

        if (newTop >= top) {
            // At the bottom of the view the handle is clamped. The vibration and the center
            // callback fire once per visit.
            if (newBottom > getHeight()) {
                newBottom = getHeight();
                newTop = getHeight() - currentDrawable.getIntrinsicHeight();
                if (!vibrated) {
                    vibrated = true;
                    vibrate(SHORT_VIBRATE_MS);
                }
                if (centerNotified) {
                    centerNotified = false;
                    edgeDirection = 0;
                    if (touchEdgeListener != null) {
                        touchEdgeListener.onTouchBottomEdge();
                    }
                }

                // Steps the state only on the first call here. After that isPositioned is set, and
                // transition ignores the center event.
                transition(SWIPE_CENTER);

                isPositioned = true;
            } else {
                vibrated = false;
                // Lifting the handle above the bottom drops any reached state back to the
                // committed one.
                if (currentState != previousState) {
                    currentState = previousState;
                    isPositioned = false;
                    applyStateDrawable();
                }
                if (!centerNotified) {
                    centerNotified = true;
                    if (touchEdgeListener != null) {
                        touchEdgeListener.onReleaseBottomEdge();
                    }
                }
            }
        } else {
            // Dragging upward never lifts the handle above its top.
            newTop = top;
            newBottom = newTop + currentDrawable.getIntrinsicHeight();
        }

        currentDrawable.setBounds(left, newTop, right, newBottom);
        invalidate();
    }

    /**
     * Sets the radius and the rotation scale derived from it.
     *
     * @param radius the updated value for the radius.
     */
    public void setRadius(int radius) {
        // radius must be non-zero. For example, 66 gives a scale of 33 / 66 = 0.5 degrees per
        // pixel.
        this.radius = (float) radius;
        this.radiusScale = BASE_RADIUS / this.radius;
    }

    /**
     * Centers the handle horizontally at its rest position.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int width = currentDrawable.getIntrinsicWidth();
        int height = currentDrawable.getIntrinsicHeight();

        // Rest position
        left = (right - left - width) / 2;
        right = left + width;
        top = 10;
        bottom = height + top;

        currentDrawable.setBounds(left, top, right, bottom);
    }

    /**
     * Returns whether a given point is within the handle drawable.
     *
     * @return true if the given point is within the handle. Otherwise false.
     */
    public boolean containsPoint(float x, float y) {
        // The bounds move with the slide, so hits follow the handle. The rotation is not taken
        // into account.
        return currentDrawable.getBounds().contains((int)x, (int)y);
    }

    /**
     * Commits the state reached by the slide when the handle is released. A changed state is
     * either reported as a lower security state to the security down listener or sent as an event
     * to the state machine; then the handle returns to its rest position.
     */
    public void commitState() {
        rightArmed = true;
        leftArmed = true;
        rotationAngle = 0;
        isSwitching = false;
        overlayAlpha = 0;

        // Releasing at the left edge while Alert is kept also counts as a change, so Alert is
        // reported again.
        boolean stateChanged = previousState != currentState || (getHandleSide() == 0 && currentState == STATE_ALERT && previousState == STATE_ALERT);
        // A release away from every edge (side -1) counts as no change and reverts to the
        // committed state.
        if (stateChanged && getHandleSide() != -1) {
            vibrate(SLIDE_VIBRATE_MS);
            notifyState(currentState);

            Intent evnt = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
            evnt.putExtra("event", getEventName());

            // The occurrence id is sent with the next event only and then cleared.
            if (pendingOccurrenceId > -1) {
                evnt.putExtra("occurrenceId", pendingOccurrenceId);
                pendingOccurrenceId = -1;
            }

            // States are ordered by value, from Private 0 up to Panic 4. A move to a lower value,
            // such as Panic to Normal, goes to the security down listener and is never broadcast.
            if (previousState > currentState) {
                applyStateDrawable();
                notifySecurityDown();
            } else {
                // The ordered broadcast reaches only receivers that hold the named permission.
                getContext().sendOrderedBroadcast(evnt, "agentto.application.permission");
            }

        } else {
            currentState = previousState;
            currentDrawable = pickDrawable();
        }

        edgeDirection = 0;

        // True for the left or the right edge.
        final boolean isAbove = getHandleSide() == 0 || getHandleSide() == 1;

        // Releasing at a side while Panic is already committed repeats the Panic action.
        if (currentState == STATE_PANIC && currentState == previousState &&  isAbove) {
            notifyState(currentState);
        }
        if ((currentState == STATE_ALERT || currentState == STATE_ALERT_ALT)
                && (previousState == STATE_NORMAL || previousState == STATE_PRIVATE)
                && getHandleSide() == -1) {
            currentState = previousState;
            applyStateDrawable();
        }

        // The reached state becomes the committed baseline for the next gesture and for
        // pickDrawable.
        previousState = currentState;

        final int left = -currentDrawable.getIntrinsicWidth() / 2 + (int) radius;
        final int right = left + currentDrawable.getIntrinsicWidth();
        final int top = 10;
        final int bottom = top + currentDrawable.getIntrinsicHeight();

        currentDrawable.setBounds(left, top, right, bottom);
        invalidate();
        isPositioned = false;
        // Leave callbacks fire for every edge still entered, so listeners see each enter matched
        // by a leave before the flags re-arm.
        if (!centerNotified && touchEdgeListener != null) {
            touchEdgeListener.onReleaseBottomEdge();
        }
        if (!leftEdgeNotified && touchEdgeListener != null) {
            touchEdgeListener.onReleaseLeftEdge();
        }
        if (!rightEdgeNotified && touchEdgeListener != null) {
            touchEdgeListener.onReleaseRightEdge();
        }

        rightEdgeNotified = true;
        leftEdgeNotified = true;
        centerNotified = true;
    }

    /**
     * Picks the event name to send to the state machine for the current slide gesture: SlideTwice
     * when going from Normal or Private to Panic, SlideDown for the center transition and
     * SlideOnce otherwise.
     */
    private String getEventName() {
        String eventName = "SlideOnce";

        // Going from Normal or Private to Panic takes two sideways slides in the table, reported
        // as one SlideTwice event.
        if (currentState == STATE_PANIC && (previousState == STATE_NORMAL || previousState == STATE_PRIVATE)) {
            eventName = "SlideTwice";
        } else {
            int eventIndex = -1;
            // The last matching column wins. From Alert both sideways columns give Panic, so the
            // index is 1 and the event is SlideOnce. No match leaves -1, which is also SlideOnce.
            // previousState must be within 0..4.
            for (int i = 0; i < 3; i++) {
                if (transitionTable[previousState][i] == currentState) {
                    eventIndex = i;
                }
            }
            if (eventIndex == 2) {
                eventName = "SlideDown";
            }
        }

        return eventName;
    }

    /**
     * Gets the side the handle was moved to: 0 left, 1 right, 2 bottom, -1 none.
     */
    private int getHandleSide () {
        // An unmeasured view has no side.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return -1;
        }

        Rect rect = currentDrawable.getBounds();
        int side = -1;
        float swipeWidth = edgeFraction * (getMeasuredWidth() / 2);

        // Bounds that are all zero mean the drawable has never been placed.
        if (rect.left == 0 && rect.right == 0 && rect.bottom == 0) {
            return side;
        }

        // This is the border slideBy sets at the right edge, so a parked handle reads as 1. Right
        // is tested first, then left, then bottom.
        int rightBorder = (int) swipeWidth + getMeasuredWidth() / 2
                + currentDrawable.getIntrinsicWidth() / 2;
        if (rect.right >= rightBorder) {
            side = 1;
        } else {
            int leftBorder = (int) (getMeasuredWidth() / 2 * (2 - (1 + edgeFraction)))
                    - currentDrawable.getIntrinsicWidth() / 2;
            if (rect.left <= leftBorder) {
                side = 0;
            } else {
                if (rect.bottom >= getHeight()) {
                    side = 2;
                }
            }
        }
        return side;
    }

    public int getHandleWidth()
    {
        return currentDrawable.getIntrinsicWidth();
    }

    public int getHandleHeight()
    {
        return currentDrawable.getIntrinsicHeight();
    }

    /**
     * Takes the full size offered by the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Takes the spec sizes whatever the mode, so a wrap-content parent gets its whole
        // available size.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        float density = getContext().getResources().getDisplayMetrics().density;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    // *****************************************
    // State driven operation from this point
    // *****************************************

    /**
     * Transits the handle state by the given event, using the transition table.
     *
     * @param event
     *            SWIPE_LEFT, SWIPE_RIGHT or SWIPE_CENTER
     */
    private void transition(int event) {
        // Rows and columns are indexed by the STATE_ and SWIPE_ values, so state must be within
        // 0..4 and event within 0..2. Once the handle is positioned at an edge, only a side
        // crossing from Alert or Alert alternate steps further. The drawable is refreshed either
        // way.
        if (!isPositioned) {
            currentState = transitionTable[currentState][event];
        } else if (currentState == STATE_ALERT && event == SWIPE_RIGHT || currentState == STATE_ALERT_ALT && event == SWIPE_LEFT) {
            currentState = transitionTable[currentState][event];
        }

        applyStateDrawable();
    }

    /**
     * Dispatch information about the notified state.
     */
    private void notifyState(int state) {
        // Both alert states share one action. Unknown values do nothing.
        switch (state) {
            case STATE_NORMAL :
                onNormalEntered();
            break;
            case STATE_PRIVATE :
                onPrivateEntered();
            break;
            case STATE_ALERT : onAlertEntered();
            break;
            case STATE_ALERT_ALT : onAlertEntered();
            break;
            case STATE_PANIC :
                onPanicEntered();
            break;
        }
    }

    /**
     * Sets the current state and shows its drawable.
     *
     * @param state
     */
    public void setCurrentState (int state) {
        currentState = state;
        applyStateDrawable();
    }

    /**
     * Prepares the overlay drawable for the state that the given event leads to from the current
     * state.
     *
     * @param transitionEvent
     */
    private void prepareOverlay(int transitionEvent) {
        // Records the state the event would reach from currentState. getPendingState returns it.
        pendingState = transitionTable[currentState][transitionEvent];

        switch (pendingState) {
            case STATE_NORMAL:
                overlayDrawable = normalDrawable;
            break;
            case STATE_PANIC:
                overlayDrawable = panicDrawable;
            break;
            case STATE_PRIVATE:
                overlayDrawable = privateDrawable;
            break;
            case STATE_ALERT:
                overlayDrawable = alertDrawable;
            break;
            case STATE_ALERT_ALT:
                overlayDrawable = alertDrawable;
            break;
        }
    }

    private void setOverlayDrawable(Drawable overlayDrawable){
        this.overlayDrawable = overlayDrawable;
    }

    /**
     * Apply the adequate drawable for the current state.
     */
    private void applyStateDrawable() {
        switch (currentState) {
            case STATE_NORMAL:
                currentDrawable = normalDrawable;
            break;
            case STATE_PANIC:
                currentDrawable = panicDrawable;
            break;
            case STATE_PRIVATE:
                currentDrawable = privateDrawable;
            break;
            case STATE_ALERT:
                currentDrawable = alertDrawable;
            break;
            case STATE_ALERT_ALT:
                currentDrawable = alertDrawable;
            break;
        }
    }

    public void setOnStateChangeListener (ShellActionListener listener) {
        stateChangeListener = listener;
    }

    /**
     * Called when Panic state is entered.
     */
    private void onPanicEntered()
    {
            if(stateChangeListener != null)
            stateChangeListener.onPrimaryAction();
    }

    /**
     * Called when one of the Alert states is entered.
     */
    private void onAlertEntered()
    {
        if(stateChangeListener != null)
            stateChangeListener.onSecondaryAction();
    }

    /**
     * Called when Private state is entered.
     */
    private void onPrivateEntered()
    {
        if(stateChangeListener != null)
            stateChangeListener.onDismiss();
    }

    /**
     * Called when Normal state is entered.
     */
    private void onNormalEntered()
    {
        if(stateChangeListener != null)
            stateChangeListener.onFinish();
    }

    /**
     * Sets the listener that is told when the state is lowered.
     * @param listener
     */
    public void setOnSecurityDownListener(OnDimensionsChangedListener listener) {
        securityDownListener = listener;
    }

    /**
     * Notifies the listener of the change from the previous to the current state.
     */
    private void notifySecurityDown() {
        if (securityDownListener != null){
            securityDownListener.onDimensionsChanged(previousState, currentState);
        }
    }
    
    /**
     * Sets current and previous state according to a String which indicates the mode name.
     * 
     * @param mode name of the desired mode
     */
    public void setModeByName(String mode){
    	// Names must match exactly, including case. Any other name leaves both states unchanged
    	// but still refreshes the drawable.
    	if(mode.equals("Normal Mode")){
    		currentState = STATE_NORMAL;
    		previousState = STATE_NORMAL;
    	}
    	else if(mode.equals("Alert Mode")){
    		currentState = STATE_ALERT;
    		previousState = STATE_ALERT;
    	}
    	else if(mode.equals("Panic Mode")){
    		currentState = STATE_PANIC;
    		previousState = STATE_PANIC;
    	}
    	else if(mode.equals("Private Mode")){
    		currentState = STATE_PRIVATE;
    		previousState = STATE_PRIVATE;
    	}
    	
    	applyStateDrawable();
    }

    /**
     * Set the previous state.
     *
     * @param previousState the previous state.
     */
    public void setPreviousState(int previousState) {
        HandleView.previousState = previousState;
    }

    public static int getCurrentState () {
        return currentState;
    }

    /**
     * Gets the previous state.
     *
     * @return previous state
     */
    public int getPreviousState() {
        return previousState;
    }
    
    public void resetPositioned() {
        isPositioned = false;
    }

    protected synchronized void vibrate(long milliseconds) {
        // The Vibrator is fetched on first use and then kept.
        if (vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        vibrator.vibrate(milliseconds);
    }

    protected void setHapticEnabled (boolean value) {
        hapticEnabled = value;
    }

    /**
     * Returns the next state, given the specified event.
     *
     * @param event the specified event (direction).
     */
    public int getNextState(int event) {
        // Starts from currentState, not from the committed state as peekTransition does.
        return transitionTable[currentState][event];
    }

    /**
     * Retrieves the state after a double transition from the previous state.
     *
     * @param first the first transitioned event.
     * @param second the second transitioned event.
     * @return The state reached by both events from the previous state.
     */
    public int peekTransition(int first, int second) {
        Logger.debug("SLIDER", "firstEvent: " + first + ", secondEvent: " + second + ", previousState: " + previousState);
        // Starts from the committed state. From Normal, SWIPE_LEFT twice gives Alert and then
        // Panic (4).
        int nextState = transitionTable[previousState][first];
        return transitionTable[nextState][second];
    }

    /**
     * Sets the listener that is told when the handle reaches or leaves an edge.
     *
     * @param listener
     */
    public void setOnTouchEdgeListener (TouchEdgeListener listener) {
        this.touchEdgeListener = listener;
    }

    /**
     * Retrieves the state the overlay was prepared for.
     *
     * @return the pending state.
     */
    public int getPendingState() {
        return pendingState;
    }
}
