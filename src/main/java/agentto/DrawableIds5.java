/*
 * Named int constants for drawable entries, held as public static final ints so code refers to
 * each image by name. Several names form families that differ only by a state suffix, such as
 * normal, pressed, focused or disabled, and each suffix has its own distinct value. The fields are
 * compile-time constants, so a class that reads them holds a copy of the number, and a changed
 * value here reaches only classes rebuilt afterwards.
 */
package agentto;

public final class DrawableIds5 {

  public static final int accordion_arrow_down = 2130837585;
  public static final int accordion_arrow_right = 2130837586;
  public static final int accordion_header = 2130837587;
  public static final int action_item_selected = 2130837588;
  public static final int bg_dialog = 2130837619;
  public static final int bg_tile = 2130837639;
  public static final int bodyguard_incident_black_button = 2130837648;
  public static final int breadcrumb_add = 2130837657;
  public static final int breadcrumb_bg = 2130837658;
  public static final int breadcrumb_cell = 2130837659;
  public static final int breadcrumb_close = 2130837660;
  public static final int breadcrumb_detail_arrow = 2130837661;
  public static final int breadcrumb_detail_bg = 2130837662;
  public static final int breadcrumb_detail_header = 2130837663;
  public static final int breadcrumb_first_cell = 2130837664;
  public static final int btn_black = 2130837688;
  /**
   * btn_black_disable and btn_black_disabled are separate constants with different values
   * (2130837693 and 2130837694), as are btn_black_focus and btn_black_focused, and callers get
   * only the one they name.
   */
  public static final int btn_black_disable = 2130837693;
  public static final int btn_black_disabled = 2130837694;
  public static final int btn_black_focus = 2130837695;
  public static final int btn_black_focused = 2130837696;
  public static final int btn_black_normal = 2130837697;
  public static final int btn_black_pressed = 2130837698;
  public static final int budget = 2130837814;
  public static final int cell_problem = 2130837834;
  public static final int cell_problem_disabled = 2130837835;
  public static final int center = 2130837836;
  public static final int chart = 2130837838;
  public static final int custom_progressbar_image = 2130837859;
  public static final int dashboard = 2130837860;
  public static final int dialog_header_background = 2130837867;
  public static final int header = 2130837894;
  public static final int ic_child_indicator = 2130837934;
  public static final int ic_menu_refresh = 2130837968;
  /**
   * A field named icon also exists in ViewIds5 with another value, so the class qualifier decides
   * which number a reference gets.
   */
  public static final int icon = 2130838002;
  public static final int indicator = 2130838007;
  public static final int indicator_selected = 2130838009;
  public static final int list_divider_gradient = 2130838016;
  public static final int list_selector_background = 2130838017;
  public static final int list_selector_background_disabled = 2130838018;
  public static final int list_selector_background_focus = 2130838019;
  /**
   * The list_selector_background values are not contiguous: _focus is 2130838019 but _longpress is
   * 2130838021, so stepping through the family by adding offsets to the base value would land on
   * the wrong numbers.
   */
  public static final int list_selector_background_longpress = 2130838021;
  public static final int list_selector_background_pressed = 2130838023;
  public static final int list_selector_background_transition = 2130838024;
  public static final int logo_normal_ar = 2130838029;
  public static final int mvc_cell_add = 2130838045;
  public static final int mvc_cell_close = 2130838046;
  /**
   * mvc_map_center is also declared in ViewIds5, with 2130838047 here against 2131624528 there, so
   * the two are not interchangeable.
   */
  public static final int mvc_map_center = 2130838047;
  public static final int popup = 2130838105;
  public static final int production = 2130838107;
  public static final int quickcontact_arrow_down = 2130838113;
  public static final int quickcontact_arrow_up = 2130838114;
  public static final int quickcontact_bottom_frame = 2130838115;
  public static final int quickcontact_disambig_bottom_bg = 2130838116;
  public static final int quickcontact_disambig_divider = 2130838117;
  public static final int quickcontact_drop_shadow = 2130838118;
  public static final int quickcontact_photo_frame = 2130838119;
  public static final int quickcontact_slider_background = 2130838120;
  /**
   * The quickcontact_slider_btn family keeps one constant per state, from the plain name through
   * normal, on, pressed and selected.
   */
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
  /**
   * spinner_white_20_backup is its own constant, one above spinner_white_20, not an alias for it.
   */
  public static final int spinner_white_20_backup = 2130838172;
  public static final int sym_action_add = 2130838175;
  public static final int sym_action_map = 2130838176;
  public static final int textfield = 2130838183;
  public static final int tiled_bg = 2130838189;
  public static final int toast_frame = 2130838190;
  public static final int users = 2130838193;
  /**
   * The vpi__ names keep their double underscore and must be written exactly that way wherever
   * they are referenced.
   */
  public static final int vpi__tab_indicator = 2130838197;
  public static final int vpi__tab_selected_focused_holo = 2130838198;
  public static final int vpi__tab_selected_holo = 2130838199;
  public static final int vpi__tab_selected_pressed_holo = 2130838200;
  public static final int vpi__tab_unselected_focused_holo = 2130838201;
  public static final int vpi__tab_unselected_holo = 2130838202;
  public static final int vpi__tab_unselected_pressed_holo = 2130838203;

}
