/*
 * Shows a drill-down of string lists inside a ViewFlipper, with a breadcrumb trail of chosen
 * labels above it. onCreate builds the first page and trail from intent extras. A row tap appends
 * that row's label to the trail, asks the shared static pageSource for the sub-items and slides in
 * a new list page. Back slides to the previous page and trims the last trail segment, or closes
 * the screen when no page has been pushed. The animating flag, set by the flip animations, makes
 * row taps wait until a flip has finished.
 */
package agentto.technology.mvc.view.breadCrumb;

import agentto.AnimationResources;
import agentto.DetailDataSource;
import agentto.DetailListAdapter;
import agentto.DrawableIds;
import agentto.LayoutIds;
import agentto.Refreshable;
import agentto.ViewIds;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class DetailActivity extends Activity implements View.OnClickListener,
		Animation.AnimationListener, AdapterView.OnItemClickListener {
	
	/**
	 * Shared by every instance through setPageSource; onItemClick sets it to null when a row has
	 * no sub-items.
	 */
	static DetailDataSource pageSource;
	static final String EXTRA_INITIAL_PAGE = "mvc.breadcrumb.extra_initial_page";
	static final String EXTRA_INITIAL_TRAIL = "mvc.breadcrumb.extra_initial_trail";
	private ViewFlipper flipper;
	private TextView trailView;
	private String[] currentPage;
	/**
	 * Trail segments, each ending in a backslash; the "..." shown on screen is never stored here,
	 * so trimTrail can find segment boundaries.
	 */
	private String trailText = "";
	/**
	 * True from the start to the end of any of the four flip animations; while it is true,
	 * onItemClick ignores taps.
	 */
	private boolean animating = false;
	private Animation pushInAnimation;
	private Animation popOutAnimation;
	private Animation popInAnimation;
	private Animation pushOutAnimation;
	/**
	 * Number of pages pushed beyond the first; Back pops while it is above zero and closes the
	 * screen at zero.
	 */
	private int trailDepth;
	private float scale;
	/**
	 * Index of the flipper child currently shown; it moves in step with trailDepth.
	 */
	int pageIndex;
	static Refreshable pauseCallback;
	/**
	 * Set in onCreate and cleared on pause or on any path that finishes the screen.
	 */
	public static boolean active = false;
	
	static public float getScale(DetailActivity d) { return d.scale;}
	static public void setScale( DetailActivity d, float s) { d.scale = s; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = true;
		pageIndex = 0;
		setContentView(LayoutIds.breadcrumb_detail);
		flipper = (ViewFlipper) findViewById(ViewIds.breadcrumb_flipper);
		trailView = (TextView) findViewById(ViewIds.view_breadcrumb_detail_trail);
		Button done = (Button) findViewById(ViewIds.breadcrumb_doneButton);
		done.setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		currentPage = extras.getStringArray(EXTRA_INITIAL_PAGE);
		// For a trail of {"Home", "News"}, trailText becomes "Home\News\" and the view shows
		// "Home\News\...".
		appendToTrail(getIntent().getExtras().getStringArray(EXTRA_INITIAL_TRAIL));
		ListView detailView = createPageView(currentPage);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		flipper.addView(detailView, lp);
		// The push pair slides a deeper page in from the right and the old one out to the left;
		// the pop pair used on Back reverses this.
		pushInAnimation = AnimationUtils.loadAnimation(this,
				AnimationResources.slide_in_right);
		popOutAnimation = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
		popInAnimation = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		pushOutAnimation = AnimationUtils.loadAnimation(this,
				AnimationResources.slide_out_left);
		// Without these listeners the animating flag would never change, and taps during a flip
		// would not be ignored.
		registerAnimationListeners();
		trailDepth = 0;
	}

	private void registerAnimationListeners() {
		pushInAnimation.setAnimationListener(this);
		popOutAnimation.setAnimationListener(this);
		popInAnimation.setAnimationListener(this);
		pushOutAnimation.setAnimationListener(this);
	}

	@Override
	protected void onPause() {
		active = false;
		// Lets other code refresh its own state whenever this screen leaves the foreground.
		if (pauseCallback != null) {
			pauseCallback.refresh();
		}
		super.onPause();
	}

	private void appendToTrail(String[] names) {
		int count = names.length;
		// Starts from the existing trail, so the new names are added after the earlier segments;
		// "\\" is one backslash character.
		StringBuffer sb = new StringBuffer(trailText);
		for (int i = 0; i < count; i++) {
			sb.append(names[i]);
			sb.append("\\");
		}
		trailText = sb.toString();
		// The ellipsis is added after trailText is saved, so it appears only in the displayed
		// text.
		sb.append("...");
		trailView.setText(sb.toString());
	}

	public static void setPageSource(DetailDataSource pageSource_) {
		pageSource = pageSource_;
	}
	
	public static void setPauseCallback(Refreshable r) {
		pauseCallback = r;
	}

	private ListView createPageView(String[] strs) {
		DetailListAdapter detailAdapter = new DetailListAdapter(this, strs);
		ListView detailView = new ListView(this);
		detailView.setAdapter(detailAdapter);
		// A zero cache color hint keeps the list background transparent while it scrolls.
		detailView.setCacheColorHint(0);
		// divider fades from light grey to transparent
		GradientDrawable border = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
						0xFFFAFAFA,
						0 });
		detailView.setDivider(border);
		detailView.setDividerHeight(1);
		detailView.setSelector(DrawableIds.list_selector_background);
		detailView.setOnItemClickListener(this);
		return detailView;
	}

	public void onClick(View v) {
    // Done reloads the shared source, then closes the screen with a fade in place of the default
    // transition.
    pageSource.reload();
		finish();
		overridePendingTransition(android.R.anim.fade_out,
				android.R.anim.fade_out);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		return;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		if (animating || null == pageSource)
			return;
		trailDepth++;
    // The label is taken from element pos*2 of the current page, so tapping the third row (pos 2)
    // appends element 4.
    appendToTrail(new String[]{currentPage[pos * 2]});
    currentPage = pageSource.getSubItems(pos);
    // A null result ends the drill-down: the source is cleared and the screen closes.
    if(null == currentPage)
    {
        pageSource = null;
        finish();
        active = false;
        overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_out);
    }
    else
    {
      ListView detailView = createPageView(currentPage);
      pageIndex++;
      // Back only moves the flipper and leaves later pages in place, so those pages are dropped
      // here before the new page is added. Example: pageIndex 1 with 3 children becomes pageIndex
      // 2, and child 2 is removed before the insert.
      while (flipper.getChildCount() > pageIndex) {
        flipper.removeViewAt(pageIndex);
      }
      flipper.addView(detailView, pageIndex);
      flipper.setInAnimation(pushInAnimation);
      flipper.setOutAnimation(pushOutAnimation);
      flipper.showNext();
    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (trailDepth > 0) {
				trailDepth--;
				flipper.setInAnimation(popInAnimation);
				flipper.setOutAnimation(popOutAnimation);
				flipper.showPrevious();
				if(null != pageSource)
				{
				  // The page data is fetched again from the source, so later taps index into
				  // whatever getItems returns now, not the array used earlier.
				  currentPage = pageSource.getItems();
				}
				trimTrail();
				pageIndex--;
			} else {
				finish();
				overridePendingTransition(android.R.anim.fade_out,
						android.R.anim.fade_out);
				active = false;
			}
			
			// Back is consumed in both branches; any other key returns false so default handling
			// runs.
			return true;
		}
		return false;
	}

	/**
	 * Deletes characters from the end through the trailing backslash and stops at the next
	 * backslash, which it keeps. "Home\News\" becomes "Home\", and a single segment "Home\"
	 * becomes empty.
	 */
	private void trimTrail() {
		int count = trailText.length();
		StringBuffer sb = new StringBuffer(trailText);
		boolean slashFound = false;
		for (int i = count - 1; i >= 0; i--) {
			if (sb.charAt(i) == '\\') {
				if (slashFound) {
					break;
				}
				slashFound = true;
				sb.deleteCharAt(i);
			} else {
				sb.deleteCharAt(i);
			}
		}
		trailText = sb.toString();
		sb.append("...");
		trailView.setText(sb.toString());
	}

}
