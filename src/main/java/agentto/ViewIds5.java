/*
 * Named int constants for view identifiers, public static final so other classes look up layout
 * elements by name. Names are sorted with capitalised ones first, in character order, while the
 * values follow no such order. Several layout names come in sets of four sides, under the LLA_,
 * LinLay_ and s prefixes, each side with its own value.
 */
package agentto;

public final class ViewIds5 {

  public static final int EditText01 = 2131624454;
  public static final int IconView = 2131624448;
  public static final int IconWrapperView = 2131624443;
  public static final int ImageView01 = 2131624336;
  public static final int InfoSpacer = 2131624446;
  public static final int InfosWrapperView = 2131624444;
  public static final int LLA_bottom = 2131624432;
  public static final int LLA_left = 2131624433;
  public static final int LLA_right = 2131624436;
  /**
   * LLA_top, LinLay_top and sTop are three different constants (2131624429, 2131624431,
   * 2131624430), so using the wrong prefix silently gives another constant's number with no
   * compile error.
   */
  public static final int LLA_top = 2131624429;
  public static final int LinLay_bottom = 2131624440;
  public static final int LinLay_bottomRight = 2131624441;
  public static final int LinLay_left = 2131624435;
  public static final int LinLay_right = 2131624438;
  public static final int LinLay_top = 2131624431;
  /**
   * The numeric suffix does not track the value: LinearLayout04 is 2131624335, below
   * LinearLayout05 at 2131624338 and LinearLayout03 at 2131624341.
   */
  public static final int LinearLayout01 = 2131624333;
  public static final int LinearLayout02 = 2131624334;
  public static final int LinearLayout03 = 2131624341;
  public static final int LinearLayout04 = 2131624335;
  public static final int LinearLayout05 = 2131624338;
  public static final int LongDescrView = 2131624447;
  public static final int RelativeLayout01 = 2131624442;
  public static final int ScrollView01 = 2131624339;
  public static final int ShortDescrView = 2131624445;
  public static final int TextView01 = 2131624340;
  public static final int arrow_down = 2131624593;
  public static final int arrow_up = 2131624589;
  public static final int bottom_left_marker = 2131624457;
  public static final int bottom_right_marker = 2131624458;
  public static final int breadcrumb_doneButton = 2131624398;
  public static final int breadcrumb_flipper = 2131624397;
  public static final int buttonsLayout = 2131624422;
  public static final int demoScreenLinView = 2131624450;
  public static final int dialogContent = 2131624420;
  public static final int dialogContentLayout = 2131624418;
  public static final int dialogTestButton = 2131624337;
  public static final int dialogText = 2131624427;
  public static final int dialogTitle = 2131624417;
  public static final int dialogTitleLayout = 2131624416;
  public static final int dialog_imageview = 2131624421;
  public static final int errorMailButton = 2131624456;
  public static final int errorText = 2131624455;
  public static final int footer = 2131624592;
  public static final int header2 = 2131624588;
  /**
   * horizontal, vertical, none, triangle and underline sit in a lower range of values than most
   * names here, starting at 2131623936.
   */
  public static final int horizontal = 2131623936;
  /**
   * icon is also a DrawableIds5 field, with 2131623941 here versus 2130838002 there.
   */
  public static final int icon = 2131623941;
  public static final int infoScreenScrollview = 2131624473;
  public static final int innerContentLayout = 2131624419;
  public static final int layout_root = 2131624399;
  public static final int listview = 2131624402;
  public static final int main_view = 2131624428;
  public static final int mapView = 2131624484;
  public static final int mvc_done_button = 2131624530;
  /**
   * The same-named DrawableIds5 field holds a different value, so references must name the class
   * explicitly.
   */
  public static final int mvc_map_center = 2131624528;
  public static final int mvc_whereIAm = 2131624529;
  public static final int negativeButton = 2131624425;
  /**
   * neutralButton, positiveButton and negativeButton run 2131624423, 2131624424, 2131624425, an
   * order that differs from their alphabetical order here.
   */
  public static final int neutralButton = 2131624423;
  public static final int none = 2131623938;
  public static final int ok_button = 2131624342;
  public static final int positiveButton = 2131624424;
  public static final int root_layout = 2131624426;
  public static final int sBottom = 2131624439;
  public static final int sLeft = 2131624434;
  public static final int sRight = 2131624437;
  public static final int sTop = 2131624430;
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

}
