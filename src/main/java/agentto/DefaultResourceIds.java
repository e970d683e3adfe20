/*
 * Holds two public integer constants and nothing else.
 */
package agentto;

public final class DefaultResourceIds {

	public final static int default_circle_indicator_orientation = 0x7f0b0000;
	public final static int default_title_indicator_footer_indicator_style = 0x7f0b0001;
	
	
}
