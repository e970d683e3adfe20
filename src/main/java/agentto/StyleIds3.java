/*
 * Declares twenty-one int constants, all with literal initializers, that use each value from
 * 2131230720 to 2131230740 once.
 */
package agentto;

public final class StyleIds3 {
    public static final int Animations = 2131230720;
    public static final int Animations_PopDownMenu = 2131230721;
    /**
     * The _Center variants are declared before _Left and _Right but come after them in value:
     * 2131230724 against 2131230722 and 2131230723, and the same pattern holds for PopUpMenu. The
     * names are alphabetical; the values are not.
     */
    public static final int Animations_PopDownMenu_Center = 2131230724;
    public static final int Animations_PopDownMenu_Left = 2131230722;
    public static final int Animations_PopDownMenu_Right = 2131230723;
    public static final int Animations_PopUpMenu = 2131230725;
    public static final int Animations_PopUpMenu_Center = 2131230728;
    public static final int Animations_PopUpMenu_Left = 2131230726;
    public static final int Animations_PopUpMenu_Right = 2131230727;
    /**
     * AppTheme holds the highest value, 2131230740, although it is declared tenth.
     */
    public static final int AppTheme = 2131230740;
    public static final int Dialog = 2131230733;
    public static final int DialogText = 2131230731;
    public static final int DialogText_Title = 2131230732;
    public static final int FullHeightDialog = 2131230730;
    public static final int Theme_BreadcrumbTransparent = 2131230729;
    public static final int Theme_PageIndicatorDefaults = 2131230734;
    public static final int Widget = 2131230735;
    public static final int Widget_CirclePageIndicator = 2131230736;
    public static final int Widget_TabPageIndicator = 2131230738;
    public static final int Widget_TabPageIndicator_Text = 2131230739;
    public static final int Widget_TitlePageIndicator = 2131230737;
}
