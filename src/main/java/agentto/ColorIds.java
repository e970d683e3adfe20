/*
 * Names eight int color identifiers whose values fill 2131361792 to 2131361799 with no gaps and no
 * repeats.
 */
package agentto;

public final class ColorIds {
  public static final int default_circle_indicator_fill_color      = 2131361792;
  
  public static final int default_circle_indicator_stroke_color    = 2131361793;
  
  public static final int default_title_indicator_footer_color     = 2131361794;
  
  /**
   * Value order differs from declaration order here: transparent is 2131361795 and light_grey
   * 2131361796, and these two selected and text colors come after them at 2131361797 and
   * 2131361798.
   */
  public static final int default_title_indicator_selected_color   = 2131361797;
  
  public static final int default_title_indicator_text_color       = 2131361798;
  
  public static final int light_grey                               = 2131361796;
  
  public static final int transparent                              = 2131361795;
  
  public static final int vpi__dark_theme                          = 2131361799;
  
}
