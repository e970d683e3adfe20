/*
 * Declares fifty-four int constants and no behaviour; forty-four have literal initializers, and
 * ten ptt_ fields are assigned in the static initializer. The values fall in two bands. The eight
 * short names such as horizontal and title use 2131623936 to 2131623954, and the rest use
 * 2131624396 and up.
 */
package agentto;

public final class ViewIds4 {
    public static final int arrow_down = 2131624593;
    public static final int arrow_up = 2131624589;
    public static final int bottom_left_marker = 2131624457;
    public static final int bottom_right_marker = 2131624458;
    public static final int breadcrumb_doneButton = 2131624398;
    public static final int breadcrumb_flipper = 2131624397;
    public static final int buttonsLayout = 2131624422;
    /**
     * The dialog fields form one consecutive run of twelve values, from dialogTitleLayout at
     * 2131624416 through dialogText at 2131624427. The run includes the three buttons and
     * root_layout.
     */
    public static final int dialogContent = 2131624420;
    public static final int dialogContentLayout = 2131624418;
    public static final int dialogText = 2131624427;
    public static final int dialogTitle = 2131624417;
    public static final int dialogTitleLayout = 2131624416;
    public static final int dialog_imageview = 2131624421;
    public static final int footer = 2131624592;
    public static final int header2 = 2131624588;
    public static final int horizontal = 2131623936;
    /**
     * icon here is 2131623941, a different value from DrawableIds4.icon. mvc_map_center and
     * mvc_whereIAm below likewise differ from their namesakes in DrawableIds4 and StringIds3, so
     * the qualifying class decides the value.
     */
    public static final int icon = 2131623941;
    public static final int innerContentLayout = 2131624419;
    public static final int layout_root = 2131624399;
    public static final int listview = 2131624402;
    public static final int mapView = 2131624484;
    public static final int mvc_done_button = 2131624530;
    public static final int mvc_map_center = 2131624528;
    public static final int mvc_whereIAm = 2131624529;
    public static final int negativeButton = 2131624425;
    public static final int neutralButton = 2131624423;
    public static final int none = 2131623938;
    public static final int positiveButton = 2131624424;
    public static final int ptt_arrow_anim = 2131624782;
    /**
     * This is a blank final, like the other ptt_ fields without initializers. Together with
     * ptt_bar's literal 2131624771, they fill 2131624765 to 2131624775, one value each.
     * ptt_arrow_anim, at 2131624782, lies outside that run.
     */
    public static final int ptt_arrows;
    public static final int ptt_bar = 2131624771;
    public static final int ptt_btn;
    public static final int ptt_circle;
    public static final int ptt_circle_container;
    public static final int ptt_left;
    public static final int ptt_msg;
    public static final int ptt_msg_timer;
    public static final int ptt_right;
    public static final int ptt_signal;
    public static final int ptt_timer_text;
    public static final int root_layout = 2131624426;
    public static final int scroll = 2131624590;
    public static final int spinnerItemText = 2131624763;
    public static final int spinnerTarget = 2131623954;
    public static final int title = 2131623942;
    public static final int titleLayout = 2131624400;
    public static final int titleText = 2131624401;
    public static final int tracks = 2131624591;
    public static final int triangle = 2131623939;
    public static final int underline = 2131623940;
    public static final int vertical = 2131623937;
    public static final int view_breadcrumb_detail_trail = 2131624396;
    public static final int view_breadcrumb_listItem_text = 2131624764;
    public static final int zoom = 2131624485;

    static {
        ptt_arrows = 2131624770;
        ptt_btn = 2131624773;
        ptt_circle = 2131624766;
        ptt_circle_container = 2131624765;
        ptt_left = 2131624772;
        ptt_msg = 2131624767;
        ptt_msg_timer = 2131624768;
        ptt_right = 2131624775;
        ptt_signal = 2131624774;
        ptt_timer_text = 2131624769;
    }
}
