/*
 * Holds int constants named after page-indicator styles and attributes, such as circle, title and
 * tab styles, fill and stroke colours, footer sizes and text settings. Like every public static
 * final int with a constant initializer, each value is inlined into the classes that read it.
 * Those classes must be recompiled when a number here changes. The class has no behaviour of its
 * own.
 */
package agentto;

public final class IndicatorAttrs {

	public static final int vpiCirclePageIndicatorStyle = 0x7f010000;
	public static final int vpiTitlePageIndicatorStyle = 0x7f010001;
	public static final int vpiTabPageIndicatorStyle = 0x7f010002;
	public static final int vpiTabTextStyle = 0x7f010003;
	public static final int centered = 0x7f010004;
	public static final int fillColor = 0x7f010005;
	public static final int orientation = 0x7f010006;
	public static final int radius = 0x7f010007;
	public static final int snap = 0x7f010008;
	public static final int strokeColor = 0x7f010009;
	public static final int strokeWidth = 0x7f01000a;
	public static final int clipPadding = 0x7f01000b;
	public static final int footerColor = 0x7f01000c;
	public static final int footerLineHeight = 0x7f01000d;
	public static final int footerIndicatorStyle = 0x7f01000e;
	public static final int footerIndicatorHeight = 0x7f01000f;
	public static final int footerIndicatorUnderlinePadding = 0x7f010010;
	public static final int footerPadding = 0x7f010011;
	public static final int selectedColor = 0x7f010012;
	public static final int selectedBold = 0x7f010013;
	public static final int textColor = 0x7f010014;
	public static final int textSize = 0x7f010015;
	public static final int titlePadding = 0x7f010016;
	public static final int topPadding = 0x7f010017;

}
