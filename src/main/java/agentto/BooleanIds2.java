/*
 * Three int constants with consecutive values 2131296256 through 2131296258, in declaration order,
 * and no behaviour.
 */
package agentto;

public final class BooleanIds2 {
    public static final int default_circle_indicator_centered = 2131296256;
    public static final int default_circle_indicator_snap = 2131296257;
    public static final int default_title_indicator_selected_bold = 2131296258;
}
