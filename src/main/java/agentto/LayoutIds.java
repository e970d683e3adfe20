/*
 * Named int constants for code to refer to instead of raw numbers; as compile-time constants they
 * are copied into each class that reads them, so a changed value reaches those classes only after
 * they are recompiled.
 */
package agentto;

public final class LayoutIds {
    public static final int action_item = 2130903040;

    public static final int quickaction = 2130903172;

    public static final int spinner_target = 2130903205;

    public static final int spinnerdialogitem = 2130903206;

    public static final int vpi__tab = 2130903211;

    public static final int custom_progressdialog = 2130903134;

    public static final int custom_alertdialog = 2130903133;
  
    public static final int fragment_pager_list = 2130903142;

	public static final int custom_spinner = 2130903135;
	
	public static final int breadcrumb_detail = 2130903129;
	
    public static final int view_breadcrumb_detail_list_item = 2130903209;
	
    public static final int mvc_maplocalization = 2130903165;
}
