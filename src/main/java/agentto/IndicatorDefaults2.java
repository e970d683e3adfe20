/*
 * Int constants named after circle and title indicator defaults, no behaviour.
 */
package agentto;

public final class IndicatorDefaults2 {

	public static final int default_circle_indicator_centered = 0x7f090000;
	public static final int default_circle_indicator_snap = 0x7f090001;
	public static final int default_title_indicator_selected_bold = 0x7f090002;

}
