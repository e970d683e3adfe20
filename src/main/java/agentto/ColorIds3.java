/*
 * Named int constants for color entries, each public static final, so any class that reads one
 * holds a copy of the number and sees a changed value only after it is rebuilt.
 */
package agentto;

public final class ColorIds3 {

  public static final int default_circle_indicator_fill_color = 2131361792;
  public static final int default_circle_indicator_stroke_color = 2131361793;
  public static final int default_title_indicator_footer_color = 2131361794;
  public static final int default_title_indicator_selected_color = 2131361797;
  public static final int default_title_indicator_text_color = 2131361798;
  public static final int light_grey = 2131361796;
  public static final int transparent = 2131361795;
  public static final int vpi__dark_theme = 2131361799;

}
