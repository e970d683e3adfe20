package agentto;

/**
 * Each int[] lists attribute ids. The constants after it are positions in that array, not
 * attribute ids, so array order and indexes must change together.
 */
public final class StyleableIds {
  /**
   * This array has 7 entries, so valid CirclePageIndicator_* indexes run 0 to 6. For example,
   * CirclePageIndicator_radius = 3 selects 2130771975.
   */
  public static final int[] CirclePageIndicator = { 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978 };

  // aapt resource value: 3
  public static final int CirclePageIndicator_radius = 3;

  // aapt resource value: 2
  public static final int CirclePageIndicator_orientation = 2;

  // aapt resource value: 6
  public static final int CirclePageIndicator_strokeWidth = 6;

  // aapt resource value: 4
  public static final int CirclePageIndicator_snap = 4;

  // aapt resource value: 1
  public static final int CirclePageIndicator_fillColor = 1;

  // aapt resource value: 0
  public static final int CirclePageIndicator_centered = 0;

  // aapt resource value: 5
  public static final int CirclePageIndicator_strokeColor = 5;

  /**
   * This array has 13 entries, so indexes run 0 to 12. TitlePageIndicator_topPadding = 12 is the
   * last one, 2130771991.
   */
  public static final int[] TitlePageIndicator = { 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991 };

  // aapt resource value: 8
  public static final int TitlePageIndicator_selectedBold = 8;

  // aapt resource value: 9
  public static final int TitlePageIndicator_textColor = 9;

  // aapt resource value: 1
  public static final int TitlePageIndicator_footerColor = 1;

  // aapt resource value: 3
  public static final int TitlePageIndicator_footerIndicatorStyle = 3;

  // aapt resource value: 6
  public static final int TitlePageIndicator_footerPadding = 6;

  // aapt resource value: 4
  public static final int TitlePageIndicator_footerIndicatorHeight = 4;

  // aapt resource value: 0
  public static final int TitlePageIndicator_clipPadding = 0;

  // aapt resource value: 10
  public static final int TitlePageIndicator_textSize = 10;

  // aapt resource value: 2
  public static final int TitlePageIndicator_footerLineHeight = 2;

  // aapt resource value: 7
  public static final int TitlePageIndicator_selectedColor = 7;

  // aapt resource value: 12
  public static final int TitlePageIndicator_topPadding = 12;

  // aapt resource value: 5
  public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 5;

  // aapt resource value: 11
  public static final int TitlePageIndicator_titlePadding = 11;

  /**
   * This array has 4 entries, indexes 0 to 3. Across the three arrays the attribute ids are
   * consecutive, 2130771968 through 2130771991, with this array first.
   */
  public static final int[] ViewPagerIndicator = { 2130771968, 2130771969, 2130771970, 2130771971 };

  // aapt resource value: 1
  public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 1;

  // aapt resource value: 2
  public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 2;

  // aapt resource value: 0
  public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;

  // aapt resource value: 3
  public static final int ViewPagerIndicator_vpiTabTextStyle = 3;
}
