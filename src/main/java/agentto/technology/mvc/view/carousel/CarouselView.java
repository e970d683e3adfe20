/*
 * A horizontally scrolling strip whose items sit in an inner horizontal LinearLayout.
 * Single-argument addView places each item in that row and makes the carousel its click listener.
 * onClick looks up the tapped item's index for the ViewIndexListener, and scrollToItem smoothly
 * centres an item.
 */
package agentto.technology.mvc.view.carousel;

import agentto.ViewIndexListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CarouselView extends HorizontalScrollView implements View.OnClickListener {

  private LinearLayout container;
  private ViewIndexListener itemListener;

  public CarouselView(Context context, AttributeSet attrs) {
    super(context, attrs);

    setHorizontalFadingEdgeEnabled(false);
    setHorizontalScrollBarEnabled(false);

    container = new LinearLayout(context);
    container.setOrientation(LinearLayout.HORIZONTAL);

    // This two-argument overload is not overridden, so the row becomes the scroll view's single
    // direct child.
    addView(container, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  public void scrollToItem(int pos) {
    View view = container.getChildAt(pos);
    int targetX = view.getLeft();
    // The item's centre is aligned with the view's centre: left 600, item width 200 and view width
    // 480 scroll to 460.
    smoothScrollTo(targetX + (view.getWidth() / 2) - (getWidth() / 2), 0);
  }

  @Override
  public void addView(View child) {
    child.setOnClickListener(this);
    container.addView(child);
  }
  
  public void setOnItemClickListener(ViewIndexListener l)
  {
    itemListener = l;
  }

  public void onClick(View v) {
    if(null != itemListener)
    {
      View c = null;
      int count = container.getChildCount();
      // The tapped view is matched by position in the row, and its index is passed to the
      // listener.
      for(int i = 0; i < count; i++)
      {
        c = container.getChildAt(i);
        if(c.equals(v))
        {
          itemListener.onViewIndexed(c, i);
        }
      }
    }
  }
}
