/*
 * Two int constants, 2131427328 and 2131427329, one apart, with no behaviour.
 */
package agentto;

public final class IntegerIds3 {
    public static final int default_circle_indicator_orientation = 2131427328;
    public static final int default_title_indicator_footer_indicator_style = 2131427329;
}
