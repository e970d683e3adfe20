/*
 * Two named int constants, referenced by name from other classes.
 */
package agentto;

public final class IntegerIds4 {

  public static final int default_circle_indicator_orientation = 2131427328;
  public static final int default_title_indicator_footer_indicator_style = 2131427329;

}
