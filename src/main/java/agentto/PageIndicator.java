package agentto;

import android.support.v4.view.ViewPager;

/**
 * A view that follows a ViewPager's pages: the pager reports its page changes to it.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
