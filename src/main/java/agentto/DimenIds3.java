/*
 * Named int constants for dimension entries, read by name from other classes as compile-time
 * values.
 */
package agentto;

public final class DimenIds3 {

  public static final int default_circle_indicator_radius = 2131492864;
  public static final int default_circle_indicator_stroke_width = 2131492865;
  public static final int default_title_indicator_clip_padding = 2131492866;
  public static final int default_title_indicator_footer_indicator_height = 2131492868;
  public static final int default_title_indicator_footer_indicator_underline_padding = 2131492869;
  /**
   * Listed out of name order: its value falls between clip_padding and footer_indicator_height, so
   * the order of these lines says nothing about the numbers.
   */
  public static final int default_title_indicator_footer_line_height = 2131492867;
  public static final int default_title_indicator_footer_padding = 2131492870;
  public static final int default_title_indicator_text_size = 2131492871;
  public static final int default_title_indicator_title_padding = 2131492872;
  public static final int default_title_indicator_top_padding = 2131492873;

}
