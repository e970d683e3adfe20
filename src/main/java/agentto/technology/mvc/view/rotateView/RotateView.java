/*
 * Draws its first child rotated by degrees about this view's centre, and maps touches back so they
 * land on the rotated child. dispatchDraw builds the rotation and caches its inverse in
 * rotationMatrix, and dispatchTouchEvent maps touch points through that cached inverse. At ±90
 * degrees, onMeasure sizes this view to the child's size with width and height swapped, and
 * onLayout centres the child. setDegrees animates only the -90 to 0 and 0 to -90 changes.
 */
package agentto.technology.mvc.view.rotateView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

public class RotateView extends FrameLayout {

    private Matrix rotationMatrix = new Matrix();
    /**
     * Starts a quarter turn counter-clockwise; canvas rotation is clockwise for positive angles.
     */
    private int degrees = -90;
    /**
     * Reused for every touch event instead of allocating a new array each time.
     */
    private float[] touchPoints = new float[2];
    /**
     * Bounds from the last onLayout, kept so childDrawableStateChanged can apply the same bounds
     * again.
     */
    int childLeft;
    int childTop;
    int childWidth;
    int childHeight;

    public RotateView(Context context) {
        super(context);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegrees(int degrees) {
    	View child = this.getChildAt(0);
    	RotateAnimation animation = null;
        // The animation runs on the child, which is already drawn under the new rotation, so it
        // starts at the old angle. For -90 to 0, the frame is now at 0 and the child starts at
        // -90. For 0 to -90, the frame is at -90 and the child starts at +90, so the sum starts at
        // 0. Any other change jumps without animation.
        if(this.degrees == -90 && degrees == 0) {
        	animation = new RotateAnimation(-90, 0, this.getWidth()/2, this.getHeight()/2);
        } else if(this.degrees == 0 && degrees == -90) {
        	animation = new RotateAnimation(90, 0, this.getWidth()/2, this.getHeight()/2);
        }
        // Skipped while the child has no size yet (not laid out); degrees still changes and takes
        // effect on the next layout and draw, which are asked for here.
        if(animation != null && child.getWidth() != 0 && child.getHeight() != 0) {
        	animation.setDuration(300);
            child.startAnimation(animation);
        }
    	// Assigned only after the branches above, which need the old value.
    	this.degrees = degrees;
    	// A layout pass is needed because onMeasure swaps dimensions only at ±90.
    	requestLayout();
    	invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int restoreCount = canvas.save();
        // we build our own rotation matrix, so we can invert it
        Matrix rotateMatrix = new Matrix();
        // For a 200x100 view, the pivot is (100, 50).
        rotateMatrix.postRotate(degrees, getWidth() / 2, getHeight() / 2);
        // this is our cached inverted matrix, used for rotating touch
        // coordinates
        rotateMatrix.invert(rotationMatrix);
        canvas.concat(rotateMatrix);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(restoreCount);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        touchPoints[0] = ev.getX();
        touchPoints[1] = ev.getY();
        // Until the first draw, rotationMatrix is the identity, so points pass through unchanged.
        rotationMatrix.mapPoints(touchPoints);
        ev.setLocation(touchPoints[0], touchPoints[1]);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Covers both 90 and -90; other angles use the normal FrameLayout measuring.
        if (Math.abs(degrees) == 90) {
            
            // The child is measured with width and height swapped,
            // since it is drawn rotated.
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            
            final View child = getChildAt(0);
            
            // With 300 wide and 500 tall offered, the child may take up to 500 wide and 300 tall.
            child.measure(MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST));
            int measuredHeight = child.getMeasuredHeight();
            int measuredWidth  = child.getMeasuredWidth();
            // Reported swapped, so the rotated child fills this view exactly.
            setMeasuredDimension(child.getMeasuredHeight(), child.getMeasuredWidth());
        } else {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	
        final int width = right - left;
        final int height = bottom - top;
        final View child = getChildAt(0);
        if (child != null) {
	        childWidth = child.getMeasuredWidth();
	        childHeight = child.getMeasuredHeight();
	        // Centres the child even when it is larger than this view. With this view 100x200 and
	        // the child 200x100, childLeft is 50 - 100 = -50 and childTop is 100 - 50 = 50, so the
	        // rotation about the shared centre lands it on this view's bounds.
	        childLeft = (width / 2) - (childWidth / 2);
	        childTop = (height / 2) - (childHeight / 2);
	        child.invalidate();
	        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }
    
    @Override
    public void childDrawableStateChanged(View child) {
    	// Puts the child back at the bounds stored by the last onLayout before the default
    	// handling runs.
    	child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    	super.childDrawableStateChanged(child);
    }
    
}
