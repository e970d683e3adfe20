/*
 * Names two consecutive int constants, 2131427328 and 2131427329, one per default_ name.
 */
package agentto;

public final class IntegerIds2 {
  public static final int default_circle_indicator_orientation     = 2131427328;
  
  public static final int default_title_indicator_footer_indicator_style = 2131427329;
  
}
