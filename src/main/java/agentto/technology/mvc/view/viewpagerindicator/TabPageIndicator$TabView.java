/*
 * One tab of TabPageIndicator. bind stores the owning indicator and the tab's page position and
 * shows the title in the android.R.id.text2 view. onMeasure caps the width at the indicator's
 * tabWidth, so bind must run before the first measure.
 */
package agentto.technology.mvc.view.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator$TabView extends LinearLayout {

	private int position;
	private TabPageIndicator indicator;

	public TabPageIndicator$TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bind(TabPageIndicator indicator, String title, int position) {
		this.indicator = indicator;
		this.position = position;
		((TextView) findViewById(android.R.id.text2)).setText(title);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measured twice. A positive cap of 160 turns a natural width of 200 into exactly 160,
		// while 120 stays 120. A cap of -1 means no limit.
		if (indicator.tabWidth > 0 && getMeasuredWidth() > indicator.tabWidth) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.tabWidth, MeasureSpec.EXACTLY),
					heightMeasureSpec);
		}
	}

	public int getPosition() {
		return position;
	}
}
