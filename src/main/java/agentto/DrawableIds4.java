/*
 * Declares public int identifiers, one per field, with no other state or behaviour. Most fields
 * are constant variables with literal initializers. Ten are blank finals that the static
 * initializer assigns once when the class is initialized: btn_ptt_disabled, btn_ptt_error,
 * btn_ptt_normal, circle_disable, circle_enable, circle_error, ic_b, ic_g, ic_m and ic_o.
 */
package agentto;

/**
 * The class has only static fields and a static initializer, so callers read members through the
 * class name; final rules out subclasses.
 */
public final class DrawableIds4 {
    /**
     * The accordion_ fields and action_item_selected take the consecutive values 2130837585 to
     * 2130837588, in declaration order.
     */
    public static final int accordion_arrow_down = 2130837585;
    public static final int accordion_arrow_right = 2130837586;
    public static final int accordion_header = 2130837587;
    public static final int action_item_selected = 2130837588;
    public static final int background_ptt = 2130837614;
    public static final int bg_dialog = 2130837619;
    public static final int bg_tile = 2130837639;
    public static final int bodyguard_incident_black_button = 2130837648;
    /**
     * The eight breadcrumb_ fields take the consecutive values 2130837657 through 2130837664, in
     * declaration order.
     */
    public static final int breadcrumb_add = 2130837657;
    public static final int breadcrumb_bg = 2130837658;
    public static final int breadcrumb_cell = 2130837659;
    public static final int breadcrumb_close = 2130837660;
    public static final int breadcrumb_detail_arrow = 2130837661;
    public static final int breadcrumb_detail_bg = 2130837662;
    public static final int breadcrumb_detail_header = 2130837663;
    public static final int breadcrumb_first_cell = 2130837664;
    /**
     * btn_black holds 2130837688, while its six suffixed variants take 2130837693 through
     * 2130837698.
     */
    public static final int btn_black = 2130837688;
    public static final int btn_black_disable = 2130837693;
    public static final int btn_black_disabled = 2130837694;
    public static final int btn_black_focus = 2130837695;
    public static final int btn_black_focused = 2130837696;
    public static final int btn_black_normal = 2130837697;
    public static final int btn_black_pressed = 2130837698;
    public static final int btn_left_normal = 2130837746;
    public static final int btn_left_pressed = 2130837747;
    /**
     * The thirteen btn_ptt_ fields, from btn_ptt_connecting here to btn_ptt_right, hold the
     * consecutive values 2130837772 to 2130837784 in name order. That run includes the three whose
     * values come from the static initializer.
     */
    public static final int btn_ptt_connecting = 2130837772;
    public static final int btn_ptt_connecting_pressed = 2130837773;
    public static final int btn_ptt_disable = 2130837774;
    public static final int btn_ptt_disable_pressed = 2130837775;
    /**
     * This field is a blank final with no initializer, so its value, 2130837776, is set in the
     * static initializer. Because it is not a constant variable, it cannot serve as a switch case
     * label, and reading it makes the class initialize first.
     */
    public static final int btn_ptt_disabled;
    public static final int btn_ptt_enable = 2130837777;
    public static final int btn_ptt_enable_pressed = 2130837778;
    public static final int btn_ptt_error;
    public static final int btn_ptt_error_pressed = 2130837780;
    public static final int btn_ptt_left = 2130837781;
    public static final int btn_ptt_normal;
    public static final int btn_ptt_orange = 2130837783;
    public static final int btn_ptt_right = 2130837784;
    public static final int btn_right_normal = 2130837788;
    public static final int btn_right_pressed = 2130837789;
    public static final int budget = 2130837814;
    public static final int cell_problem = 2130837834;
    public static final int cell_problem_disabled = 2130837835;
    public static final int center = 2130837836;
    public static final int chart = 2130837838;
    /**
     * circle_connecting has a literal initializer, but circle_disable, circle_enable and
     * circle_error, which follow with 2130837854 to 2130837856, are assigned in the static
     * initializer.
     */
    public static final int circle_connecting = 2130837853;
    public static final int circle_disable;
    public static final int circle_enable;
    public static final int circle_error;
    public static final int custom_progressbar_image = 2130837859;
    public static final int dashboard = 2130837860;
    public static final int dialog_header_background = 2130837867;
    public static final int header = 2130837894;
    public static final int ic_action_search = 2130837905;
    /**
     * ic_arrow_01 through ic_arrow_05 hold 2130837913 through 2130837917, one apart.
     */
    public static final int ic_arrow_01 = 2130837913;
    public static final int ic_arrow_02 = 2130837914;
    public static final int ic_arrow_03 = 2130837915;
    public static final int ic_arrow_04 = 2130837916;
    public static final int ic_arrow_05 = 2130837917;
    public static final int ic_b;
    public static final int ic_child_indicator = 2130837934;
    public static final int ic_g;
    public static final int ic_launcher = 2130837954;
    public static final int ic_menu_refresh = 2130837968;
    /**
     * ic_m gets 2130837960 at initialization, which is below the 2130837968 of ic_menu_refresh
     * declared just above, so values here are not ordered by declaration.
     */
    public static final int ic_m;
    public static final int ic_o;
    public static final int icon = 2130838002;
    public static final int indicator = 2130838007;
    public static final int indicator_selected = 2130838009;
    public static final int list_divider_gradient = 2130838016;
    public static final int list_selector_background = 2130838017;
    public static final int list_selector_background_disabled = 2130838018;
    public static final int list_selector_background_focus = 2130838019;
    public static final int list_selector_background_longpress = 2130838021;
    public static final int list_selector_background_pressed = 2130838023;
    public static final int list_selector_background_transition = 2130838024;
    public static final int mvc_cell_add = 2130838045;
    public static final int mvc_cell_close = 2130838046;
    public static final int mvc_map_center = 2130838047;
    public static final int popup = 2130838105;
    public static final int production = 2130838107;
    public static final int ptt_arrow_animation = 2130838110;
    /**
     * The sixteen quickcontact_ fields hold the consecutive values 2130838113 to 2130838128, in
     * declaration order.
     */
    public static final int quickcontact_arrow_down = 2130838113;
    public static final int quickcontact_arrow_up = 2130838114;
    public static final int quickcontact_bottom_frame = 2130838115;
    public static final int quickcontact_disambig_bottom_bg = 2130838116;
    public static final int quickcontact_disambig_divider = 2130838117;
    public static final int quickcontact_drop_shadow = 2130838118;
    public static final int quickcontact_photo_frame = 2130838119;
    public static final int quickcontact_slider_background = 2130838120;
    public static final int quickcontact_slider_btn = 2130838121;
    public static final int quickcontact_slider_btn_normal = 2130838122;
    public static final int quickcontact_slider_btn_on = 2130838123;
    public static final int quickcontact_slider_btn_pressed = 2130838124;
    public static final int quickcontact_slider_btn_selected = 2130838125;
    public static final int quickcontact_slider_grip_left = 2130838126;
    public static final int quickcontact_slider_grip_right = 2130838127;
    public static final int quickcontact_top_frame = 2130838128;
    public static final int spinner_black_20 = 2130838168;
    public static final int spinner_gray_20 = 2130838169;
    public static final int spinner_selector = 2130838170;
    public static final int spinner_white_20 = 2130838171;
    public static final int spinner_white_20_backup = 2130838172;
    public static final int sym_action_add = 2130838175;
    public static final int sym_action_map = 2130838176;
    public static final int textfield = 2130838183;
    public static final int tiled_bg = 2130838189;
    public static final int toast_frame = 2130838190;
    public static final int users = 2130838193;
    /**
     * The seven vpi__tab_ fields hold 2130838197 through 2130838203, in declaration order.
     */
    public static final int vpi__tab_indicator = 2130838197;
    public static final int vpi__tab_selected_focused_holo = 2130838198;
    public static final int vpi__tab_selected_holo = 2130838199;
    public static final int vpi__tab_selected_pressed_holo = 2130838200;
    public static final int vpi__tab_unselected_focused_holo = 2130838201;
    public static final int vpi__tab_unselected_holo = 2130838202;
    public static final int vpi__tab_unselected_pressed_holo = 2130838203;

    static {
        // 2130837776 fits between btn_ptt_disable_pressed (2130837775) and btn_ptt_enable
        // (2130837777).
        btn_ptt_disabled = 2130837776;
        btn_ptt_error = 2130837779;
        btn_ptt_normal = 2130837782;
        circle_disable = 2130837854;
        circle_enable = 2130837855;
        circle_error = 2130837856;
        ic_b = 2130837924;
        ic_g = 2130837946;
        ic_m = 2130837960;
        ic_o = 2130837975;
    }
}
