/*
 * Holds named int constants that other code reads as plain numbers. Every value has the same upper
 * 16 bits, 0x7f0e, and the low 16 bits run from 0x0000 (horizontal) up to 0x034e (ptt_arrow_anim).
 * Each field is a static final int set from a literal, so the Java compiler copies the number into
 * every class that names it. A change here reaches those classes only when they are recompiled,
 * and reading a field does not even start initialisation of this class. There is no mutable state,
 * no declared method and no required call order.
 */
package agentto;

/**
 * Only static constants are declared, so an instance would carry no data; final blocks
 * subclassing. The fields are listed by name in character-code order, not by value. That is why
 * all capitalised names come before the lowercase ones, and why sTop sorts ahead of scroll ('T' is
 * below 'c'). Finding a constant by its number therefore means searching, not scanning in order.
 * All values are positive ints: the top byte 0x7f keeps them below Integer.MAX_VALUE. Any new
 * value at 0x80000000 or above would read as negative.
 */
public final class ViewIds2 {
    /**
     * Worked value: 0x7f0e0206 is 2,131,623,936 + 518 = 2,131,624,454 in decimal, because
     * 0x7f0e0000 alone is 32526 × 65536. Because these are constant variables, they may serve as
     * switch case labels. Two labels in one switch that resolve to the same number fail to
     * compile. A new constant should therefore be checked against the values already here before
     * it is used alongside them.
     */
    public static final int EditText01=0x7f0e0206;
    public static final int IconView=0x7f0e0200;
    public static final int IconWrapperView=0x7f0e01fb;
    public static final int ImageView01=0x7f0e0190;
    public static final int InfoSpacer=0x7f0e01fe;
    public static final int InfosWrapperView=0x7f0e01fc;
    /**
     * LLA_, s and LinLay_ names interleave in one consecutive run of values. LLA_top is 0x01ed,
     * sTop 0x01ee and LinLay_top 0x01ef, and so on up to LinLay_bottomRight at 0x01f9. The name
     * order (bottom, left, right, top) does not match the value order (top, bottom, left, right).
     * Nothing here relates the groups by arithmetic, so code must name each constant rather than
     * step from one to the next.
     */
    public static final int LLA_bottom=0x7f0e01f0;
    public static final int LLA_left=0x7f0e01f1;
    public static final int LLA_right=0x7f0e01f4;
    public static final int LLA_top=0x7f0e01ed;
    public static final int LinLay_bottom=0x7f0e01f8;
    public static final int LinLay_bottomRight=0x7f0e01f9;
    public static final int LinLay_left=0x7f0e01f3;
    public static final int LinLay_right=0x7f0e01f6;
    public static final int LinLay_top=0x7f0e01ef;
    /**
     * The numeric suffixes do not follow the values. LinearLayout03 is 0x0195, which is higher
     * than LinearLayout05 at 0x0192, while LinearLayout04 is 0x018f. Building a value from a
     * suffix, or looping 01 to 05 and expecting rising values, would pick the wrong numbers.
     */
    public static final int LinearLayout01=0x7f0e018d;
    public static final int LinearLayout02=0x7f0e018e;
    public static final int LinearLayout03=0x7f0e0195;
    public static final int LinearLayout04=0x7f0e018f;
    public static final int LinearLayout05=0x7f0e0192;
    public static final int LongDescrView=0x7f0e01ff;
    public static final int RelativeLayout01=0x7f0e01fa;
    public static final int ScrollView01=0x7f0e0193;
    public static final int ShortDescrView=0x7f0e01fd;
    public static final int TextView01=0x7f0e0194;
    /**
     * These three sit at consecutive low values: subtitle 0x000a, list 0x000b and
     * new_occurrence_button 0x000c. The adjacency comes only from the literals. Code should not
     * compute one from another, because editing any one literal would silently break that link.
     */
    public static final int active_occurrences_list=0x7f0e000b;
    public static final int active_occurrences_new_occurrence_button=0x7f0e000c;
    public static final int active_occurrences_subtitle=0x7f0e000a;
    public static final int add_contact_button=0x7f0e0115;
    public static final int add_image_frame=0x7f0e017c;
    /**
     * The button is 0x000e and the checkbox 0x000d. A separate, shorter constant named
     * cb_dont_show_again further down has the unrelated value 0x034a. The two are distinct
     * identifiers, and code that means one cannot use the other in its place.
     */
    public static final int advice_explanation_dialog_button=0x7f0e000e;
    public static final int advice_explanation_dialog_cb_dont_show_again=0x7f0e000d;
    /**
     * This block starts with a capital S after agenttoServices, so it sorts before every agentto_
     * name ('S' is 83, '_' is 95). The spelling and case must match exactly. agenttoServices_,
     * agenttoservices_, agenttoservice_ and agentto_ are four different prefixes, and Java treats
     * each full name as its own identifier.
     */
    public static final int agenttoServices_bodyguard_service_communicate_enterpriseComplaint_button=0x7f0e001a;
    public static final int agenttoServices_bodyguard_service_communicate_publicProblem_button=0x7f0e001c;
    public static final int agenttoServices_bodyguard_service_communicate_suspicion_button=0x7f0e001e;
    /**
     * The _1 and _2 suffixes are not adjacent values: _1 is 0x005d and _2 is 0x0069. Meeting-task
     * constants with a different prefix sit between them, so the suffix says nothing about the
     * distance between the numbers.
     */
    public static final int agenttoServices_bodyguard_service_coordination_no_internet_1=0x7f0e005d;
    public static final int agenttoServices_bodyguard_service_coordination_no_internet_2=0x7f0e0069;
    public static final int agenttoServices_bodyguard_service_incident_abort_button=0x7f0e00bf;
    public static final int agenttoServices_bodyguard_service_incident_assist_button=0x7f0e00c4;
    public static final int agenttoServices_bodyguard_service_incident_camPreview_help_countdown=0x7f0e00c1;
    public static final int agenttoServices_bodyguard_service_incident_closed=0x7f0e0081;
    /**
     * Here button_up (0x00b2) is one below button_down (0x00b3), against the name order. The
     * occurrence_dossier_details pair further down repeats this: up 0x0272, down 0x0273.
     */
    public static final int agenttoServices_bodyguard_service_incident_dossier_details_button_down=0x7f0e00b3;
    public static final int agenttoServices_bodyguard_service_incident_dossier_details_button_up=0x7f0e00b2;
    public static final int agenttoServices_bodyguard_service_incident_dossier_details_day=0x7f0e00ae;
    public static final int agenttoServices_bodyguard_service_incident_dossier_details_hour=0x7f0e00ac;
    public static final int agenttoServices_bodyguard_service_incident_dossier_details_info_content=0x7f0e00af;
    public static final int agenttoServices_bodyguard_service_incident_dossier_details_info_description=0x7f0e00ad;
    public static final int agenttoServices_bodyguard_service_incident_dossier_details_info_image=0x7f0e00b1;
    public static final int agenttoServices_bodyguard_service_incident_dossier_details_info_initiative=0x7f0e00a9;
    public static final int agenttoServices_bodyguard_service_incident_dossier_details_info_message=0x7f0e00b0;
    public static final int agenttoServices_bodyguard_service_incident_dossier_details_info_relative=0x7f0e00aa;
    public static final int agenttoServices_bodyguard_service_incident_dossier_details_item=0x7f0e00a8;
    public static final int agenttoServices_bodyguard_service_incident_dossier_details_personname=0x7f0e00ab;
    public static final int agenttoServices_bodyguard_service_incident_dossier_incident_list_item_day=0x7f0e00be;
    public static final int agenttoServices_bodyguard_service_incident_dossier_incident_list_item_hour=0x7f0e00bb;
    public static final int agenttoServices_bodyguard_service_incident_dossier_incident_list_item_info_name=0x7f0e00b9;
    public static final int agenttoServices_bodyguard_service_incident_dossier_incident_list_item_info_status=0x7f0e00bd;
    public static final int agenttoServices_bodyguard_service_incident_dossier_incident_list_item_info_status_bg=0x7f0e00bc;
    public static final int agenttoServices_bodyguard_service_incident_dossier_incident_list_item_info_title=0x7f0e00ba;
    public static final int agenttoServices_bodyguard_service_incident_help_button=0x7f0e00c2;
    /**
     * The incidentCamera names fill 0x00cc to 0x00d1. Each Rotate value is one below its matching
     * Button value, for example changeCameraRotate 0x00ce and changeCameraButton 0x00cf. This
     * pattern is a property of the current literals only; nothing enforces it.
     */
    public static final int agenttoServices_bodyguard_service_incident_incidentCamera=0x7f0e00cc;
    public static final int agenttoServices_bodyguard_service_incident_incidentCamera_camPreview=0x7f0e00cd;
    public static final int agenttoServices_bodyguard_service_incident_incidentCamera_changeCameraButton=0x7f0e00cf;
    public static final int agenttoServices_bodyguard_service_incident_incidentCamera_changeCameraRotate=0x7f0e00ce;
    public static final int agenttoServices_bodyguard_service_incident_incidentCamera_takePictureButton=0x7f0e00d1;
    public static final int agenttoServices_bodyguard_service_incident_incidentCamera_takePictureRotate=0x7f0e00d0;
    public static final int agenttoServices_bodyguard_service_incident_initiatives_emptyView=0x7f0e009b;
    public static final int agenttoServices_bodyguard_service_incident_no_internet=0x7f0e0082;
    public static final int agenttoServices_bodyguard_service_incident_question=0x7f0e00b6;
    public static final int agenttoServices_bodyguard_service_incident_scroll_content=0x7f0e00b5;
    public static final int agenttoServices_bodyguard_service_incident_sendCancellation_button=0x7f0e00b8;
    public static final int agenttoServices_bodyguard_service_incident_silentHelp_button=0x7f0e00c0;
    public static final int agenttoServices_bodyguard_service_incident_slidingDrawer=0x7f0e008c;
    public static final int agenttoServices_bodyguard_service_incident_table_layout=0x7f0e00b7;
    /**
     * Three sliding-drawer names exist with different values: incident_slidingDrawer 0x008c, this
     * occurrence_slidingDrawer 0x01be, and shell_control_slidingDrawer 0x02a2. Code that looks up
     * a drawer must use the constant for that exact name, because the numbers are not
     * interchangeable.
     */
    public static final int agenttoServices_bodyguard_service_occurrence_slidingDrawer=0x7f0e01be;
    public static final int agenttoServices_bodyguard_service_relationship_panel_addressNotFoundLabel=0x7f0e0167;
    public static final int agenttoServices_bodyguard_service_relationship_panel_grid=0x7f0e0175;
    public static final int agenttoServices_bodyguard_service_relationship_panel_grid_not_share_position=0x7f0e017a;
    public static final int agenttoServices_bodyguard_service_relationship_panel_not_share_position=0x7f0e0176;
    public static final int agenttoServices_bodyguard_service_relationship_panel_not_share_position_label=0x7f0e0178;
    public static final int agenttoServices_bodyguard_service_relationship_panel_refresh_menuItem=0x7f0e016c;
    public static final int agenttoServices_bodyguard_service_relationship_panel_share_position=0x7f0e016e;
    public static final int agenttoServices_bodyguard_service_relationship_panel_share_position_label=0x7f0e0170;
    public static final int agenttoServices_bodyguard_service_relationship_recent_grid=0x7f0e0188;
    /**
     * Names with the agentto_acitivity_ prefix are different identifiers from the
     * agentto_activity_ names below. agentto_acitivity_default is 0x0007 while
     * agentto_activity_default is 0x02cc. One letter of difference in a reference picks a
     * different number, and the compiler still accepts it. The footer pair is also far apart:
     * footer 0x0011, footer2 0x00b4.
     */
    public static final int agentto_acitivity_default=0x7f0e0007;
    public static final int agentto_acitivity_default_footer=0x7f0e0011;
    public static final int agentto_acitivity_default_footer2=0x7f0e00b4;
    public static final int agentto_acitivity_default_header=0x7f0e0008;
    public static final int agentto_acitivity_default_header_image_title=0x7f0e0109;
    public static final int agentto_acitivity_default_header_title=0x7f0e0009;
    public static final int agentto_acitivity_default_meetingPoint=0x7f0e0079;
    public static final int agentto_acitivity_default_outterLinear=0x7f0e02a1;
    public static final int agentto_acitivity_default_participants=0x7f0e0068;
    public static final int agentto_acitivity_default_scroll=0x7f0e000f;
    public static final int agentto_acitivity_default_scroll_content=0x7f0e0010;
    public static final int agentto_acitivity_default_scroll_content_destination=0x7f0e005c;
    public static final int agentto_acitivity_default_scroll_destination=0x7f0e005b;
    public static final int agentto_acitivity_version=0x7f0e0299;
    public static final int agentto_activity_creation_layout=0x7f0e01bf;
    public static final int agentto_activity_default=0x7f0e02cc;
    public static final int agentto_activity_hint_modes_layout=0x7f0e029b;
    public static final int agentto_activity_hint_text_center=0x7f0e029d;
    public static final int agentto_activity_hint_text_left=0x7f0e029c;
    public static final int agentto_activity_hint_text_right=0x7f0e029e;
    public static final int agentto_activity_monitoring_layout=0x7f0e01c3;
    public static final int agentto_activity_search_panel=0x7f0e010a;
    public static final int agentto_activity_slider_frame=0x7f0e029f;
    public static final int agentto_activity_sub_title=0x7f0e010d;
    public static final int agentto_activity_sub_title_panel=0x7f0e010c;
    public static final int agentto_activity_text_explanation=0x7f0e029a;
    /**
     * The meetingtaskconsole names occupy values from 0x005e (subject_text) to 0x006e
     * (gotomap_button_destination). Other prefixes are mixed in:
     * agentto_acitivity_default_participants 0x0068 and no_internet_2 0x0069. Both meetingpoint
     * (0x0064) and meetingPoint_image (0x0065) exist. Case is significant in the names, and each
     * spelling is its own constant.
     */
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_accept_button_destination=0x7f0e006c;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_arrow_meeting_point=0x7f0e0067;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_destination=0x7f0e0061;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_destination_text=0x7f0e0062;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_gotomap_button_destination=0x7f0e006e;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_meetingPoint_destination_text=0x7f0e0063;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_meetingPoint_image=0x7f0e0065;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_meetingPoint_text=0x7f0e0066;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_meetingpoint=0x7f0e0064;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_participantsTab_participants_text=0x7f0e006a;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_participants_list=0x7f0e006b;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_refuse_button_destination=0x7f0e006d;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_subject_edittext=0x7f0e005f;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_subject_text=0x7f0e005e;
    public static final int agentto_bodyguard_service_coordination_meetingtaskconsole_where_text=0x7f0e0060;
    /**
     * The spontaneousmeeting names continue from 0x006f (subject_text) to 0x007f (resend).
     * agentto_acitivity_default_meetingPoint at 0x0079 falls inside that run. The subject_text /
     * subject_edittext / where_text order here matches the meetingtaskconsole set, at
     * 0x006f–0x0071 versus 0x005e–0x0060. That gives a fixed offset of 0x11 for those three only,
     * which nothing here keeps true.
     */
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_add_participants=0x7f0e0074;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_address_edittext=0x7f0e0073;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_destination_address_button=0x7f0e0072;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_goToMap_button=0x7f0e007e;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_loading_participants=0x7f0e0076;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_loading_participants_img=0x7f0e0077;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_meetingPoint_address_button=0x7f0e007b;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_meetingPoint_text=0x7f0e007a;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_participantsTab_participants_text=0x7f0e0075;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_participants_list=0x7f0e0078;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_possibleMeetingPoints_list=0x7f0e007c;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_resend=0x7f0e007f;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_send_invite_button_destination=0x7f0e007d;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_subject_edittext=0x7f0e0070;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_subject_text=0x7f0e006f;
    public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_where_text=0x7f0e0071;
    public static final int agentto_bodyguard_service_relationship_chooseindividuals_button_ok=0x7f0e010f;
    public static final int agentto_occurrence_activity_bottom_content=0x7f0e01c4;
    public static final int agentto_occurrence_activity_expand_map=0x7f0e01bd;
    public static final int agentto_occurrence_activity_middle_content=0x7f0e01b7;
    public static final int agentto_occurrence_mapandbar_container=0x7f0e01bb;
    /**
     * agentto_service_ names (underscore after agentto) are separate from agenttoservice_ names.
     * The two refresh constants also differ: notifications_panel_refresh is 0x02ee and
     * relationship_panel_refresh is 0x0121.
     */
    public static final int agentto_service_notifications_panel_refresh=0x7f0e02ee;
    public static final int agentto_service_relationship_panel_pager_indicator=0x7f0e0122;
    public static final int agentto_service_relationship_panel_people_pager=0x7f0e0124;
    public static final int agentto_service_relationship_panel_refresh=0x7f0e0121;
    /**
     * The singular prefix agenttoservice_ sorts before agenttoservices_ because '_' is below 's'.
     * Its three attachment values, 0x0023 to 0x0025, sit directly after complaint_attachment_view
     * at 0x0022.
     */
    public static final int agenttoservice_bodyguard_service_complaint_attachment_close_button_view=0x7f0e0025;
    public static final int agenttoservice_bodyguard_service_complaint_attachment_image_view=0x7f0e0023;
    public static final int agenttoservice_bodyguard_service_complaint_attachment_label_view=0x7f0e0024;
    /**
     * The suggestion list items use marker 0x0015, title 0x0016, time 0x0017, subtitle 0x0018 and
     * date 0x0019. The shell_control_explorer_notification_fragment_list_item names repeat that
     * suffix order at 0x02e6 to 0x02ea. The two sets are not tied by any code, so each must be
     * referenced by its own name.
     */
    public static final int agenttoservices_advisor_service_advertiser_suggestion_empty=0x7f0e0014;
    public static final int agenttoservices_advisor_service_advertiser_suggestion_list=0x7f0e0013;
    public static final int agenttoservices_advisor_service_advertiser_suggestion_list_item_date=0x7f0e0019;
    public static final int agenttoservices_advisor_service_advertiser_suggestion_list_item_marker=0x7f0e0015;
    public static final int agenttoservices_advisor_service_advertiser_suggestion_list_item_subtitle=0x7f0e0018;
    public static final int agenttoservices_advisor_service_advertiser_suggestion_list_item_time=0x7f0e0017;
    public static final int agenttoservices_advisor_service_advertiser_suggestion_list_item_title=0x7f0e0016;
    public static final int agenttoservices_bodyguard_incident_mapandbar_container=0x7f0e0085;
    public static final int agenttoservices_bodyguard_incident_type_picker_empty=0x7f0e00d8;
    /**
     * The webaddress names and webadress_helper_text (0x00dd) are spelled differently and must be
     * written exactly as they stand. The values run from container 0x00dc to loading 0x00e0.
     * Related names elsewhere differ again in case and spelling: incident_webAdress 0x0089 and
     * incident_bottom_section_webAddress_image 0x0216.
     */
    public static final int agenttoservices_bodyguard_incident_webaddress_container=0x7f0e00dc;
    public static final int agenttoservices_bodyguard_incident_webaddress_loading=0x7f0e00e0;
    public static final int agenttoservices_bodyguard_incident_webaddress_password=0x7f0e00df;
    public static final int agenttoservices_bodyguard_incident_webaddress_url=0x7f0e00de;
    public static final int agenttoservices_bodyguard_incident_webadress_helper_text=0x7f0e00dd;
    public static final int agenttoservices_bodyguard_occurrence_type_picker_empty=0x7f0e00ee;
    public static final int agenttoservices_bodyguard_service_communicate_enterpriseComplaint_icon=0x7f0e001b;
    public static final int agenttoservices_bodyguard_service_communicate_publicProblem_icon=0x7f0e001d;
    public static final int agenttoservices_bodyguard_service_communicate_publicProblem_teaser_ic=0x7f0e0021;
    public static final int agenttoservices_bodyguard_service_communicate_suspicion_icon=0x7f0e001f;
    public static final int agenttoservices_bodyguard_service_complaint_anonymous_buttons_layout=0x7f0e0029;
    public static final int agenttoservices_bodyguard_service_complaint_anonymous_dialog_negative_button=0x7f0e002a;
    public static final int agenttoservices_bodyguard_service_complaint_anonymous_dialog_positive_button=0x7f0e002b;
    public static final int agenttoservices_bodyguard_service_complaint_attach_image_button=0x7f0e0037;
    public static final int agenttoservices_bodyguard_service_complaint_attach_image_button_label=0x7f0e0038;
    public static final int agenttoservices_bodyguard_service_complaint_creation_dialog_button=0x7f0e002f;
    public static final int agenttoservices_bodyguard_service_complaint_line=0x7f0e0039;
    public static final int agenttoservices_bodyguard_service_complaint_organization_distance=0x7f0e0050;
    public static final int agenttoservices_bodyguard_service_complaint_organization_name=0x7f0e004f;
    public static final int agenttoservices_bodyguard_service_complaint_send_image_button=0x7f0e0035;
    public static final int agenttoservices_bodyguard_service_complaint_send_image_button_label=0x7f0e0036;
    /**
     * The coordination meeting names lie between 0x0052 and 0x005a. The plain name loading
     * (0x0053) sits between calculateRoute (0x0052) and showAllParticipants (0x0054), and
     * icons_layout is 0x0051. Name order therefore gives no hint of value order.
     */
    public static final int agenttoservices_bodyguard_service_coordination_meeting_adjustPosition_menuItem=0x7f0e0057;
    public static final int agenttoservices_bodyguard_service_coordination_meeting_calculateRoute=0x7f0e0052;
    public static final int agenttoservices_bodyguard_service_coordination_meeting_meetingMap=0x7f0e0055;
    public static final int agenttoservices_bodyguard_service_coordination_meeting_showAllParticipants=0x7f0e0054;
    public static final int agenttoservices_bodyguard_service_coordination_meeting_showAll_menuItem=0x7f0e0056;
    public static final int agenttoservices_bodyguard_service_coordination_participant=0x7f0e0058;
    public static final int agenttoservices_bodyguard_service_coordination_participantLabel=0x7f0e0059;
    public static final int agenttoservices_bodyguard_service_coordination_participantPointer=0x7f0e005a;
    /**
     * The assist_warning set (0x009f–0x00a4) and the publish set further down (0x00d2–0x00d6)
     * share suffixes but not their order. In assist_warning, button_cancel 0x00a3 is below
     * button_ok 0x00a4. In publish, button_ok 0x00d5 is below button_cancel 0x00d6. Code must
     * never derive a cancel value from an ok value.
     */
    public static final int agenttoservices_bodyguard_service_incident_assist_warning_button_cancel=0x7f0e00a3;
    public static final int agenttoservices_bodyguard_service_incident_assist_warning_button_ok=0x7f0e00a4;
    public static final int agenttoservices_bodyguard_service_incident_assist_warning_image_fb=0x7f0e00a2;
    public static final int agenttoservices_bodyguard_service_incident_assist_warning_image_us=0x7f0e00a1;
    public static final int agenttoservices_bodyguard_service_incident_assist_warning_message=0x7f0e00a0;
    public static final int agenttoservices_bodyguard_service_incident_assist_warning_title=0x7f0e009f;
    public static final int agenttoservices_bodyguard_service_incident_attach_image_button=0x7f0e0094;
    public static final int agenttoservices_bodyguard_service_incident_attach_image_button_label=0x7f0e0096;
    public static final int agenttoservices_bodyguard_service_incident_buttons_container=0x7f0e0088;
    public static final int agenttoservices_bodyguard_service_incident_change_mode_message=0x7f0e00a5;
    public static final int agenttoservices_bodyguard_service_incident_change_mode_no_button=0x7f0e00a7;
    public static final int agenttoservices_bodyguard_service_incident_change_mode_yes_button=0x7f0e00a6;
    public static final int agenttoservices_bodyguard_service_incident_dossier_helpInitiatives=0x7f0e00cb;
    public static final int agenttoservices_bodyguard_service_incident_emergency=0x7f0e008a;
    public static final int agenttoservices_bodyguard_service_incident_emergency_assist_icon=0x7f0e00c5;
    public static final int agenttoservices_bodyguard_service_incident_emergency_help_me_icon=0x7f0e00c3;
    public static final int agenttoservices_bodyguard_service_incident_expand_map=0x7f0e0087;
    public static final int agenttoservices_bodyguard_service_incident_expanded_map_button_center=0x7f0e00c7;
    public static final int agenttoservices_bodyguard_service_incident_expanded_map_button_layers=0x7f0e00c9;
    public static final int agenttoservices_bodyguard_service_incident_expanded_map_ic_layers=0x7f0e00ca;
    public static final int agenttoservices_bodyguard_service_incident_expanded_map_ic_zoom=0x7f0e00c8;
    public static final int agenttoservices_bodyguard_service_incident_expanded_map_top_bar=0x7f0e00c6;
    public static final int agenttoservices_bodyguard_service_incident_incidentTypeBtn=0x7f0e0083;
    public static final int agenttoservices_bodyguard_service_incident_initiatives_handle_arrow_l=0x7f0e009c;
    public static final int agenttoservices_bodyguard_service_incident_initiatives_handle_arrow_r=0x7f0e009e;
    public static final int agenttoservices_bodyguard_service_incident_initiatives_list=0x7f0e009a;
    public static final int agenttoservices_bodyguard_service_incident_initiatives_unread_count=0x7f0e009d;
    public static final int agenttoservices_bodyguard_service_incident_loading_initiative_message=0x7f0e0097;
    public static final int agenttoservices_bodyguard_service_incident_loading_initiative_message_bottom_border=0x7f0e0099;
    public static final int agenttoservices_bodyguard_service_incident_loading_initiative_spinner=0x7f0e0098;
    public static final int agenttoservices_bodyguard_service_incident_miniMap=0x7f0e0086;
    public static final int agenttoservices_bodyguard_service_incident_miniMap_container=0x7f0e0084;
    /**
     * There are two publish names at different levels: incident_publish (0x008b) and the publish_*
     * dialog names (0x00d2–0x00d6). The gap between them holds unrelated constants.
     */
    public static final int agenttoservices_bodyguard_service_incident_publish=0x7f0e008b;
    public static final int agenttoservices_bodyguard_service_incident_publish_button_cancel=0x7f0e00d6;
    public static final int agenttoservices_bodyguard_service_incident_publish_button_ok=0x7f0e00d5;
    public static final int agenttoservices_bodyguard_service_incident_publish_image_fb=0x7f0e00d4;
    public static final int agenttoservices_bodyguard_service_incident_publish_image_us=0x7f0e00d3;
    public static final int agenttoservices_bodyguard_service_incident_publish_message=0x7f0e00d2;
    public static final int agenttoservices_bodyguard_service_incident_send_image_button=0x7f0e0093;
    public static final int agenttoservices_bodyguard_service_incident_send_image_button_label=0x7f0e0095;
    public static final int agenttoservices_bodyguard_service_incident_send_initiatives_block=0x7f0e008f;
    public static final int agenttoservices_bodyguard_service_incident_send_message_button=0x7f0e0091;
    public static final int agenttoservices_bodyguard_service_incident_send_message_container=0x7f0e0090;
    public static final int agenttoservices_bodyguard_service_incident_send_message_editText=0x7f0e0092;
    public static final int agenttoservices_bodyguard_service_incident_shut_down=0x7f0e0080;
    public static final int agenttoservices_bodyguard_service_incident_type_picker_list=0x7f0e00d7;
    public static final int agenttoservices_bodyguard_service_incident_type_picker_list_item_value=0x7f0e00d9;
    public static final int agenttoservices_bodyguard_service_incident_victim_monitor_centerbutton=0x7f0e00db;
    public static final int agenttoservices_bodyguard_service_incident_victim_monitor_mapview=0x7f0e00da;
    public static final int agenttoservices_bodyguard_service_incident_webAdress=0x7f0e0089;
    /**
     * The take_photo_hint_dialog names fill 0x00e1 to 0x00e8 in layout-like order: line1, scroll,
     * message, audio, photo, video, line2, send. The alphabetical listing hides that order. Check
     * the value, not the position in this list, when matching a number to a name.
     */
    public static final int agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_audio_button=0x7f0e00e4;
    public static final int agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_line1=0x7f0e00e1;
    public static final int agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_line2=0x7f0e00e7;
    public static final int agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_message=0x7f0e00e3;
    public static final int agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_photo_button=0x7f0e00e5;
    public static final int agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_scroll=0x7f0e00e2;
    public static final int agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_send_button=0x7f0e00e8;
    public static final int agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_video_button=0x7f0e00e6;
    public static final int agenttoservices_bodyguard_service_occurrence_drawer_handle_arrow_l=0x7f0e00e9;
    public static final int agenttoservices_bodyguard_service_occurrence_drawer_handle_arrow_r=0x7f0e00ec;
    public static final int agenttoservices_bodyguard_service_occurrence_drawer_handle_text=0x7f0e00eb;
    public static final int agenttoservices_bodyguard_service_occurrence_drawer_unread_count=0x7f0e00ea;
    public static final int agenttoservices_bodyguard_service_occurrence_header_subtitle=0x7f0e0049;
    public static final int agenttoservices_bodyguard_service_occurrence_map=0x7f0e01bc;
    public static final int agenttoservices_bodyguard_service_occurrence_map_container=0x7f0e01ba;
    public static final int agenttoservices_bodyguard_service_occurrence_shut_down=0x7f0e0048;
    public static final int agenttoservices_bodyguard_service_occurrence_type_grid_picker_list_item_img=0x7f0e00ef;
    public static final int agenttoservices_bodyguard_service_occurrence_type_grid_picker_list_item_txt=0x7f0e00f0;
    public static final int agenttoservices_bodyguard_service_occurrence_type_picker_grid=0x7f0e00ed;
    public static final int agenttoservices_bodyguard_service_occurrence_type_picker_line=0x7f0e004a;
    public static final int agenttoservices_bodyguard_service_occurrence_type_picker_list=0x7f0e00f1;
    public static final int agenttoservices_bodyguard_service_occurrence_type_picker_list_item_value=0x7f0e00f2;
    /**
     * The _progess suffix must be written exactly as it stands. Two such names exist with
     * different values: address_detail_progess 0x00f3 and chat_message_detail_progess 0x0107.
     */
    public static final int agenttoservices_bodyguard_service_relationship_address_detail_progess=0x7f0e00f3;
    public static final int agenttoservices_bodyguard_service_relationship_address_detail_text=0x7f0e00f6;
    public static final int agenttoservices_bodyguard_service_relationship_address_detail_text_container=0x7f0e00f4;
    public static final int agenttoservices_bodyguard_service_relationship_address_detail_text_title=0x7f0e00f5;
    public static final int agenttoservices_bodyguard_service_relationship_chat_message_detail_address=0x7f0e0108;
    public static final int agenttoservices_bodyguard_service_relationship_chat_message_detail_progess=0x7f0e0107;
    public static final int agenttoservices_bodyguard_service_relationship_chat_message_detail_text=0x7f0e0106;
    public static final int agenttoservices_bodyguard_service_relationship_chooseindividuals_listitem_checkbox=0x7f0e0112;
    public static final int agenttoservices_bodyguard_service_relationship_chooseindividuals_listitem_name=0x7f0e0111;
    public static final int agenttoservices_bodyguard_service_relationship_chooseindividuals_listitem_photo=0x7f0e0110;
    public static final int agenttoservices_bodyguard_service_relationship_contact_name=0x7f0e0114;
    public static final int agenttoservices_bodyguard_service_relationship_contact_photo=0x7f0e0113;
    public static final int agenttoservices_bodyguard_service_relationship_innercircle_map_centerPoints=0x7f0e011f;
    public static final int agenttoservices_bodyguard_service_relationship_innercircle_map_mapView=0x7f0e011e;
    public static final int agenttoservices_bodyguard_service_relationship_innercircle_map_refresh=0x7f0e0120;
    public static final int agenttoservices_bodyguard_service_relationship_panel_callmultiple_listitem_name=0x7f0e0127;
    public static final int agenttoservices_bodyguard_service_relationship_panel_callmultiple_listitem_photo=0x7f0e0126;
    /**
     * The individual_ names (0x0139–0x0143) and person_ names (0x0157–0x016b) use different
     * spellings for similar suffixes: individual_last_updated versus person_lastUpdated, both with
     * low_batt. button_chat 0x013d, count_unread 0x013e and btn_slide_chat 0x0142 have unrelated
     * prefixes but fall inside the individual_ run.
     */
    public static final int agenttoservices_bodyguard_service_relationship_panel_individual_last_updated=0x7f0e013c;
    public static final int agenttoservices_bodyguard_service_relationship_panel_individual_manage=0x7f0e0143;
    public static final int agenttoservices_bodyguard_service_relationship_panel_individual_map=0x7f0e013f;
    public static final int agenttoservices_bodyguard_service_relationship_panel_individual_map_header=0x7f0e0141;
    public static final int agenttoservices_bodyguard_service_relationship_panel_individual_map_mapView=0x7f0e0140;
    public static final int agenttoservices_bodyguard_service_relationship_panel_individual_photo=0x7f0e013a;
    public static final int agenttoservices_bodyguard_service_relationship_panel_individual_position_low_batt=0x7f0e013b;
    public static final int agenttoservices_bodyguard_service_relationship_panel_individual_position_name=0x7f0e0139;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_chat_button=0x7f0e015e;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_chat_button_text=0x7f0e015f;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_chat_buttons_container=0x7f0e015d;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_city=0x7f0e0166;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_label=0x7f0e0165;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_lastUpdated=0x7f0e0159;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_low_batt=0x7f0e015a;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_name=0x7f0e0162;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_not_share_position_name=0x7f0e016a;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_not_share_position_photo=0x7f0e0169;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_not_share_position_photo_container=0x7f0e0168;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_not_share_position_waiting=0x7f0e016b;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_photo=0x7f0e015c;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_photo_container=0x7f0e015b;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_spinner=0x7f0e0157;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_waiting=0x7f0e0163;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_where_are_you_button=0x7f0e0160;
    public static final int agenttoservices_bodyguard_service_relationship_panel_person_where_are_you_button_text=0x7f0e0161;
    public static final int agenttoservices_bodyguard_service_relationship_panel_pin_spiner_container=0x7f0e0156;
    public static final int agenttoservices_bodyguard_service_relationship_panel_recent_new_chat=0x7f0e0186;
    public static final int agenttoservices_bodyguard_service_relationship_recent_container=0x7f0e0184;
    public static final int agenttoservices_bodyguard_service_relationship_recent_name=0x7f0e0187;
    public static final int agenttoservices_bodyguard_service_relationship_recent_photo=0x7f0e0185;
    public static final int agenttoservices_bodyguard_service_relationship_searchIndividual=0x7f0e010b;
    /**
     * From here the names start in lowercase. Many are short and carry no prefix, so the same
     * short name cannot be declared twice in this class. A longer prefixed name, by contrast,
     * never collides with its short form.
     */
    public static final int answered_item=0x7f0e024f;
    public static final int arrow_detail=0x7f0e031b;
    public static final int arrow_down=0x7f0e0291;
    public static final int arrow_up=0x7f0e028d;
    public static final int bg_dark=0x7f0e0123;
    public static final int biz_organization_panel_grid=0x7f0e01ae;
    public static final int biz_organization_panel_item_image_container=0x7f0e01af;
    public static final int biz_organization_panel_item_mark_active=0x7f0e01b1;
    public static final int biz_organization_panel_item_name=0x7f0e01b2;
    public static final int biz_organization_panel_item_organization_photo=0x7f0e01b0;
    public static final int biz_without_organization_text=0x7f0e01b3;
    public static final int border_separated=0x7f0e01b8;
    public static final int bottom_left_marker=0x7f0e0209;
    public static final int bottom_right_marker=0x7f0e020a;
    public static final int breadcrumb_doneButton=0x7f0e01ce;
    public static final int breadcrumb_flipper=0x7f0e01cd;
    /**
     * Several similar names have unrelated values: btn_ok 0x004e, button_ok 0x0047, ok_button
     * 0x0196, shell_ok_button 0x022a. Code must use the exact constant whose number it expects.
     * Swapping one for a look-alike compiles, but it yields a different int.
     */
    public static final int btn_ok=0x7f0e004e;
    public static final int btn_slide_chat=0x7f0e0142;
    public static final int button_add_people=0x7f0e01c9;
    /**
     * button_cancel is 0x034b, near the top of the range, while shell_cancel_button is 0x0229.
     * Neither is derived from the other.
     */
    public static final int button_cancel=0x7f0e034b;
    public static final int button_chat=0x7f0e013d;
    public static final int button_meeting_info=0x7f0e01c8;
    public static final int button_ok=0x7f0e0047;
    public static final int button_send_message=0x7f0e0134;
    public static final int button_update_position=0x7f0e0171;
    public static final int buttonsLayout=0x7f0e01e6;
    public static final int buttons_container=0x7f0e0228;
    public static final int buttons_layout=0x7f0e0281;
    public static final int carrousel=0x7f0e01c5;
    /**
     * This cb_dont_show_again (0x034a) is separate from
     * advice_explanation_dialog_cb_dont_show_again (0x000d).
     */
    public static final int cb_dont_show_again=0x7f0e034a;
    public static final int ccontEmail=0x7f0e0105;
    public static final int ccontName=0x7f0e0104;
    public static final int chat_extra_action=0x7f0e0152;
    public static final int chat_extra_action_container=0x7f0e0150;
    public static final int chat_item_error=0x7f0e0149;
    public static final int chat_item_person_spinner=0x7f0e0147;
    public static final int chat_item_pin_map=0x7f0e0148;
    public static final int chat_item_pin_map_new_message=0x7f0e014a;
    public static final int chat_message_item=0x7f0e0144;
    public static final int chat_message_item_day=0x7f0e014b;
    public static final int chat_message_item_hour=0x7f0e014c;
    public static final int chat_message_item_play_sound=0x7f0e0151;
    public static final int chat_message_item_ptt_time_counter=0x7f0e014e;
    public static final int collapse_click_dummy=0x7f0e0174;
    /**
     * The complaint_ names (0x0022, 0x0030–0x0042) and the creation_ names (0x0255–0x0264) share
     * suffixes in the same value order. The offset between matching pairs is not constant:
     * scroll_center differs by 0x0225, while submit differs by 0x0222. That is because
     * occurrence_send_audio, video and image take 0x0259–0x025b inside the creation_ run. Adding a
     * fixed offset to map one set to the other would give wrong values.
     */
    public static final int complaint_add_attachment_container=0x7f0e0032;
    public static final int complaint_add_evidences_horiz_line=0x7f0e0034;
    public static final int complaint_add_evidences_label=0x7f0e0033;
    public static final int complaint_anonymous_complaint_checkbox_container=0x7f0e003c;
    public static final int complaint_attachment_view=0x7f0e0022;
    public static final int complaint_attachments_container=0x7f0e003a;
    public static final int complaint_checkbox=0x7f0e003d;
    public static final int complaint_creation_anonymous_anonymous_dialog_hint=0x7f0e0027;
    public static final int complaint_creation_anonymous_dialog_line1=0x7f0e0026;
    public static final int complaint_creation_anonymous_dialog_line2=0x7f0e0028;
    public static final int complaint_creation_dialog_hint=0x7f0e002d;
    public static final int complaint_creation_dialog_line1=0x7f0e002c;
    public static final int complaint_creation_dialog_line2=0x7f0e002e;
    /**
     * Each charcount value here is one above the field it follows. For example, complaint_title is
     * 0x003e and complaint_title_charcount is 0x003f; meeting_description 0x0242 and its charcount
     * 0x0243 match this too. This is a property of the current literals, not a rule any code here
     * checks.
     */
    public static final int complaint_description=0x7f0e0040;
    public static final int complaint_description_content=0x7f0e003b;
    public static final int complaint_description_label_charcount=0x7f0e0041;
    public static final int complaint_read_details=0x7f0e01b9;
    public static final int complaint_read_details_anonymous_strip=0x7f0e01d3;
    public static final int complaint_read_details_code=0x7f0e01dd;
    public static final int complaint_read_details_company_name=0x7f0e01d6;
    public static final int complaint_read_details_detail=0x7f0e01df;
    public static final int complaint_read_details_linear_layout=0x7f0e01d4;
    public static final int complaint_read_details_link=0x7f0e01dc;
    public static final int complaint_read_details_link_line=0x7f0e01de;
    public static final int complaint_read_details_link_message=0x7f0e01da;
    public static final int complaint_read_details_read_more=0x7f0e01d5;
    public static final int complaint_read_details_spinner=0x7f0e01db;
    public static final int complaint_read_details_title=0x7f0e01d7;
    public static final int complaint_read_more_anonymous_layout=0x7f0e01d8;
    public static final int complaint_read_more_anonymous_strip=0x7f0e01d9;
    public static final int complaint_scroll_center=0x7f0e0030;
    public static final int complaint_submit=0x7f0e0042;
    public static final int complaint_submit_footer=0x7f0e0031;
    public static final int complaint_title=0x7f0e003e;
    public static final int complaint_title_charcount=0x7f0e003f;
    public static final int confirm_button=0x7f0e00f7;
    public static final int contacts_list=0x7f0e0116;
    public static final int container_meeting_map=0x7f0e01c6;
    public static final int content=0x7f0e008e;
    public static final int count_unread=0x7f0e013e;
    /**
     * The creation_ names match the complaint_ names suffix for suffix; see the offset example
     * above. creation_checkbox is 0x025f, one above creation_anonymous_creation_checkbox_container
     * at 0x025e.
     */
    public static final int creation_add_attachment_container=0x7f0e0257;
    public static final int creation_add_evidences_label=0x7f0e0258;
    public static final int creation_anonymous_creation_checkbox_container=0x7f0e025e;
    public static final int creation_attachments_container=0x7f0e025c;
    public static final int creation_checkbox=0x7f0e025f;
    public static final int creation_description=0x7f0e0262;
    public static final int creation_description_content=0x7f0e025d;
    public static final int creation_description_label_charcount=0x7f0e0263;
    public static final int creation_scroll_center=0x7f0e0255;
    public static final int creation_submit=0x7f0e0264;
    public static final int creation_submit_footer=0x7f0e0256;
    public static final int creation_title=0x7f0e0260;
    public static final int creation_title_charcount=0x7f0e0261;
    public static final int customtab=0x7f0e024c;
    public static final int delete_button=0x7f0e0201;
    public static final int delete_item=0x7f0e024a;
    public static final int demoScreenLinView=0x7f0e0202;
    public static final int description_button=0x7f0e023f;
    public static final int description_layout=0x7f0e0241;
    /**
     * The dialog-related camelCase names form one run, 0x01e0 to 0x01ec. It spans
     * dialogTitleLayout, dialogTitle, dialogContentLayout, innerContentLayout, dialogContent,
     * dialog_imageview, buttonsLayout, then neutralButton 0x01e7, positiveButton 0x01e8 and
     * negativeButton 0x01e9, then root_layout, dialogText and main_view. The mix of camelCase and
     * underscores is part of the identifiers.
     */
    public static final int dialogContent=0x7f0e01e4;
    public static final int dialogContentLayout=0x7f0e01e2;
    public static final int dialogTestButton=0x7f0e0191;
    public static final int dialogText=0x7f0e01eb;
    public static final int dialogTitle=0x7f0e01e1;
    public static final int dialogTitleLayout=0x7f0e01e0;
    public static final int dialog_imageview=0x7f0e01e5;
    public static final int dismiss_layout_button=0x7f0e0211;
    /**
     * Three divider names have unrelated values: divider 0x0239, title_divider 0x0044 and
     * message_divider 0x0046. title_divider and message_divider share one run, 0x0043 to 0x0047,
     * with warning_title, warning_message and button_ok.
     */
    public static final int divider=0x7f0e0239;
    public static final int empty_contact_layout=0x7f0e0117;
    public static final int empty_img_contact=0x7f0e0118;
    public static final int empty_message=0x7f0e0119;
    public static final int empty_people_panel_layout=0x7f0e017b;
    public static final int empty_recent_layout=0x7f0e0189;
    public static final int empty_view=0x7f0e012a;
    public static final int empty_view_image=0x7f0e012b;
    public static final int empty_view_text=0x7f0e012c;
    /**
     * Most gps names fall in 0x020b to 0x0210: gps_layout, gps_button, gps_warning_layout,
     * gps_warning_title, gps_warning_message and enabled_gps_button. gps_warning_button is the
     * outlier at 0x0020. The shared prefix does not put it in that range.
     */
    public static final int enabled_gps_button=0x7f0e0210;
    public static final int errorMailButton=0x7f0e0208;
    public static final int errorText=0x7f0e0207;
    public static final int expand_not_share_position_grid=0x7f0e0179;
    public static final int expand_not_share_position_grid_layout=0x7f0e0177;
    public static final int expand_share_position_grid=0x7f0e0172;
    public static final int expand_share_position_grid_layout=0x7f0e016f;
    public static final int first_time_text=0x7f0e02d7;
    public static final int flag_item=0x7f0e024b;
    public static final int footer=0x7f0e0290;
    public static final int forgotPasswordLinkButton=0x7f0e02cf;
    public static final int form_container=0x7f0e02da;
    public static final int gps_button=0x7f0e020c;
    public static final int gps_layout=0x7f0e020b;
    public static final int gps_warning_button=0x7f0e0020;
    public static final int gps_warning_layout=0x7f0e020d;
    public static final int gps_warning_message=0x7f0e020f;
    public static final int gps_warning_title=0x7f0e020e;
    /**
     * handle (0x008d) and content (0x008e) are adjacent. The header names are far apart: header
     * 0x0212 and header2 0x028c.
     */
    public static final int handle=0x7f0e008d;
    public static final int header=0x7f0e0212;
    public static final int header2=0x7f0e028c;
    /**
     * The hint_new_functionalities names fill 0x02a8 to 0x02b1. For each of slap, advice and ptt,
     * the message value is one above the image value, for example image_ptt 0x02af and message_ptt
     * 0x02b0. The line_sup and line_inf values bracket the run at 0x02aa and 0x02b1.
     */
    public static final int hint_add_friends=0x7f0e02a6;
    public static final int hint_frame=0x7f0e017f;
    public static final int hint_hand_image=0x7f0e0181;
    public static final int hint_image=0x7f0e02a7;
    public static final int hint_individual_container=0x7f0e0180;
    public static final int hint_message=0x7f0e0182;
    public static final int hint_new_functionalities=0x7f0e02a8;
    public static final int hint_new_functionalities_image_advice=0x7f0e02ad;
    public static final int hint_new_functionalities_image_ptt=0x7f0e02af;
    public static final int hint_new_functionalities_image_slap=0x7f0e02ab;
    public static final int hint_new_functionalities_line_inf=0x7f0e02b1;
    public static final int hint_new_functionalities_line_sup=0x7f0e02aa;
    public static final int hint_new_functionalities_message_advice=0x7f0e02ae;
    public static final int hint_new_functionalities_message_ptt=0x7f0e02b0;
    public static final int hint_new_functionalities_message_slap=0x7f0e02ac;
    public static final int hint_new_functionalities_title=0x7f0e02a9;
    /**
     * horizontal, vertical, none, triangle, underline, icon and title hold the seven lowest
     * values, 0x0000 to 0x0006. horizontal is exactly 0x7f0e0000, or 2,131,623,936 in decimal.
     * Differences such as vertical minus horizontal equal 1 today, but no code here keeps that
     * true.
     */
    public static final int horizontal=0x7f0e0000;
    public static final int icon=0x7f0e0005;
    public static final int icon_pinmap_panel=0x7f0e0158;
    public static final int icons_layout=0x7f0e0051;
    public static final int imageView1=0x7f0e0205;
    public static final int image_dialog_chat_contacts=0x7f0e0349;
    public static final int image_spinner=0x7f0e0220;
    public static final int img_empty_people_panel=0x7f0e017d;
    public static final int img_empty_recent=0x7f0e018a;
    public static final int incident_bottom_section_protectors_image=0x7f0e0218;
    public static final int incident_bottom_section_protectors_layout=0x7f0e0217;
    public static final int incident_bottom_section_publish_image=0x7f0e0214;
    public static final int incident_bottom_section_publish_layout=0x7f0e0213;
    public static final int incident_bottom_section_webAddress_image=0x7f0e0216;
    public static final int incident_bottom_section_webAddress_layout=0x7f0e0215;
    public static final int infoScreenScrollview=0x7f0e0219;
    public static final int info_bottom=0x7f0e0164;
    public static final int info_top=0x7f0e0155;
    public static final int innerContentLayout=0x7f0e01e3;
    public static final int input_message=0x7f0e0133;
    /**
     * The favoriteplaces names are consecutive: grid 0x021a, icon 0x021b, label 0x021c and address
     * 0x021d. infoScreenScrollview at 0x0219 sits just before them.
     */
    public static final int integration_building_console_favoriteplaces_address=0x7f0e021d;
    public static final int integration_building_console_favoriteplaces_grid=0x7f0e021a;
    public static final int integration_building_console_favoriteplaces_icon=0x7f0e021b;
    public static final int integration_building_console_favoriteplaces_label=0x7f0e021c;
    public static final int itemsLayout=0x7f0e0125;
    public static final int label=0x7f0e0204;
    public static final int layout=0x7f0e0128;
    public static final int layoutTwo=0x7f0e0137;
    public static final int layout_root=0x7f0e01cf;
    /**
     * The leading_custom_dialog names fill 0x022b to 0x0235. In the yes_no set the order is view1,
     * message, view2, container, yes, no. In the neutral sets each message is one below its
     * button, for example 0x022b and 0x022c.
     */
    public static final int leading_custom_dialog_neutral_button_button=0x7f0e022c;
    public static final int leading_custom_dialog_neutral_button_message=0x7f0e022b;
    public static final int leading_custom_dialog_neutral_button_with_image_button=0x7f0e022f;
    public static final int leading_custom_dialog_neutral_button_with_image_image=0x7f0e022d;
    public static final int leading_custom_dialog_neutral_button_with_image_message=0x7f0e022e;
    public static final int leading_custom_dialog_yes_no_buttons_container=0x7f0e0233;
    public static final int leading_custom_dialog_yes_no_buttons_message=0x7f0e0231;
    public static final int leading_custom_dialog_yes_no_buttons_no_button=0x7f0e0235;
    public static final int leading_custom_dialog_yes_no_buttons_view1=0x7f0e0230;
    public static final int leading_custom_dialog_yes_no_buttons_view2=0x7f0e0232;
    public static final int leading_custom_dialog_yes_no_buttons_yes_button=0x7f0e0234;
    public static final int list_chat_messages=0x7f0e0129;
    public static final int list_item_title=0x7f0e0249;
    /**
     * listview (0x01d2) and list_chat_messages (0x0129) are unrelated values despite similar
     * names.
     */
    public static final int listview=0x7f0e01d2;
    public static final int loading=0x7f0e0053;
    public static final int loading_people_panel_layout=0x7f0e017e;
    public static final int loginButton=0x7f0e02cd;
    public static final int login_text_hint=0x7f0e02d4;
    public static final int logoAgentto=0x7f0e02d6;
    public static final int logo_container=0x7f0e02d5;
    public static final int main_view=0x7f0e01ec;
    /**
     * mapView (0x0224) and zoom (0x0225) sit inside the maplocation run, 0x021e to 0x0227, next to
     * image_spinner at 0x0220. Other names ending in mapView elsewhere, such as
     * innercircle_map_mapView 0x011e, have their own values.
     */
    public static final int mapView=0x7f0e0224;
    public static final int map_top_shadow=0x7f0e01c7;
    public static final int maplocation_center=0x7f0e0226;
    public static final int maplocation_centerScreen_readOnly=0x7f0e0223;
    public static final int maplocation_done_button=0x7f0e0221;
    public static final int maplocation_edittext_label=0x7f0e0227;
    public static final int maplocation_favoritePlaces_button=0x7f0e0222;
    public static final int maplocation_layout=0x7f0e021e;
    public static final int maplocation_whereIAm=0x7f0e021f;
    /**
     * The marker names are consecutive: add_friends 0x02b4, new_functionalities 0x02b5 and
     * panic_test 0x02b6. The similarly named hint_add_friends is 0x02a6.
     */
    public static final int marker_add_friends=0x7f0e02b4;
    public static final int marker_new_functionalities=0x7f0e02b5;
    public static final int marker_panic_test=0x7f0e02b6;
    /**
     * The meeting_add_people names fill 0x0237 to 0x023e. Only divider, at 0x0239, breaks the run,
     * placed between message 0x0238 and list 0x023a.
     */
    public static final int meeting_add_people_empty_message=0x7f0e023b;
    public static final int meeting_add_people_header_layout=0x7f0e0237;
    public static final int meeting_add_people_list=0x7f0e023a;
    public static final int meeting_add_people_message=0x7f0e0238;
    public static final int meeting_add_people_person_name=0x7f0e023d;
    public static final int meeting_add_people_person_photo=0x7f0e023c;
    public static final int meeting_add_people_selected_person=0x7f0e023e;
    public static final int meeting_description=0x7f0e0242;
    public static final int meeting_description_charcount=0x7f0e0243;
    public static final int meeting_details_participant_name=0x7f0e0245;
    public static final int meeting_details_participant_photo=0x7f0e0244;
    public static final int meeting_details_participant_status_other=0x7f0e0247;
    public static final int meeting_details_participant_status_pending=0x7f0e0246;
    public static final int meeting_participants_list=0x7f0e0240;
    public static final int meeting_tab_icon=0x7f0e024d;
    public static final int message_divider=0x7f0e0046;
    public static final int message_top=0x7f0e0100;
    public static final int msg=0x7f0e014d;
    public static final int msg_layout=0x7f0e0132;
    /**
     * The mvc names are consecutive: map_center 0x0250, whereIAm 0x0251 and done_button 0x0252.
     * They are separate from maplocation_whereIAm 0x021f and maplocation_done_button 0x0221.
     */
    public static final int mvc_done_button=0x7f0e0252;
    public static final int mvc_map_center=0x7f0e0250;
    public static final int mvc_whereIAm=0x7f0e0251;
    public static final int negativeButton=0x7f0e01e9;
    public static final int neutralButton=0x7f0e01e7;
    public static final int none=0x7f0e0002;
    public static final int occurrence_category_button=0x7f0e01b6;
    public static final int occurrence_center_layout=0x7f0e01b4;
    public static final int occurrence_closed_strip=0x7f0e01b5;
    /**
     * The occurrence dossier names (0x0265–0x0274) do not keep the order of the incident dossier
     * names (0x00a8–0x00b3). Here day 0x0268 comes before hour 0x026c, while the incident set has
     * hour 0x00ac before day 0x00ae. item_cotent (0x0266) and info_play (0x0271) have no incident
     * counterpart.
     */
    public static final int occurrence_dossier_details_button_down=0x7f0e0273;
    public static final int occurrence_dossier_details_button_up=0x7f0e0272;
    public static final int occurrence_dossier_details_cancel_button=0x7f0e0274;
    public static final int occurrence_dossier_details_day=0x7f0e0268;
    public static final int occurrence_dossier_details_hour=0x7f0e026c;
    public static final int occurrence_dossier_details_info_content=0x7f0e026e;
    public static final int occurrence_dossier_details_info_description=0x7f0e026d;
    public static final int occurrence_dossier_details_info_image=0x7f0e0270;
    public static final int occurrence_dossier_details_info_message=0x7f0e026f;
    public static final int occurrence_dossier_details_info_play=0x7f0e0271;
    public static final int occurrence_dossier_details_info_relative=0x7f0e0267;
    public static final int occurrence_dossier_details_item=0x7f0e0265;
    public static final int occurrence_dossier_details_item_cotent=0x7f0e0266;
    public static final int occurrence_dossier_details_personname=0x7f0e0269;
    /**
     * These six list-item names match the incident dossier list items one for one, at a constant
     * offset of 0x01cd (461). For example, info_name is 0x0286 here and 0x00b9 there, and day is
     * 0x028b against 0x00be. Nothing here enforces that offset, so each value should still be read
     * by name.
     */
    public static final int occurrence_initiative_list_item_day=0x7f0e028b;
    public static final int occurrence_initiative_list_item_hour=0x7f0e0288;
    public static final int occurrence_initiative_list_item_info_name=0x7f0e0286;
    public static final int occurrence_initiative_list_item_info_status=0x7f0e028a;
    public static final int occurrence_initiative_list_item_info_status_bg=0x7f0e0289;
    public static final int occurrence_initiative_list_item_info_title=0x7f0e0287;
    public static final int occurrence_initiatives_emptyView=0x7f0e0280;
    public static final int occurrence_initiatives_list=0x7f0e027f;
    public static final int occurrence_loading_initiative_message=0x7f0e027c;
    public static final int occurrence_loading_initiative_message_bottom_border=0x7f0e027e;
    public static final int occurrence_loading_initiative_spinner=0x7f0e027d;
    public static final int occurrence_organization_name=0x7f0e01c0;
    /**
     * The occurrence_send_* names split into two runs. The first is audio 0x0259, video 0x025a and
     * image 0x025b. The _ptt variants form a second run: initiatives 0x0282, audio 0x0283, video
     * 0x0284 and image 0x0285. Between them lie the send_initiatives, loading and list names,
     * 0x0275 to 0x0281.
     */
    public static final int occurrence_send_audio_button=0x7f0e0259;
    public static final int occurrence_send_audio_button_ptt=0x7f0e0283;
    public static final int occurrence_send_image_button=0x7f0e025b;
    public static final int occurrence_send_image_button_ptt=0x7f0e0285;
    public static final int occurrence_send_initiatives_block=0x7f0e0275;
    public static final int occurrence_send_initiatives_button=0x7f0e0278;
    public static final int occurrence_send_initiatives_button_ptt=0x7f0e0282;
    public static final int occurrence_send_message_button=0x7f0e0277;
    public static final int occurrence_send_message_editText=0x7f0e0276;
    public static final int occurrence_send_video_button=0x7f0e025a;
    public static final int occurrence_send_video_button_ptt=0x7f0e0284;
    public static final int occurrence_status=0x7f0e026b;
    public static final int occurrence_status_bg=0x7f0e026a;
    public static final int occurrence_view_send_initiatives_initiatives_frame=0x7f0e027b;
    public static final int occurrence_view_send_initiatives_line=0x7f0e0279;
    public static final int occurrence_view_send_initiatives_update_initiatives=0x7f0e027a;
    public static final int ok_button=0x7f0e0196;
    /**
     * The organization_ names mostly fill 0x0197 to 0x01ad, from organization_units to
     * organization_btn_slide_away_from_chat. organization_name_title (0x004c) and
     * organization_name_text (0x004d) sit far lower, next to organizations_list at 0x004b.
     */
    public static final int organization_btn_slide_away_from_chat=0x7f0e01ad;
    public static final int organization_chat=0x7f0e019a;
    public static final int organization_chat_button=0x7f0e01a5;
    public static final int organization_chat_empty=0x7f0e019d;
    public static final int organization_chat_input_message=0x7f0e019f;
    public static final int organization_chat_messages=0x7f0e019b;
    public static final int organization_chat_news=0x7f0e01a6;
    public static final int organization_chat_send_button=0x7f0e019e;
    public static final int organization_chat_send_container=0x7f0e019c;
    public static final int organization_details=0x7f0e01a0;
    public static final int organization_details_container=0x7f0e01a1;
    public static final int organization_details_image=0x7f0e01a3;
    public static final int organization_details_image_container=0x7f0e01a2;
    public static final int organization_details_list_top_shadow=0x7f0e01ac;
    public static final int organization_details_name=0x7f0e01a7;
    public static final int organization_details_panel=0x7f0e01a4;
    public static final int organization_details_spinner_container=0x7f0e01a9;
    public static final int organization_details_working_spinner=0x7f0e01aa;
    public static final int organization_details_working_switch=0x7f0e01a8;
    public static final int organization_name_text=0x7f0e004d;
    public static final int organization_name_title=0x7f0e004c;
    public static final int organization_unit_chat_count=0x7f0e0198;
    public static final int organization_unit_name=0x7f0e0199;
    public static final int organization_units=0x7f0e0197;
    public static final int organization_working_label=0x7f0e01ab;
    public static final int organizations_list=0x7f0e004b;
    /**
     * pB1 (0x02f7) lies between webView 0x02f6 and update_spinner 0x02f8; updatingPhrase follows
     * at 0x02f9. It sorts here because 'B' is below 'a' in password.
     */
    public static final int pB1=0x7f0e02f7;
    /**
     * password_container (0x02d0) is one below password (0x02d1), and userName_container (0x02d2)
     * is one below userName (0x02d3).
     */
    public static final int password=0x7f0e02d1;
    public static final int password_container=0x7f0e02d0;
    public static final int people_fragment_scroll=0x7f0e016d;
    public static final int person_control=0x7f0e0138;
    public static final int person_email=0x7f0e0101;
    public static final int person_name=0x7f0e00fa;
    public static final int person_picture=0x7f0e00f8;
    public static final int person_remove=0x7f0e00f9;
    public static final int photo=0x7f0e0248;
    public static final int photo_user_view_position=0x7f0e0145;
    public static final int photo_user_view_position_right=0x7f0e014f;
    public static final int pin=0x7f0e0203;
    public static final int positiveButton=0x7f0e01e8;
    public static final int progress_indicators=0x7f0e02b3;
    /**
     * The ptt_ names are spread over three ranges: 0x012d–0x0131, 0x0153–0x0154, and
     * 0x033d–0x0347. ptt_arrow_anim stands alone at 0x034e, the highest value in the class.
     * voip_PTTButton (0x0135) is a separate name in the first region.
     */
    public static final int ptt_anim=0x7f0e0131;
    public static final int ptt_arrow_anim=0x7f0e034e;
    public static final int ptt_arrows=0x7f0e0342;
    public static final int ptt_bar=0x7f0e0343;
    public static final int ptt_btn=0x7f0e0345;
    public static final int ptt_btn_label=0x7f0e012f;
    public static final int ptt_btn_pushttotalk=0x7f0e012d;
    public static final int ptt_button_push_to_talk=0x7f0e0154;
    public static final int ptt_circle=0x7f0e033e;
    public static final int ptt_circle_container=0x7f0e033d;
    public static final int ptt_counter_text=0x7f0e0130;
    public static final int ptt_left=0x7f0e0344;
    public static final int ptt_mic=0x7f0e012e;
    public static final int ptt_msg=0x7f0e033f;
    public static final int ptt_msg_layout=0x7f0e0153;
    public static final int ptt_msg_timer=0x7f0e0340;
    public static final int ptt_right=0x7f0e0347;
    public static final int ptt_signal=0x7f0e0346;
    public static final int ptt_timer_text=0x7f0e0341;
    /**
     * refresh_click_dummy (0x0173) and collapse_click_dummy (0x0174) are adjacent. Both lie inside
     * the share-position grid names, 0x016e to 0x017a.
     */
    public static final int refresh_click_dummy=0x7f0e0173;
    public static final int registrationLinkButton1=0x7f0e02d8;
    public static final int registrationLinkButton2=0x7f0e02d9;
    public static final int relationship_share_position=0x7f0e00fd;
    public static final int relationship_share_position_checkbox=0x7f0e00ff;
    public static final int relationship_share_position_checkbox_indicator=0x7f0e00fe;
    public static final int relationship_type=0x7f0e00fb;
    public static final int relationship_type_spinner=0x7f0e00fc;
    public static final int resetEmail=0x7f0e0103;
    public static final int resetName=0x7f0e0102;
    public static final int root_layout=0x7f0e01ea;
    /**
     * The single-letter-prefix names sort here, ahead of scroll, by character code. Their values
     * (0x01ee, 0x01f2, 0x01f5, 0x01f7) interleave with the LLA_ and LinLay_ constants near the top
     * of the list.
     */
    public static final int sBottom=0x7f0e01f7;
    public static final int sLeft=0x7f0e01f2;
    public static final int sRight=0x7f0e01f5;
    public static final int sTop=0x7f0e01ee;
    public static final int scroll=0x7f0e028e;
    public static final int search_btn_empty_view=0x7f0e011a;
    public static final int send_invitations_button=0x7f0e0236;
    public static final int shell_base_map_point_frame_frame=0x7f0e0292;
    public static final int shell_base_map_point_frame_picture=0x7f0e0293;
    public static final int shell_cancel_button=0x7f0e0229;
    /**
     * The dictionary-settings names differ in case inside the identifiers. Four use
     * dictionarySettings_editDialog, while negativeButton uses dictionarysettings_editdialog and
     * sorts after them for that reason. Its value, 0x0298, still directly follows positiveButton
     * at 0x0297.
     */
    public static final int shell_central_settings_dictionarySettings_editDialog=0x7f0e0294;
    public static final int shell_central_settings_dictionarySettings_editDialog_buttonsContainer=0x7f0e0296;
    public static final int shell_central_settings_dictionarySettings_editDialog_positiveButton=0x7f0e0297;
    public static final int shell_central_settings_dictionarySettings_editDialog_word=0x7f0e0295;
    public static final int shell_central_settings_dictionarySettings_root_noWords=0x7f0e034c;
    public static final int shell_central_settings_dictionarySettings_wordsContainer_noWordsTextView=0x7f0e034d;
    public static final int shell_central_settings_dictionarysettings_editdialog_negativeButton=0x7f0e0298;
    /**
     * shell_control_agenttoSlider (0x02a0) and shell_control_lockScreenAgenttoSlider (0x030d) are
     * separate constants. shell_control_lockscreenBg (0x0306) uses a lowercase s, unlike the other
     * lockScreen names at 0x0307 to 0x030e.
     */
    public static final int shell_control_agenttoSlider=0x7f0e02a0;
    public static final int shell_control_agentto_advice=0x7f0e02ba;
    public static final int shell_control_agentto_advice_marker=0x7f0e02bb;
    public static final int shell_control_agentto_biz=0x7f0e02bf;
    public static final int shell_control_agentto_biz_marker=0x7f0e02c0;
    public static final int shell_control_agentto_communicate_btn=0x7f0e02bd;
    public static final int shell_control_agentto_dear_friends=0x7f0e02b7;
    public static final int shell_control_agentto_people_marker=0x7f0e02b8;
    public static final int shell_control_alertnotifications_textView=0x7f0e031f;
    /**
     * The choose_anticoaction names fill 0x02c2 to 0x02cb. The explorer_console_anticoaction names
     * fill a separate run, 0x02dd to 0x02e5. The shared word in the names does not make the two
     * runs adjacent.
     */
    public static final int shell_control_choose_anticoaction_categories_list=0x7f0e02c3;
    public static final int shell_control_choose_anticoaction_categories_subtitle=0x7f0e02c2;
    public static final int shell_control_choose_anticoaction_category_choose_button=0x7f0e02c4;
    public static final int shell_control_choose_anticoaction_category_choose_message=0x7f0e02c5;
    public static final int shell_control_choose_anticoaction_category_correct_image=0x7f0e02c6;
    public static final int shell_control_choose_anticoaction_category_correct_image_message=0x7f0e02c7;
    public static final int shell_control_choose_anticoaction_category_incorrect_image=0x7f0e02c8;
    public static final int shell_control_choose_anticoaction_category_incorrect_image_message=0x7f0e02c9;
    public static final int shell_control_choose_anticoaction_category_item_image=0x7f0e02ca;
    public static final int shell_control_choose_anticoaction_category_item_text=0x7f0e02cb;
    public static final int shell_control_explorer_console_anticoaction_button=0x7f0e02e5;
    public static final int shell_control_explorer_console_anticoaction_button_container=0x7f0e02e4;
    public static final int shell_control_explorer_console_anticoaction_line1=0x7f0e02e0;
    public static final int shell_control_explorer_console_anticoaction_line2=0x7f0e02e2;
    public static final int shell_control_explorer_console_anticoaction_scroll=0x7f0e02e1;
    public static final int shell_control_explorer_console_anticoaction_subtitle_button=0x7f0e02df;
    public static final int shell_control_explorer_console_anticoaction_subtitle_layout=0x7f0e02dd;
    public static final int shell_control_explorer_console_anticoaction_subtitle_text=0x7f0e02de;
    public static final int shell_control_explorer_console_anticoaction_table=0x7f0e02e3;
    /**
     * explorer_console_new_notifications is 0x0315. It sits between notification_handle_arrow_l
     * 0x0314 and arrow_r 0x0316, away from the other console names at 0x02dd to 0x02e5. The
     * notifications_type_list names are split around those arrows: 0x0312–0x0313 and
     * 0x0317–0x031a.
     */
    public static final int shell_control_explorer_console_new_notifications=0x7f0e0315;
    public static final int shell_control_explorer_map_item_point=0x7f0e02db;
    public static final int shell_control_explorer_map_point_detail_container=0x7f0e02dc;
    public static final int shell_control_explorer_notification_fragment_list_item_date=0x7f0e02ea;
    public static final int shell_control_explorer_notification_fragment_list_item_marker=0x7f0e02e6;
    public static final int shell_control_explorer_notification_fragment_list_item_subtitle=0x7f0e02e9;
    public static final int shell_control_explorer_notification_fragment_list_item_time=0x7f0e02e8;
    public static final int shell_control_explorer_notification_fragment_list_item_title=0x7f0e02e7;
    public static final int shell_control_explorer_notification_low_battery_button=0x7f0e02ed;
    public static final int shell_control_explorer_notification_low_battery_complement_message=0x7f0e02ec;
    public static final int shell_control_explorer_notification_low_battery_notification_message=0x7f0e02eb;
    public static final int shell_control_explorer_notifications_list_item_arrow=0x7f0e02f5;
    public static final int shell_control_explorer_notifications_list_item_info=0x7f0e02f2;
    public static final int shell_control_explorer_notifications_list_item_info_timeANDname=0x7f0e02f3;
    public static final int shell_control_explorer_notifications_list_item_info_title=0x7f0e02f4;
    public static final int shell_control_explorer_notifications_list_item_new_info=0x7f0e02f1;
    public static final int shell_control_explorer_notifications_pager=0x7f0e02f0;
    public static final int shell_control_explorer_notifications_pager_indicator=0x7f0e02ef;
    /**
     * The wizard names fill 0x02fa to 0x0305. The order is download, textAboveProgressBar,
     * progressBar_container, progressBar, textBelowProgressBar, progressBarPercentage, start,
     * phoneNumber, phone_send, then the three terms names.
     */
    public static final int shell_control_explorer_wizard_download=0x7f0e02fa;
    public static final int shell_control_explorer_wizard_phoneNumber=0x7f0e0301;
    public static final int shell_control_explorer_wizard_phone_send=0x7f0e0302;
    public static final int shell_control_explorer_wizard_progressBar=0x7f0e02fd;
    public static final int shell_control_explorer_wizard_progressBarPercentage=0x7f0e02ff;
    public static final int shell_control_explorer_wizard_progressBar_container=0x7f0e02fc;
    public static final int shell_control_explorer_wizard_start=0x7f0e0300;
    public static final int shell_control_explorer_wizard_terms_acceptButton=0x7f0e0304;
    public static final int shell_control_explorer_wizard_terms_link=0x7f0e0303;
    public static final int shell_control_explorer_wizard_terms_rejectButton=0x7f0e0305;
    public static final int shell_control_explorer_wizard_textAboveProgressBar=0x7f0e02fb;
    public static final int shell_control_explorer_wizard_textBelowProgressBar=0x7f0e02fe;
    public static final int shell_control_individuals_listView=0x7f0e010e;
    public static final int shell_control_lockScreenAgenttoSlider=0x7f0e030d;
    public static final int shell_control_lockScreenAlarm=0x7f0e0308;
    public static final int shell_control_lockScreenAlarm_ic=0x7f0e0307;
    public static final int shell_control_lockScreenBattery=0x7f0e030a;
    public static final int shell_control_lockScreenBattery_ic=0x7f0e0309;
    public static final int shell_control_lockScreenClock=0x7f0e030b;
    public static final int shell_control_lockScreenDate=0x7f0e030c;
    public static final int shell_control_lockScreenSlidingTab=0x7f0e030e;
    public static final int shell_control_lockscreenBg=0x7f0e0306;
    public static final int shell_control_notificationTab_listView=0x7f0e030f;
    public static final int shell_control_notification_handle_arrow_l=0x7f0e0314;
    public static final int shell_control_notification_handle_arrow_r=0x7f0e0316;
    public static final int shell_control_notification_tab_emptyView=0x7f0e0310;
    public static final int shell_control_notifications_type_list=0x7f0e0312;
    public static final int shell_control_notifications_type_list_description=0x7f0e0319;
    public static final int shell_control_notifications_type_list_icon=0x7f0e0318;
    public static final int shell_control_notifications_type_list_news=0x7f0e0317;
    public static final int shell_control_notifications_type_list_progress=0x7f0e0313;
    public static final int shell_control_notifications_type_list_title=0x7f0e031a;
    public static final int shell_control_panic=0x7f0e031e;
    public static final int shell_control_slidingDrawer=0x7f0e02a2;
    public static final int shell_control_widget_alerts=0x7f0e031d;
    public static final int shell_control_widget_alerts_image=0x7f0e031c;
    /**
     * The shell_mode_explanation names fill 0x0320 to 0x0335. The panic_test dialog names follow
     * directly at 0x0336 to 0x033a.
     */
    public static final int shell_mode_explanation_alert=0x7f0e032c;
    public static final int shell_mode_explanation_alert_details=0x7f0e032d;
    public static final int shell_mode_explanation_alert_details_slap_text=0x7f0e032f;
    public static final int shell_mode_explanation_alert_slap_image=0x7f0e032e;
    public static final int shell_mode_explanation_details=0x7f0e0323;
    public static final int shell_mode_explanation_details_help_image=0x7f0e0328;
    public static final int shell_mode_explanation_details_help_someone_image=0x7f0e032a;
    public static final int shell_mode_explanation_details_help_someone_text=0x7f0e032b;
    public static final int shell_mode_explanation_details_help_text=0x7f0e0329;
    public static final int shell_mode_explanation_details_silent_panic_image=0x7f0e0326;
    public static final int shell_mode_explanation_details_silent_panic_text=0x7f0e0327;
    public static final int shell_mode_explanation_details_title=0x7f0e0325;
    public static final int shell_mode_explanation_item_expanded_description=0x7f0e0334;
    public static final int shell_mode_explanation_item_expanded_details_button=0x7f0e0335;
    public static final int shell_mode_explanation_item_expanded_image=0x7f0e0332;
    public static final int shell_mode_explanation_item_expanded_title=0x7f0e0333;
    public static final int shell_mode_explanation_item_image=0x7f0e0330;
    public static final int shell_mode_explanation_item_title=0x7f0e0331;
    public static final int shell_mode_explanation_list=0x7f0e0322;
    public static final int shell_mode_explanation_panic=0x7f0e0324;
    public static final int shell_mode_explanation_subtitle=0x7f0e0320;
    public static final int shell_mode_explanation_switcher=0x7f0e0321;
    public static final int shell_ok_button=0x7f0e022a;
    public static final int shell_panic_test_dialog_explanation=0x7f0e0337;
    public static final int shell_panic_test_dialog_line1=0x7f0e0336;
    public static final int shell_panic_test_dialog_line2=0x7f0e0339;
    public static final int shell_panic_test_dialog_ok_button=0x7f0e033a;
    public static final int shell_panic_test_dialog_sub_explanation=0x7f0e0338;
    public static final int side_bar_list_chat=0x7f0e0136;
    public static final int signInButton=0x7f0e02ce;
    public static final int slider_arrow_test=0x7f0e02a3;
    public static final int slider_menu_hint=0x7f0e02a5;
    public static final int slider_text_test=0x7f0e02a4;
    public static final int sliding_drawer_content_root=0x7f0e0311;
    /**
     * spinnerItemText (0x033b) and spinnerTarget (0x0012) share a prefix but have unrelated
     * values.
     */
    public static final int spinnerItemText=0x7f0e033b;
    public static final int spinnerTarget=0x7f0e0012;
    public static final int stakeholder_picture=0x7f0e01ca;
    public static final int stakeholder_status=0x7f0e01cb;
    public static final int sync_message_layout=0x7f0e011b;
    public static final int syncing_label=0x7f0e011d;
    public static final int syncing_spinner=0x7f0e011c;
    /**
     * Four tab names are scattered: customtab 0x024c, meeting_tab_icon 0x024d, tab_label 0x024e,
     * and tab_icon and tab_title at 0x0253 and 0x0254. answered_item, delete_item, flag_item and
     * list_item_title sit between 0x0249 and 0x024f.
     */
    public static final int tab_icon=0x7f0e0253;
    public static final int tab_label=0x7f0e024e;
    public static final int tab_title=0x7f0e0254;
    public static final int test=0x7f0e018c;
    public static final int text_agentto_main_advisor=0x7f0e02bc;
    public static final int text_agentto_main_biz=0x7f0e02c1;
    public static final int text_agentto_main_communicate=0x7f0e02be;
    public static final int text_agentto_main_dear_friends=0x7f0e02b9;
    /**
     * title (0x0006) is among the lowest values. titleLayout (0x01d0) and titleText (0x01d1) are
     * far away and unrelated to it.
     */
    public static final int title=0x7f0e0006;
    public static final int titleLayout=0x7f0e01d0;
    public static final int titleText=0x7f0e01d1;
    public static final int title_divider=0x7f0e0044;
    public static final int title_notice_no_people=0x7f0e0183;
    public static final int title_notice_no_recent=0x7f0e018b;
    public static final int touch_continue_hint=0x7f0e02b2;
    public static final int tracks=0x7f0e028f;
    public static final int triangle=0x7f0e0003;
    public static final int underline=0x7f0e0004;
    public static final int update_spinner=0x7f0e02f8;
    public static final int updatingPhrase=0x7f0e02f9;
    public static final int userName=0x7f0e02d3;
    public static final int userName_container=0x7f0e02d2;
    public static final int user_position_name=0x7f0e0146;
    /**
     * vertical (0x0001) is one above horizontal (0x0000), and none is 0x0002.
     */
    public static final int vertical=0x7f0e0001;
    public static final int view_breadcrumb_detail_trail=0x7f0e01cc;
    public static final int view_breadcrumb_listItem_text=0x7f0e033c;
    public static final int voip_PTTButton=0x7f0e0135;
    public static final int warning_chat_with_localization_layout=0x7f0e0348;
    public static final int warning_message=0x7f0e0045;
    public static final int warning_title=0x7f0e0043;
    public static final int webView=0x7f0e02f6;
    public static final int where_occurrence_hint=0x7f0e01c2;
    public static final int where_occurrence_label=0x7f0e01c1;
    /**
     * zoom is 0x0225. Like every other constant here, it is read by name and copied into
     * referencing classes at compile time, so changing it needs those classes recompiled.
     */
    public static final int zoom=0x7f0e0225;
}
