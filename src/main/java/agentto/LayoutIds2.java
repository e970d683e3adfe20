/*
 * Holds a table of named int constants whose values rise by one down the list, from 2130903040 at
 * the first name to 2130903213 at the last, so a name's position fixes its value. Nothing in the
 * class reads or changes them. As static final fields set from literals they are compile-time
 * constants, which Java copies into every class that uses them, so a changed value only reaches a
 * caller once that caller is recompiled.
 */
package agentto;

/**
 * A final class with no declared constructor still gets the implicit public no-argument
 * constructor, so instances can be made, though they carry no state because all 174 members are
 * static. Being final, it cannot be extended to add more constants.
 */
public final class LayoutIds2 {
    /**
     * First and lowest value of the run. Each later constant is this value plus its distance down
     * the list: warning_notify_protectors, 173 places on, is 2130903040 + 173 = 2130903213.
     * Inserting a new name in the middle while keeping the run unbroken would shift every later
     * value by one.
     */
    public static final int action_item = 2130903040;
    /**
     * Names are kept in ascending character order. This puts action_item before
     * active_occurrecences because at the fifth letter i comes before v. Underscore sorts before
     * lower-case letters, which is why agentto_spinner_layout precedes the agenttoservices names.
     */
    public static final int active_occurrecences = 2130903041;
    public static final int advice_explain_dialog = 2130903042;
    public static final int agentto_activity_default_layout = 2130903043;
    public static final int agentto_preference_category = 2130903044;
    public static final int agentto_preference_category_title = 2130903045;
    public static final int agentto_spinner_layout = 2130903046;
    /**
     * The three agenttoservices_advisor entries take 2130903047 to 2130903049. The list item name
     * follows its shorter parent name because a longer name with the same start sorts later.
     */
    public static final int agenttoservices_advisor_service_advertiser_suggestion = 2130903047;
    public static final int agenttoservices_advisor_service_advertiser_suggestion_list_item = 2130903048;
    public static final int agenttoservices_advisor_service_suggestions = 2130903049;
    /**
     * From here through 2130903111 run 62 agenttoservices_bodyguard_service names, grouped by the
     * word after service: communicate, complaint, coordination, incident, occurrence and
     * relationship, in that order.
     */
    public static final int agenttoservices_bodyguard_service_communicate = 2130903050;
    public static final int agenttoservices_bodyguard_service_communicate_publicproblem = 2130903051;
    /**
     * The eight complaint entries take 2130903052 to 2130903059. select_organization comes before
     * select_organization_dialog and select_organization_item, again because the shorter name with
     * the same start sorts first.
     */
    public static final int agenttoservices_bodyguard_service_complaint_attachment_view = 2130903052;
    public static final int agenttoservices_bodyguard_service_complaint_creation_anonymous_dialog = 2130903053;
    public static final int agenttoservices_bodyguard_service_complaint_creation_dialog = 2130903054;
    public static final int agenttoservices_bodyguard_service_complaint_drawer_content = 2130903055;
    public static final int agenttoservices_bodyguard_service_complaint_generic_warning = 2130903056;
    public static final int agenttoservices_bodyguard_service_complaint_select_organization = 2130903057;
    public static final int agenttoservices_bodyguard_service_complaint_select_organization_dialog = 2130903058;
    public static final int agenttoservices_bodyguard_service_complaint_select_organization_item = 2130903059;
    /**
     * The six coordination entries take 2130903060 to 2130903065. meetingmap precedes
     * meetingparticipant and meetingtaskconsole since m, p and t compare in that order after
     * meeting.
     */
    public static final int agenttoservices_bodyguard_service_coordination_meetingmap = 2130903060;
    public static final int agenttoservices_bodyguard_service_coordination_meetingmap_menu = 2130903061;
    public static final int agenttoservices_bodyguard_service_coordination_meetingparticipant = 2130903062;
    public static final int agenttoservices_bodyguard_service_coordination_meetingtaskconsole = 2130903063;
    public static final int agenttoservices_bodyguard_service_coordination_spontaneousmeeting = 2130903064;
    public static final int agenttoservices_bodyguard_service_coordination_spontaneousmeeting_list_item = 2130903065;
    /**
     * The incident group is the largest inside this prefix, nineteen values from 2130903066 to
     * 2130903084, so adding one here shifts every occurrence and relationship value that follows.
     */
    public static final int agenttoservices_bodyguard_service_incident_activity = 2130903066;
    public static final int agenttoservices_bodyguard_service_incident_activity_drawer_content = 2130903067;
    public static final int agenttoservices_bodyguard_service_incident_activity_handle = 2130903068;
    public static final int agenttoservices_bodyguard_service_incident_assist_warning = 2130903069;
    public static final int agenttoservices_bodyguard_service_incident_change_mode_dialog = 2130903070;
    public static final int agenttoservices_bodyguard_service_incident_detail_item = 2130903071;
    public static final int agenttoservices_bodyguard_service_incident_disarmincident = 2130903072;
    public static final int agenttoservices_bodyguard_service_incident_dossier_details = 2130903073;
    public static final int agenttoservices_bodyguard_service_incident_dossier_incident_list_item = 2130903074;
    public static final int agenttoservices_bodyguard_service_incident_dossier_listcell = 2130903075;
    public static final int agenttoservices_bodyguard_service_incident_emergency = 2130903076;
    public static final int agenttoservices_bodyguard_service_incident_expanded_map_top_bar = 2130903077;
    public static final int agenttoservices_bodyguard_service_incident_help_initiatives = 2130903078;
    public static final int agenttoservices_bodyguard_service_incident_incidentcamera = 2130903079;
    public static final int agenttoservices_bodyguard_service_incident_publish_dialog = 2130903080;
    public static final int agenttoservices_bodyguard_service_incident_type_picker = 2130903081;
    public static final int agenttoservices_bodyguard_service_incident_type_picker_list_item = 2130903082;
    public static final int agenttoservices_bodyguard_service_incident_victim_monitoring_map = 2130903083;
    public static final int agenttoservices_bodyguard_service_incident_webaddress_dialog = 2130903084;
    /**
     * The six occurrence entries take 2130903085 to 2130903090. The type_grid_picker pair comes
     * before the type_picker pair because g sorts before p.
     */
    public static final int agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog = 2130903085;
    public static final int agenttoservices_bodyguard_service_occurrence_drawer_handle = 2130903086;
    public static final int agenttoservices_bodyguard_service_occurrence_type_grid_picker = 2130903087;
    public static final int agenttoservices_bodyguard_service_occurrence_type_grid_picker_list_item = 2130903088;
    public static final int agenttoservices_bodyguard_service_occurrence_type_picker = 2130903089;
    public static final int agenttoservices_bodyguard_service_occurrence_type_picker_list_item = 2130903090;
    /**
     * The relationship group runs 21 values, 2130903091 to 2130903111. addtotrusted_by_email
     * precedes addtrusted_by_email_autocomplete because at the fifth letter o sorts before r.
     */
    public static final int agenttoservices_bodyguard_service_relationship_address_detail_view = 2130903091;
    public static final int agenttoservices_bodyguard_service_relationship_addtotrusted = 2130903092;
    public static final int agenttoservices_bodyguard_service_relationship_addtotrusted_by_email = 2130903093;
    public static final int agenttoservices_bodyguard_service_relationship_addtrusted_by_email_autocomplete = 2130903094;
    public static final int agenttoservices_bodyguard_service_relationship_chat_message_detail_view = 2130903095;
    public static final int agenttoservices_bodyguard_service_relationship_chooseindividuals = 2130903096;
    public static final int agenttoservices_bodyguard_service_relationship_chooseindividuals_listitem = 2130903097;
    public static final int agenttoservices_bodyguard_service_relationship_contact_item = 2130903098;
    public static final int agenttoservices_bodyguard_service_relationship_contacts_fragment = 2130903099;
    public static final int agenttoservices_bodyguard_service_relationship_innercircle_map = 2130903100;
    public static final int agenttoservices_bodyguard_service_relationship_panel = 2130903101;
    public static final int agenttoservices_bodyguard_service_relationship_panel_callmultiple_listitem = 2130903102;
    public static final int agenttoservices_bodyguard_service_relationship_panel_chat = 2130903103;
    public static final int agenttoservices_bodyguard_service_relationship_panel_chat_message_item = 2130903104;
    public static final int agenttoservices_bodyguard_service_relationship_panel_chat_message_list = 2130903105;
    public static final int agenttoservices_bodyguard_service_relationship_panel_item = 2130903106;
    public static final int agenttoservices_bodyguard_service_relationship_panel_item_not_share_position = 2130903107;
    public static final int agenttoservices_bodyguard_service_relationship_panel_menu = 2130903108;
    public static final int agenttoservices_bodyguard_service_relationship_people_fragment = 2130903109;
    public static final int agenttoservices_bodyguard_service_relationship_recent_item = 2130903110;
    public static final int agenttoservices_bodyguard_service_relationship_recents_fragment = 2130903111;
    /**
     * The names without the agenttoservices prefix start here. Their first value, 2130903112,
     * follows straight on from 2130903111, so there is no gap between groups anywhere in the run.
     */
    public static final int basicdialog = 2130903112;
    /**
     * The six biz entries take 2130903113 to 2130903118. They sit between basicdialog and the
     * bodyguard names because i sorts between a and o.
     */
    public static final int biz_change_organization_unit_chat = 2130903113;
    public static final int biz_change_organization_unit_chat_item = 2130903114;
    public static final int biz_organization_details = 2130903115;
    public static final int biz_organizations_panel = 2130903116;
    public static final int biz_organizations_panel_item = 2130903117;
    public static final int biz_without_organization = 2130903118;
    /**
     * These ten bodyguard names, 2130903119 to 2130903128, are distinct constants from the
     * agenttoservices_bodyguard_service ones. The two prefixes start with different letters, so
     * their values lie 69 apart at the start.
     */
    public static final int bodyguard_advice_monitoring = 2130903119;
    public static final int bodyguard_complaint_creation = 2130903120;
    public static final int bodyguard_complaint_monitoring = 2130903121;
    public static final int bodyguard_incident = 2130903122;
    public static final int bodyguard_meeting_management = 2130903123;
    public static final int bodyguard_meeting_stakeholder_cell = 2130903124;
    public static final int bodyguard_publicproblem_creation = 2130903125;
    public static final int bodyguard_publicproblem_monitoring = 2130903126;
    public static final int bodyguard_suspicion_creation = 2130903127;
    public static final int bodyguard_suspicion_monitoring = 2130903128;
    public static final int breadcrumb_detail = 2130903129;
    public static final int call_multiple_contacts = 2130903130;
    public static final int complaint_read_details = 2130903131;
    public static final int complaint_read_more = 2130903132;
    public static final int custom_alertdialog = 2130903133;
    public static final int custom_progressdialog = 2130903134;
    public static final int custom_spinner = 2130903135;
    /**
     * Because the values step by one, no two repeat. This matters where the constants serve as
     * case labels, since Java rejects a switch with two equal case constants at compile time.
     */
    public static final int defaultlayout = 2130903136;
    public static final int defaultlistitemview = 2130903137;
    public static final int deletable_detail_view = 2130903138;
    public static final int demoselector = 2130903139;
    public static final int draggable_occ_point = 2130903140;
    public static final int errorreports = 2130903141;
    public static final int fragment_pager_list = 2130903142;
    public static final int gps_message_layout = 2130903143;
    public static final int header = 2130903144;
    public static final int incident_bottom_section = 2130903145;
    public static final int infoscreen = 2130903146;
    public static final int integration_building_console_favoriteplaces = 2130903147;
    public static final int integration_building_console_favoriteplaces_item = 2130903148;
    public static final int integration_building_console_maplocation = 2130903149;
    public static final int last_trusted_friend_dialog = 2130903150;
    public static final int leading_custom_dialog_neutral_button = 2130903151;
    public static final int leading_custom_dialog_neutral_button_with_image = 2130903152;
    public static final int leading_custom_dialog_yes_no_buttons = 2130903153;
    public static final int main = 2130903154;
    /**
     * The meeting names run from 2130903155 to 2130903164. meeting_tab_layout comes before
     * meetingtaskconsole_participants_list_item because underscore sorts before t.
     */
    public static final int meeting_add_people = 2130903155;
    public static final int meeting_add_people_list_item = 2130903156;
    public static final int meeting_details = 2130903157;
    public static final int meeting_details_participants_list_item = 2130903158;
    public static final int meeting_meetingpoints_list_item = 2130903159;
    public static final int meeting_participants_header = 2130903160;
    public static final int meeting_participants_list_item = 2130903161;
    public static final int meeting_possible_meeting_points_list_item = 2130903162;
    public static final int meeting_tab_layout = 2130903163;
    public static final int meetingtaskconsole_participants_list_item = 2130903164;
    public static final int mvc_maplocalization = 2130903165;
    public static final int notification_tabs = 2130903166;
    public static final int notifications_tab_layout = 2130903167;
    public static final int occurrence_creation_drawer_content = 2130903168;
    public static final int occurrence_initiative_detail = 2130903169;
    public static final int occurrence_view_send_initiatives = 2130903170;
    public static final int ocurrence_initiative_list_item = 2130903171;
    public static final int quickaction = 2130903172;
    /**
     * The 32 shell names take 2130903173 to 2130903204.
     * shell_controll_explorer_notifications_listcell follows shell_control_widget because, after
     * the shared shell_control, underscore sorts before l.
     */
    public static final int shell_base_map_point_frame = 2130903173;
    public static final int shell_central_settings_dictionarysettings_editdialog = 2130903174;
    public static final int shell_central_settings_location_status = 2130903175;
    public static final int shell_control_agentto = 2130903176;
    public static final int shell_control_agentto_itens = 2130903177;
    public static final int shell_control_agentto_itens_with_biz = 2130903178;
    public static final int shell_control_choose_anticoaction_categories = 2130903179;
    public static final int shell_control_choose_anticoaction_category = 2130903180;
    public static final int shell_control_choose_anticoaction_category_item = 2130903181;
    public static final int shell_control_explorer_authenticator_agenttologin = 2130903182;
    public static final int shell_control_explorer_base_map_point = 2130903183;
    public static final int shell_control_explorer_console_anticoaction = 2130903184;
    public static final int shell_control_explorer_notification_fragment_list_item = 2130903185;
    public static final int shell_control_explorer_notification_low_battery_dialog = 2130903186;
    public static final int shell_control_explorer_notifications_activity = 2130903187;
    public static final int shell_control_explorer_notifications_list_item = 2130903188;
    public static final int shell_control_explorer_task_activity = 2130903189;
    public static final int shell_control_explorer_update_version = 2130903190;
    public static final int shell_control_explorer_wizard_datadownload = 2130903191;
    public static final int shell_control_explorer_wizard_phonenumber = 2130903192;
    public static final int shell_control_explorer_wizard_terms = 2130903193;
    public static final int shell_control_lockscreen = 2130903194;
    public static final int shell_control_notification_tab = 2130903195;
    public static final int shell_control_notifications_drawer_content = 2130903196;
    public static final int shell_control_notifications_handle = 2130903197;
    public static final int shell_control_notifications_type_list_item = 2130903198;
    public static final int shell_control_widget = 2130903199;
    public static final int shell_controll_explorer_notifications_listcell = 2130903200;
    public static final int shell_mode_explanation = 2130903201;
    public static final int shell_mode_explanation_item = 2130903202;
    public static final int shell_mode_explanation_item_expanded = 2130903203;
    public static final int shell_panic_test_explanation_dialog = 2130903204;
    public static final int spinner_target = 2130903205;
    public static final int spinnerdialogitem = 2130903206;
    public static final int suspicion_middle_content = 2130903207;
    public static final int tab_layout = 2130903208;
    public static final int view_breadcrumb_detail_list_item = 2130903209;
    public static final int voip_view_ptt_button = 2130903210;
    public static final int vpi__tab = 2130903211;
    public static final int warning_chat_with_localization = 2130903212;
    /**
     * Last and highest value, 2130903213. It is still 16580434 below Integer.MAX_VALUE,
     * 2147483647, so the whole run fits in int fields. A literal past that limit would not compile
     * as an int.
     */
    public static final int warning_notify_protectors = 2130903213;
}
