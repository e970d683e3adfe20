/*
 * Named int constants referred to by name instead of by number; as compile-time constants they are
 * copied into each reading class, so a changed value takes effect there only after recompiling.
 */
package agentto;

public final class ViewIds {
    public static final int innerContentLayout = 2131624419;
    public static final int buttonsLayout = 2131624422;
    /**
     * horizontal, vertical, none, triangle, underline, icon and title take the consecutive values
     * 2131623936 to 2131623942, though icon and title are declared further down.
     */
    public static final int horizontal = 2131623936;
    public static final int vertical = 2131623937;
    public static final int root_layout = 2131624426;
	/**
	 * The group from header2 to arrow_down fills 2131624588 to 2131624593, declared in a different
	 * order from its values.
	 */
	public static final int scroll = 2131624590;
	public static final int header2 = 2131624588;
	public static final int footer = 2131624592;
	public static final int tracks = 2131624591;
	public static final int arrow_down = 2131624593;
	public static final int arrow_up = 2131624589;
    public static final int mvc_map_center = 2131624528;
    public static final int mvc_whereIAm = 2131624529;
    public static final int mvc_done_button = 2131624530;
    public static final int mapView = 2131624484;
    public static final int zoom = 2131624485;
    public static final int bottom_left_marker = 2131624457;
    public static final int bottom_right_marker = 2131624458;
	

    public static final int title = 2131623942;

    public static final int icon = 2131623941;

    public static final int none = 2131623938;

    public static final int triangle = 2131623939;

    public static final int underline = 2131623940;

    public static final int spinnerTarget = 2131623954;

    public static final int positiveButton = 2131624424;

    public static final int negativeButton = 2131624425;

    public static final int neutralButton = 2131624423;
    /**
     * The dialog and button entries, with innerContentLayout, buttonsLayout and root_layout, fill
     * 2131624416 to 2131624427 with no gap.
     */
    public static final int dialogContentLayout = 2131624418;
    public static final int dialogTitleLayout = 2131624416;
    public static final int dialogTitle = 2131624417;
    public static final int dialogContent = 2131624420;
    public static final int dialog_imageview = 2131624421;
    public static final int dialogText = 2131624427;
    public static final int spinnerItemText = 2131624763;
    /**
     * From listview down to view_breadcrumb_detail_trail the values fall from 2131624402 to
     * 2131624396, one step lower per line.
     */
    public static final int listview = 2131624402;
    public static final int titleText = 2131624401;
    public static final int titleLayout = 2131624400;
    public static final int layout_root = 2131624399;
    public static final int breadcrumb_doneButton = 2131624398;
    public static final int breadcrumb_flipper = 2131624397;
    public static final int view_breadcrumb_detail_trail = 2131624396;
    public static final int view_breadcrumb_listItem_text = 2131624764;

}
