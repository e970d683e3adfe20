/*
 * Keeps a horizontally scrolling strip of tabs in step with a ViewPager. setViewPager requires an
 * adapter that is a TitleProvider, registers this view as the pager's page change listener, and
 * calls notifyDataSetChanged. That method builds one TabView per page from the page titles. When a
 * page is selected, setCurrentItem marks the matching tab and posts a scroll to it, and each pager
 * event is passed on to the optional pageChangeListener. onMeasure computes tabWidth, which each
 * TabView reads as its width cap.
 */
package agentto.technology.mvc.view.viewpagerindicator;

import agentto.LayoutIds;
import agentto.PageIndicator;
import agentto.ScrollToTabRunnable;
import agentto.TabClickListener;
import agentto.TitleProvider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private LayoutInflater inflater;
	private ViewPager viewPager;

	private ViewPager.OnPageChangeListener pageChangeListener;

	private LinearLayout tabContainer;
	private int selectedPosition;
	/**
	 * The scroll that was posted last. It is kept so it can be cancelled when replaced or on
	 * detach, and posted again on attach.
	 */
	public Runnable scrollRunnable;
	/**
	 * Width cap read by TabPageIndicator$TabView.onMeasure; -1 means no cap.
	 */
	int tabWidth;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFadingEdgeLength(0);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);

		inflater = LayoutInflater.from(context);
		tabContainer = new LinearLayout(getContext());
		// The container wraps its content horizontally, so it can grow wider than this scroll view
		// and be scrolled.
		addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}

	public static ViewPager getViewPager(TabPageIndicator indicator) {
		return indicator.viewPager;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int specWidth = MeasureSpec.getMode(widthMeasureSpec);
		// The tab strip is stretched to fill the viewport only when the width is exact.
		final boolean fillWidth = specWidth == MeasureSpec.EXACTLY;
		setFillViewport(fillWidth);

		final int tabCount = tabContainer.getChildCount();
		// With 1000 px available: 5 tabs get a cap of 400 each, and 2 tabs get 500 each. A single
		// tab or an UNSPECIFIED width means no cap.
		if (tabCount > 1 && (specWidth == MeasureSpec.EXACTLY || specWidth == MeasureSpec.AT_MOST)) {
			if (tabCount > 2) {
				tabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			tabWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		// A change in size under exact width selects the same tab again, which posts a new scroll
		// to it.
		if (fillWidth && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrollable) size.
			setCurrentItem(selectedPosition);
		}
	}

	private void scrollToTab(int tabIndex) {

		// setCurrentItem calls this only for an index within the tab count.
		final View tabView = tabContainer.getChildAt(tabIndex);
		// Any pending scroll is cancelled first, so only the latest requested tab is scrolled to.
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}

		scrollRunnable = new ScrollToTabRunnable(TabPageIndicator.this, tabView);
		post(scrollRunnable);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Posts the last scroll again on attach; onDetachedFromWindow removes it.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	private void addTab(String title, int index) {

		// The root of the inflated tab layout must be a TabPageIndicator$TabView, or the cast
		// fails.
		TabPageIndicator$TabView tabView = (TabPageIndicator$TabView) inflater.inflate(LayoutIds.vpi__tab, null);
		tabView.bind(this, title, index);
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);

		// Zero width with weight 1 makes the tabs split any spare width in the container equally.
		tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {

		// The tab is updated before the outside listener hears of the change.
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	public void setViewPager(ViewPager view) {
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter"
					+ " instance.");
		}
		if (!(adapter instanceof TitleProvider)) {
			throw new IllegalStateException("ViewPager adapter must implement"
					+ " TitleProvider to be used with TitlePageIndicator.");
		}
		this.viewPager = view;
		// This replaces any listener already set on the pager; other code should register through
		// setOnPageChangeListener on this indicator.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * Reads viewPager, so it must only be called after setViewPager has bound a pager.
	 */
	public void notifyDataSetChanged() {
		tabContainer.removeAllViews();
		TitleProvider adapter = (TitleProvider) viewPager.getAdapter();
		PagerAdapter pagerAdapter = (PagerAdapter) adapter;

		final int count = pagerAdapter.getCount();
		String title;
		for (int i = 0; i < count; i++) {
			title = adapter.getPageTitle(i);
			addTab(title, i);
		}

		// Clamps a stale selection: 4 with 3 pages becomes 2, and any selection with 0 pages
		// becomes 0.
		if (selectedPosition >= count) {
			selectedPosition = Math.max(0, count - 1);
		}

		setCurrentItem(selectedPosition);

		requestLayout();

	}

	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// Stored without a range check. An out-of-range item leaves every tab unselected and posts
		// no scroll.
		selectedPosition = item;
		final int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = tabContainer.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				scrollToTab(item);
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Created at construction, so it exists before addTab first uses it.
	 */
	private OnClickListener tabClickListener = new TabClickListener(this);

}
