package agentto;

import agentto.technology.mvc.view.viewpagerindicator.TabPageIndicator;
import agentto.technology.mvc.view.viewpagerindicator.TabPageIndicator$TabView;

import android.view.View;

/**
 * Moves the pager to the page of the tab that was tapped; the pager then reports the selection
 * back to the indicator.
 */
public class TabClickListener implements View.OnClickListener {
	final TabPageIndicator indicator;

	public TabClickListener(TabPageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onClick(View view) {
		TabPageIndicator.getViewPager(indicator).setCurrentItem(((TabPageIndicator$TabView) view).getPosition());
	}
}
