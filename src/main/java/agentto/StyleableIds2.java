/*
 * Pairs three int arrays with index constants into them: each Prefix_name field is a position in
 * the array named Prefix, so CirclePageIndicator[CirclePageIndicator_radius] is the element at
 * position 3. Index ranges match array lengths: CirclePageIndicator has 7 elements for indices 0
 * to 6, TitlePageIndicator 13 for 0 to 12 and ViewPagerIndicator 4 for 0 to 3.
 */
package agentto;

public final class StyleableIds2 {
  /**
   * The CirclePageIndicator indices run 0 to 6 in name order, matching the element order of the
   * array.
   */
  public static final int   CirclePageIndicator_centered           = 0;
  
  public static final int   CirclePageIndicator_fillColor          = 1;
  
  public static final int   CirclePageIndicator_orientation        = 2;
  
  public static final int   CirclePageIndicator_radius             = 3;
  
  public static final int   CirclePageIndicator_snap               = 4;
  
  public static final int   CirclePageIndicator_strokeColor        = 5;
  
  public static final int   CirclePageIndicator_strokeWidth        = 6;
  
  /**
   * The TitlePageIndicator indices are not declared in numeric order: footerIndicatorHeight 4
   * comes before footerIndicatorStyle 3, footerLineHeight 2 after both, and selectedBold 8 before
   * selectedColor 7. Code should always index through the constant, never by position in this
   * list.
   */
  public static final int   TitlePageIndicator_clipPadding         = 0;
  
  public static final int   TitlePageIndicator_footerColor         = 1;
  
  public static final int   TitlePageIndicator_footerIndicatorHeight = 4;
  
  public static final int   TitlePageIndicator_footerIndicatorStyle = 3;
  
  public static final int   TitlePageIndicator_footerIndicatorUnderlinePadding = 5;
  
  public static final int   TitlePageIndicator_footerLineHeight    = 2;
  
  public static final int   TitlePageIndicator_footerPadding        = 6;
  
  public static final int   TitlePageIndicator_selectedBold        = 8;
  
  public static final int   TitlePageIndicator_selectedColor       = 7;
  
  public static final int   TitlePageIndicator_textColor           = 9;
  
  /**
   * For example, index 10 selects the eleventh element of TitlePageIndicator, 0x7f010015.
   */
  public static final int   TitlePageIndicator_textSize            = 10;
  
  public static final int   TitlePageIndicator_titlePadding        = 11;
  
  public static final int   TitlePageIndicator_topPadding          = 12;
  
  /**
   * vpiTabPageIndicatorStyle 2 and vpiTabTextStyle 3 are declared before
   * vpiTitlePageIndicatorStyle but follow its index of 1.
   */
  public static final int   ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
  
  public static final int   ViewPagerIndicator_vpiTabPageIndicatorStyle = 2;
  
  public static final int   ViewPagerIndicator_vpiTabTextStyle     = 3;
  
  public static final int   ViewPagerIndicator_vpiTitlePageIndicatorStyle = 1;
  
  /**
   * Element order fixes what each index constant reads, so moving an element without renumbering
   * its constant makes that constant read a neighbouring value. Together the three arrays cover
   * 0x7f010000 to 0x7f010017 once each: ViewPagerIndicator first, then CirclePageIndicator from
   * 0x7f010004, then TitlePageIndicator from 0x7f01000b.
   */
  public static final int[] CirclePageIndicator                    = { 0x7f010004, 0x7f010005,
                                                                       0x7f010006, 0x7f010007,
                                                                       0x7f010008, 0x7f010009,
                                                                       0x7f01000a };
  
  public static final int[] TitlePageIndicator                     = { 0x7f01000b, 0x7f01000c,
                                                                       0x7f01000d, 0x7f01000e,
                                                                       0x7f01000f, 0x7f010010,
                                                                       0x7f010011, 0x7f010012,
                                                                       0x7f010013, 0x7f010014,
                                                                       0x7f010015, 0x7f010016,
                                                                       0x7f010017 };
  
  public static final int[] ViewPagerIndicator                     = { 0x7f010000, 0x7f010001,
                                                                       0x7f010002, 0x7f010003 };
  
}
