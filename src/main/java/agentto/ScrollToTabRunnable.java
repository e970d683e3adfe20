package agentto;

import agentto.technology.mvc.view.viewpagerindicator.TabPageIndicator;

import android.view.View;

/**
 * Scrolls the tab strip so that the given tab is centred, then clears the indicator's pending
 * scroll.
 */
public class ScrollToTabRunnable implements Runnable {
	final TabPageIndicator indicator;
	private final View tabView;

	public ScrollToTabRunnable(TabPageIndicator indicator, View tabView) {
		this.indicator = indicator;
		this.tabView = tabView;
	}

	@Override
	public void run() {
		final int scrollPos = tabView.getLeft() - (indicator.getWidth() - tabView.getWidth()) / 2;
		indicator.smoothScrollTo(scrollPos, 0);
		indicator.scrollRunnable = null;
	}
}
