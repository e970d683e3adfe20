/*
 * Holds integer arrays for three indicator groups plus index constants into them; a constant named
 * Group_attr gives that attribute's position within the array named Group. For example
 * CirclePageIndicator_radius = 3 selects CirclePageIndicator[3], the fourth entry.
 */
package agentto;

/**
 * Wrapper class for the styleable.
 */
public final class PageIndicatorStyleable {
	public static final int CirclePageIndicator_centered = 0;
	public static final int CirclePageIndicator_fillColor = 1;
	public static final int CirclePageIndicator_orientation = 2;
	public static final int CirclePageIndicator_radius = 3;
	public static final int CirclePageIndicator_snap = 4;
	public static final int CirclePageIndicator_strokeColor = 5;
	public static final int CirclePageIndicator_strokeWidth = 6;

	/**
	 * These indices are not in declaration order, e.g. footerIndicatorStyle is 3 while
	 * footerIndicatorHeight is 4, so use the constant rather than counting lines.
	 */
	public static final int TitlePageIndicator_clipPadding = 0;
	public static final int TitlePageIndicator_footerColor = 1;
	public static final int TitlePageIndicator_footerIndicatorHeight = 4;
	public static final int TitlePageIndicator_footerIndicatorStyle = 3;
	public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 5;
	public static final int TitlePageIndicator_footerLineHeight = 2;
	public static final int TitlePageIndicator_footerPadding = 6;
	public static final int TitlePageIndicator_selectedBold = 8;
	public static final int TitlePageIndicator_selectedColor = 7;
	public static final int TitlePageIndicator_textColor = 9;
	public static final int TitlePageIndicator_textSize = 10;
	public static final int TitlePageIndicator_titlePadding = 11;
	public static final int TitlePageIndicator_topPadding = 12;

	/**
	 * Same pattern: vpiTitlePageIndicatorStyle is 1, placed between the circle and tab entries.
	 */
	public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
	public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 2;
	public static final int ViewPagerIndicator_vpiTabTextStyle = 3;
	public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 1;

	/**
	 * Each array must keep the length and order that its index constants assume; the circle
	 * constants run 0 to 6 over these seven entries.
	 */
	public static final int[] CirclePageIndicator = new int[] {
			2130771972, 2130771973, 2130771974,
			2130771975, 2130771976, 2130771977,
			2130771978
	};
	public static final int[] TitlePageIndicator = new int[] {
			2130771979, 2130771980, 2130771981,
			2130771982, 2130771983,
			2130771984, 2130771985,
			2130771986, 2130771987, 2130771988,
			2130771989, 2130771990, 2130771991
	};
	public static final int[] ViewPagerIndicator = new int[] {
			2130771968, 2130771969,
			2130771970, 2130771971
	};
}
