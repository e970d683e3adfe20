/*
 * Names three consecutive int constants, 2131296256 to 2131296258, one per default_ name.
 */
package agentto;

public final class BooleanIds {
  public static final int default_circle_indicator_centered        = 2131296256;
  
  public static final int default_circle_indicator_snap            = 2131296257;
  
  public static final int default_title_indicator_selected_bold    = 2131296258;
  
}
