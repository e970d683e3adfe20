/*
 * A fixed table of int constants keyed by names, with no state or behavior. Each field is static
 * final with a literal value, so code that reads one compiles the literal in place, and changing a
 * value means recompiling every class that reads it.
 */
package agentto;

/**
 * Being final, the class cannot be subclassed; it still has the default public constructor.
 */
public final class Styles {
    /**
     * Checked one by one, the 41 values are all distinct and form one unbroken run rising in steps
     * of one from this value to 0x7f080028.
     */
    public static final int Animations = 0x7f080000;
    public static final int Animations_PopDownMenu = 0x7f080001;
    /**
     * Declaration order does not follow value order: Center is 0x7f080004 while Left and Right
     * below are 0x7f080002 and 0x7f080003.
     */
    public static final int Animations_PopDownMenu_Center = 0x7f080004;
    public static final int Animations_PopDownMenu_Left = 0x7f080002;
    public static final int Animations_PopDownMenu_Right = 0x7f080003;
    public static final int Animations_PopUpMenu = 0x7f080005;
    public static final int Animations_PopUpMenu_Center = 0x7f080008;
    public static final int Animations_PopUpMenu_Left = 0x7f080006;
    public static final int Animations_PopUpMenu_Right = 0x7f080007;
    public static final int AppTheme = 0x7f080014;
    public static final int ApplicationTheme = 0x7f080022;
    public static final int ChatCountUnread = 0x7f080026;
    public static final int Dialog = 0x7f08000d;
    public static final int DialogText = 0x7f08000b;
    public static final int DialogText_Title = 0x7f08000c;
    public static final int FullHeightDialog = 0x7f08000a;
    public static final int SettingsTheme = 0x7f080021;
    public static final int TabWidgetNotShadowLine = 0x7f080020;
    public static final int TextAppearance_SlidingTabActive = 0x7f080028;
    public static final int TextAppearance_SlidingTabNormal = 0x7f080027;
    public static final int Theme_BreadcrumbTransparent = 0x7f080009;
    public static final int Theme_PageIndicatorDefaults = 0x7f08000e;
    public static final int Theme_Transparent = 0x7f080023;
    public static final int Widget = 0x7f08000f;
    public static final int Widget_CirclePageIndicator = 0x7f080010;
    public static final int Widget_TabPageIndicator = 0x7f080012;
    public static final int Widget_TabPageIndicator_Text = 0x7f080013;
    public static final int Widget_TitlePageIndicator = 0x7f080011;
    /**
     * The Agentto-prefixed entries take values from the middle of the run, 0x7f080015 to
     * 0x7f080025, interleaved with names declared earlier.
     */
    public static final int AgenttoEditText = 0x7f08001b;
    public static final int AgenttoEditText_TextAppearance = 0x7f08001c;
    public static final int AgenttoImageButton = 0x7f080019;
    public static final int AgenttoListItemLarge = 0x7f080024;
    public static final int AgenttoListItemSmall = 0x7f080025;
    public static final int AgenttoListView = 0x7f08001e;
    public static final int AgenttoNormalButton = 0x7f08001a;
    public static final int AgenttoNormalTextView = 0x7f080017;
    public static final int AgenttoNormalTextView_TextAppearance = 0x7f080018;
    public static final int AgenttoSpinner = 0x7f08001d;
    public static final int AgenttoTabWidget = 0x7f08001f;
    public static final int AgenttoTitleTextView = 0x7f080015;
    public static final int AgenttoTitleTextView_TextAppearance = 0x7f080016;
}
