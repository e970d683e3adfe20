/*
 * Holds eight named int constants for indicator colours and a few plain colours. The class is
 * final, so it cannot be extended.
 */
package agentto;

public final class ColorResources
{

    public static final int default_circle_indicator_fill_color = 0x7f0a0000;
    public static final int default_circle_indicator_stroke_color = 0x7f0a0001;
    public static final int default_title_indicator_footer_color = 0x7f0a0002;
    public static final int light_grey = 0x7f0a0004;
    public static final int transparent = 0x7f0a0003;
    public static final int default_title_indicator_selected_color = 0x7f0a0005;
    public static final int default_title_indicator_text_color = 0x7f0a0006;
    public static final int vpi__dark_theme = 0x7f0a0007;
}
