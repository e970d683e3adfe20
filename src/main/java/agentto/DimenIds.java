/*
 * Names ten int dimension identifiers, one per default_ name, whose values fill 2131492864 to
 * 2131492873 with no gaps.
 */
package agentto;

public final class DimenIds {
  public static final int default_circle_indicator_radius          = 2131492864;
  
  public static final int default_circle_indicator_stroke_width    = 2131492865;
  
  public static final int default_title_indicator_clip_padding    = 2131492866;
  
  /**
   * footer_indicator_height holds 2131492868, and footer_line_height, declared after it, holds
   * 2131492867, so value order differs from declaration order.
   */
  public static final int default_title_indicator_footer_indicator_height = 2131492868;
  
  public static final int default_title_indicator_footer_line_height = 2131492867;
  
  public static final int default_title_indicator_footer_indicator_underline_padding = 2131492869;
  
  public static final int default_title_indicator_footer_padding   = 2131492870;
  
  public static final int default_title_indicator_text_size        = 2131492871;
  
  public static final int default_title_indicator_title_padding    = 2131492872;
  
  public static final int default_title_indicator_top_padding      = 2131492873;
  
}
