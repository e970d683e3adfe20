/*
 * Pairs three int arrays with index constants named after them. Each Prefix_ constant is a
 * position in the array called Prefix, and each array's indices cover 0 up to its length minus one
 * exactly once. The arrays hold 24 ascending values: ViewPagerIndicator has 2130771968 to
 * 2130771971, CirclePageIndicator 2130771972 to 2130771978, and TitlePageIndicator 2130771979 to
 * 2130771991.
 */
package agentto;

public final class StyleableIds3 {
    public static final int CirclePageIndicator_centered = 0;
    public static final int CirclePageIndicator_fillColor = 1;
    public static final int CirclePageIndicator_orientation = 2;
    public static final int CirclePageIndicator_radius = 3;
    public static final int CirclePageIndicator_snap = 4;
    public static final int CirclePageIndicator_strokeColor = 5;
    public static final int CirclePageIndicator_strokeWidth = 6;
    public static final int TitlePageIndicator_clipPadding = 0;
    public static final int TitlePageIndicator_footerColor = 1;
    /**
     * Index values here do not follow declaration order. footerIndicatorHeight is 4, and
     * footerIndicatorStyle, declared after it, is 3. So TitlePageIndicator[3] is 2130771982 for
     * the style, and [4] is 2130771983 for the height.
     */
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
    public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 2;
    public static final int ViewPagerIndicator_vpiTabTextStyle = 3;
    public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 1;
    /**
     * Seven values for indices 0 to 6; CirclePageIndicator_radius = 3 selects 2130771975.
     */
    public static final int[] CirclePageIndicator = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976,
            2130771977, 2130771978};
    public static final int[] TitlePageIndicator = {2130771979, 2130771980, 2130771981, 2130771982, 2130771983,
            2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991};
    public static final int[] ViewPagerIndicator = {2130771968, 2130771969, 2130771970, 2130771971};
}
