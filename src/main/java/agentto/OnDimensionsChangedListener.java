/*
 * Declares a single callback that receives a width and a height value.
 */
package agentto;

public interface OnDimensionsChangedListener {
    public void onDimensionsChanged(int widthMeasureSpec, int heightMeasureSpec);

}
