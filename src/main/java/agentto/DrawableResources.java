/*
 * Holds a flat table of named int constants, one for each drawable name, and nothing else: there
 * are no methods, no changing state and no calls between members. Each value is a hex literal
 * whose low part goes up by one from each field to the next, so the table runs from 0x7f020000 to
 * 0x7f0202bd, which makes 702 fields. Every field is a static final int set from a literal, so
 * every field is a compile-time constant. The compiler copies each value into the classes that use
 * it instead of reading it from here at run time.
 */
package agentto;

/**
 * Declared final, so it cannot be subclassed. It has no explicit constructor, so Java supplies a
 * public no-argument one, but an instance holds nothing because every member is static. Callers
 * read the values as DrawableResources.name. A changed literal reaches other classes only after
 * they are recompiled, because each place that uses a field keeps its own inlined copy of the
 * number.
 */
public final class DrawableResources
{
  /**
   * The first field and the base of the sequence: 0x7f020000 is 127 × 16777216 + 2 × 65536 =
   * 2130837504 in decimal. Every later field equals this base plus its zero-based position in the
   * list, and this one sits at position 0. The top byte 0x7f leaves bit 31 clear, so this value
   * and every later one here are positive ints.
   */
  public static final int abort = 0x7f020000;
  /**
   * Position 1: 0x7f020001 − 0x7f020000 = 1. Its value comes from where the name sits in the list,
   * not from anything in the name. A field's value can be found by counting fields from the base.
   */
  public static final int ac_fruits_apple = 0x7f020001;
  public static final int ac_fruits_banana = 0x7f020002;
  public static final int ac_fruits_cashew = 0x7f020003;
  public static final int ac_fruits_cherry = 0x7f020004;
  public static final int ac_fruits_coconut = 0x7f020005;
  public static final int ac_fruits_grape = 0x7f020006;
  public static final int ac_fruits_kiwi = 0x7f020007;
  public static final int ac_fruits_lemon = 0x7f020008;
  public static final int ac_fruits_orange = 0x7f020009;
  public static final int ac_fruits_papaya = 0x7f02000a;
  public static final int ac_fruits_passionfruit = 0x7f02000b;
  public static final int ac_fruits_pear = 0x7f02000c;
  public static final int ac_fruits_pineapple = 0x7f02000d;
  public static final int ac_fruits_starfruit = 0x7f02000e;
  public static final int ac_fruits_strawberry = 0x7f02000f;
  /**
   * Position 0x10, or 16, so this is the seventeenth field counting the base at position 0. The
   * next name starts a new prefix, and its value carries straight on to 0x11 with no gap.
   */
  public static final int ac_fruits_watermelon = 0x7f020010;
  /**
   * Position 0x11 = 17. Names sharing a prefix are grouped together only because they sort next to
   * each other. The value gives no sign of where one group ends and the next begins.
   */
  public static final int ac_musical_banjo = 0x7f020011;
  public static final int ac_musical_cajon = 0x7f020012;
  public static final int ac_musical_concertina = 0x7f020013;
  public static final int ac_musical_drums = 0x7f020014;
  public static final int ac_musical_eletric_guitar = 0x7f020015;
  public static final int ac_musical_flute = 0x7f020016;
  public static final int ac_musical_guitar = 0x7f020017;
  public static final int ac_musical_harmonica = 0x7f020018;
  public static final int ac_musical_hogshead = 0x7f020019;
  public static final int ac_musical_musicalkeyboard = 0x7f02001a;
  public static final int ac_musical_piano = 0x7f02001b;
  public static final int ac_musical_rattle = 0x7f02001c;
  public static final int ac_musical_sax = 0x7f02001d;
  public static final int ac_musical_tambourine = 0x7f02001e;
  public static final int ac_musical_triangle = 0x7f02001f;
  public static final int ac_musical_violin = 0x7f020020;
  /**
   * Position 0x21 = 33. The earlier groups have 16 fruit names at positions 1–16 and 16 musical
   * names at positions 17–32, so this group starts right after them.
   */
  public static final int ac_toys_ball = 0x7f020021;
  public static final int ac_toys_bear = 0x7f020022;
  public static final int ac_toys_car = 0x7f020023;
  public static final int ac_toys_control = 0x7f020024;
  public static final int ac_toys_doll = 0x7f020025;
  public static final int ac_toys_domino = 0x7f020026;
  public static final int ac_toys_duck = 0x7f020027;
  public static final int ac_toys_house = 0x7f020028;
  public static final int ac_toys_kite = 0x7f020029;
  public static final int ac_toys_puzzle = 0x7f02002a;
  public static final int ac_toys_scooter = 0x7f02002b;
  public static final int ac_toys_skate = 0x7f02002c;
  public static final int ac_toys_slingshot = 0x7f02002d;
  public static final int ac_toys_top = 0x7f02002e;
  public static final int ac_toys_toy = 0x7f02002f;
  public static final int ac_toys_tricycle = 0x7f020030;
  /**
   * Position 0x31 = 49. The sixteen names before it, from position 33 to 48, run without a gap
   * into this group.
   */
  public static final int ac_vehicle_airplane = 0x7f020031;
  public static final int ac_vehicle_balloon = 0x7f020032;
  public static final int ac_vehicle_bike = 0x7f020033;
  public static final int ac_vehicle_bulldozer = 0x7f020034;
  public static final int ac_vehicle_bus = 0x7f020035;
  public static final int ac_vehicle_f1 = 0x7f020036;
  public static final int ac_vehicle_helicopter = 0x7f020037;
  public static final int ac_vehicle_jetski = 0x7f020038;
  public static final int ac_vehicle_motorcycle = 0x7f020039;
  public static final int ac_vehicle_pickup = 0x7f02003a;
  public static final int ac_vehicle_ship = 0x7f02003b;
  public static final int ac_vehicle_tank = 0x7f02003c;
  public static final int ac_vehicle_tractor = 0x7f02003d;
  public static final int ac_vehicle_train = 0x7f02003e;
  public static final int ac_vehicle_truck = 0x7f02003f;
  public static final int ac_vehicle_van = 0x7f020040;
  /**
   * Position 0x41 = 65. Reverse lookup works the same way: the value 2130837569 minus the base
   * 2130837504 gives 65, which leads back to this field.
   */
  public static final int ac_vert_animals_bear = 0x7f020041;
  public static final int ac_vert_animals_cat = 0x7f020042;
  public static final int ac_vert_animals_chicken = 0x7f020043;
  public static final int ac_vert_animals_chimpanzee = 0x7f020044;
  public static final int ac_vert_animals_cow = 0x7f020045;
  public static final int ac_vert_animals_dog = 0x7f020046;
  public static final int ac_vert_animals_dolphin = 0x7f020047;
  public static final int ac_vert_animals_elephant = 0x7f020048;
  public static final int ac_vert_animals_fish = 0x7f020049;
  public static final int ac_vert_animals_giraffe = 0x7f02004a;
  public static final int ac_vert_animals_horse = 0x7f02004b;
  public static final int ac_vert_animals_lion = 0x7f02004c;
  public static final int ac_vert_animals_macaw = 0x7f02004d;
  public static final int ac_vert_animals_rabbit = 0x7f02004e;
  public static final int ac_vert_animals_snake = 0x7f02004f;
  public static final int ac_vert_animals_turtle = 0x7f020050;
  /**
   * Position 0x51 = 81. It follows the last ac_ name at 0x50 because an underscore (0x5F) sorts
   * before a lowercase letter such as 'c' (0x63). That puts ac_vert_animals_turtle ahead of
   * accordion_arrow_down.
   */
  public static final int accordion_arrow_down = 0x7f020051;
  public static final int accordion_arrow_right = 0x7f020052;
  public static final int accordion_header = 0x7f020053;
  public static final int action_item_selected = 0x7f020054;
  /**
   * Position 0x55 = 85. Names ending in _tab and _tab_selected sit next to each other, because a
   * name that is a prefix of another sorts first. The plain variant therefore always holds the
   * smaller of the two values.
   */
  public static final int activities_tab = 0x7f020055;
  public static final int add_participants_tab = 0x7f020056;
  public static final int add_participants_tab_selected = 0x7f020057;
  public static final int agentto_tiled_bg = 0x7f020058;
  public static final int agentto_title = 0x7f020059;
  public static final int agenttome = 0x7f02005a;
  public static final int agenttous = 0x7f02005b;
  public static final int alert_mode = 0x7f02005c;
  public static final int alert_tab = 0x7f02005d;
  public static final int alert_tab_selected = 0x7f02005e;
  public static final int anticoaction_personal = 0x7f02005f;
  public static final int arrow_down_disabled = 0x7f020060;
  public static final int arrow_down_normal = 0x7f020061;
  public static final int arrow_down_pressed = 0x7f020062;
  public static final int arrow_group_people = 0x7f020063;
  public static final int arrow_right_detail = 0x7f020064;
  public static final int arrow_up_disabled = 0x7f020065;
  public static final int arrow_up_normal = 0x7f020066;
  public static final int arrow_up_pressed = 0x7f020067;
  public static final int audio_canceled = 0x7f020068;
  public static final int audio_initiatives = 0x7f020069;
  public static final int avatar_anonymous = 0x7f02006a;
  public static final int avatar_anonymous_small = 0x7f02006b;
  public static final int avatar_big = 0x7f02006c;
  public static final int avatar_list_contact = 0x7f02006d;
  public static final int background_ptt = 0x7f02006e;
  /**
   * A two-letter name. The code fixes only its value, the base plus 0x6f = 111.
   */
  public static final int bg = 0x7f02006f;
  public static final int bg_bar_send_message = 0x7f020070;
  public static final int bg_butttons_emergency = 0x7f020071;
  public static final int bg_butttons_emergency_pressed = 0x7f020072;
  public static final int bg_dialog = 0x7f020073;
  public static final int bg_footer = 0x7f020074;
  public static final int bg_gray_bar_transparent = 0x7f020075;
  public static final int bg_gray_underline = 0x7f020076;
  public static final int bg_light_bevel = 0x7f020077;
  public static final int bg_light_bevel_down = 0x7f020078;
  public static final int bg_main_grid_item = 0x7f020079;
  public static final int bg_normal = 0x7f02007a;
  public static final int bg_normal_change_camera = 0x7f02007b;
  public static final int bg_person_panel = 0x7f02007c;
  public static final int bg_phot_user_chat = 0x7f02007d;
  public static final int bg_photo_map = 0x7f02007e;
  public static final int bg_photo_map_red = 0x7f02007f;
  public static final int bg_pressed_change_camera = 0x7f020080;
  public static final int bg_single_stroke = 0x7f020081;
  public static final int bg_status_error = 0x7f020082;
  public static final int bg_status_sucess = 0x7f020083;
  public static final int bg_status_waiting = 0x7f020084;
  /**
   * bg_test (0x85) and bg_teste (0x86) differ by one trailing letter but hold different values.
   * Mixing up the two names picks the neighbouring value with no compile error.
   */
  public static final int bg_test = 0x7f020085;
  public static final int bg_teste = 0x7f020086;
  public static final int bg_tile = 0x7f020087;
  public static final int bg_track = 0x7f020088;
  public static final int bg_wizard_loading = 0x7f020089;
  /**
   * Position 0x8a = 138. In decimal this is 2130837504 + 138 = 2130837642.
   */
  public static final int black_button = 0x7f02008a;
  public static final int black_button_chat = 0x7f02008b;
  public static final int bodyguard_attach_button = 0x7f02008c;
  public static final int bodyguard_camera_button = 0x7f02008d;
  public static final int bodyguard_changeposition_map_button = 0x7f02008e;
  public static final int bodyguard_green_imgview_border = 0x7f02008f;
  public static final int bodyguard_incident_black_button = 0x7f020090;
  public static final int bodyguard_microphone_button = 0x7f020091;
  public static final int bodyguard_route_map_button = 0x7f020092;
  public static final int bodyguard_showall_map_button = 0x7f020093;
  public static final int bodyguard_shuffle_ar_button = 0x7f020094;
  public static final int bodyguard_shuffle_ar_button_image = 0x7f020095;
  public static final int bodyguard_titlebutton_red = 0x7f020096;
  public static final int bodyguard_toggle_ar_button_background = 0x7f020097;
  public static final int bodyguard_video_button = 0x7f020098;
  public static final int breadcrumb_add = 0x7f020099;
  public static final int breadcrumb_bg = 0x7f02009a;
  public static final int breadcrumb_cell = 0x7f02009b;
  public static final int breadcrumb_close = 0x7f02009c;
  public static final int breadcrumb_detail_arrow = 0x7f02009d;
  public static final int breadcrumb_detail_bg = 0x7f02009e;
  public static final int breadcrumb_detail_header = 0x7f02009f;
  public static final int breadcrumb_first_cell = 0x7f0200a0;
  /**
   * Position 0xa1 = 161. Names that begin with btn_ sort after black_button, bodyguard_ and
   * breadcrumb_, because 't' comes after 'l', 'o' and 'r' in the second letter.
   */
  public static final int btn_abort_black = 0x7f0200a1;
  public static final int btn_active_map2d = 0x7f0200a2;
  public static final int btn_active_ra = 0x7f0200a3;
  public static final int btn_active_ra_map2d = 0x7f0200a4;
  /**
   * btn_add is 0xa5, with btn_add_normal at 0xa6 and btn_add_pressed at 0xa7. The bare name comes
   * first because it is a prefix of the other two. The state variants then follow in the order d,
   * n, p within each group of this kind.
   */
  public static final int btn_add = 0x7f0200a5;
  public static final int btn_add_normal = 0x7f0200a6;
  public static final int btn_add_pressed = 0x7f0200a7;
  public static final int btn_add_round_disable = 0x7f0200a8;
  public static final int btn_add_round_normal = 0x7f0200a9;
  public static final int btn_add_round_pressed = 0x7f0200aa;
  public static final int btn_agentto_menu_settings = 0x7f0200ab;
  public static final int btn_arrow_down = 0x7f0200ac;
  public static final int btn_arrow_up = 0x7f0200ad;
  public static final int btn_attach_normal = 0x7f0200ae;
  public static final int btn_attach_pressed = 0x7f0200af;
  public static final int btn_attach_selected = 0x7f0200b0;
  public static final int btn_audio_normal = 0x7f0200b1;
  public static final int btn_audio_pressed = 0x7f0200b2;
  public static final int btn_audio_selected = 0x7f0200b3;
  public static final int btn_bar_silver = 0x7f0200b4;
  public static final int btn_bar_silver_disabled = 0x7f0200b5;
  public static final int btn_bar_silver_normal = 0x7f0200b6;
  public static final int btn_bar_silver_pressed = 0x7f0200b7;
  public static final int btn_black = 0x7f0200b8;
  public static final int btn_black_chat_disabled = 0x7f0200b9;
  public static final int btn_black_chat_focused = 0x7f0200ba;
  public static final int btn_black_chat_normal = 0x7f0200bb;
  public static final int btn_black_chat_pressed = 0x7f0200bc;
  /**
   * btn_black_disable is 0xbd and btn_black_disabled is 0xbe, and btn_black_focus (0xbf) and
   * btn_black_focused (0xc0) make a second pair of the same kind. Each spelling is its own field
   * with its own value, so the two names in a pair cannot stand in for each other.
   */
  public static final int btn_black_disable = 0x7f0200bd;
  public static final int btn_black_disabled = 0x7f0200be;
  public static final int btn_black_focus = 0x7f0200bf;
  public static final int btn_black_focused = 0x7f0200c0;
  public static final int btn_black_normal = 0x7f0200c1;
  public static final int btn_black_pressed = 0x7f0200c2;
  public static final int btn_camera_normal = 0x7f0200c3;
  public static final int btn_camera_pressed = 0x7f0200c4;
  public static final int btn_camera_selected = 0x7f0200c5;
  public static final int btn_cancel_initiatives_details = 0x7f0200c6;
  public static final int btn_changeposition_normal_map = 0x7f0200c7;
  public static final int btn_changeposition_selected_map = 0x7f0200c8;
  public static final int btn_chat_normal = 0x7f0200c9;
  public static final int btn_chat_pressed = 0x7f0200ca;
  public static final int btn_check_on = 0x7f0200cb;
  public static final int btn_check_on_disable = 0x7f0200cc;
  public static final int btn_communicate_background_normal = 0x7f0200cd;
  public static final int btn_communicate_background_pressed = 0x7f0200ce;
  public static final int btn_communicate_disabled = 0x7f0200cf;
  public static final int btn_communicate_normal = 0x7f0200d0;
  public static final int btn_communicate_pressed = 0x7f0200d1;
  public static final int btn_configuration_pressed_map = 0x7f0200d2;
  public static final int btn_default_normal = 0x7f0200d3;
  public static final int btn_default_normal_disable = 0x7f0200d4;
  public static final int btn_default_normal_disable_focused = 0x7f0200d5;
  public static final int btn_default_normal_normal = 0x7f0200d6;
  public static final int btn_default_normal_pressed = 0x7f0200d7;
  public static final int btn_default_normal_selected = 0x7f0200d8;
  public static final int btn_dropdown = 0x7f0200d9;
  public static final int btn_dropdown_disabled = 0x7f0200da;
  public static final int btn_dropdown_focused = 0x7f0200db;
  public static final int btn_dropdown_normal = 0x7f0200dc;
  public static final int btn_dropdown_pressed = 0x7f0200dd;
  /**
   * Position 0xde = 222, or 2130837726 in decimal. The _normal and _pressed pair takes two values
   * next to each other, so here the pressed variant equals the normal one plus 1. That holds only
   * because nothing sorts between the two names.
   */
  public static final int btn_emergency_normal = 0x7f0200de;
  public static final int btn_emergency_pressed = 0x7f0200df;
  public static final int btn_enabled_gps_green = 0x7f0200e0;
  public static final int btn_expand_map = 0x7f0200e1;
  public static final int btn_finish_emergency = 0x7f0200e2;
  public static final int btn_finish_emergency_down = 0x7f0200e3;
  public static final int btn_friends_focused = 0x7f0200e4;
  public static final int btn_friends_normal = 0x7f0200e5;
  public static final int btn_friends_pressed = 0x7f0200e6;
  public static final int btn_green_disabled = 0x7f0200e7;
  public static final int btn_green_focused = 0x7f0200e8;
  public static final int btn_green_normal = 0x7f0200e9;
  public static final int btn_green_pressed = 0x7f0200ea;
  public static final int btn_help_normal_map = 0x7f0200eb;
  public static final int btn_info_round = 0x7f0200ec;
  /**
   * btn_info_round_disablel is used as spelled. It sorts before _normal because 'd' comes before
   * 'n', which gives it 0xed between btn_info_round at 0xec and btn_info_round_normal at 0xee.
   */
  public static final int btn_info_round_disablel = 0x7f0200ed;
  public static final int btn_info_round_normal = 0x7f0200ee;
  public static final int btn_info_round_pressed = 0x7f0200ef;
  public static final int btn_invite_normal = 0x7f0200f0;
  public static final int btn_invite_pressed = 0x7f0200f1;
  public static final int btn_left_normal = 0x7f0200f2;
  public static final int btn_left_pressed = 0x7f0200f3;
  public static final int btn_location = 0x7f0200f4;
  public static final int btn_location_off = 0x7f0200f5;
  public static final int btn_location_off_disabled = 0x7f0200f6;
  public static final int btn_location_on = 0x7f0200f7;
  public static final int btn_location_on_disabled = 0x7f0200f8;
  public static final int btn_maplocation_favourites_focused = 0x7f0200f9;
  public static final int btn_maplocation_favourites_normal = 0x7f0200fa;
  public static final int btn_maplocation_favourites_selected = 0x7f0200fb;
  public static final int btn_maplocation_ok_focused = 0x7f0200fc;
  public static final int btn_maplocation_ok_normal = 0x7f0200fd;
  public static final int btn_maplocation_ok_selected = 0x7f0200fe;
  public static final int btn_meeting_add_people = 0x7f0200ff;
  public static final int btn_menu_delete_chat = 0x7f020100;
  public static final int btn_menu_logout = 0x7f020101;
  public static final int btn_menu_settings = 0x7f020102;
  public static final int btn_menu_test = 0x7f020103;
  public static final int btn_myjob_normal = 0x7f020104;
  public static final int btn_myjob_pressed = 0x7f020105;
  public static final int btn_notification_focused = 0x7f020106;
  public static final int btn_notification_normal = 0x7f020107;
  public static final int btn_notification_pressed = 0x7f020108;
  public static final int btn_play_audio_not_read = 0x7f020109;
  public static final int btn_play_audio_read = 0x7f02010a;
  public static final int btn_play_initiatives_details = 0x7f02010b;
  public static final int btn_ptt_connecting = 0x7f02010c;
  public static final int btn_ptt_connecting_pressed = 0x7f02010d;
  /**
   * btn_ptt_disable is 0x10e and btn_ptt_disabled is 0x110, so these two are not adjacent.
   * btn_ptt_disable_pressed takes 0x10f between them because '_' sorts before 'd'. Code must not
   * assume that a name with a "d" added is the next value.
   */
  public static final int btn_ptt_disable = 0x7f02010e;
  public static final int btn_ptt_disable_pressed = 0x7f02010f;
  public static final int btn_ptt_disabled = 0x7f020110;
  public static final int btn_ptt_enable = 0x7f020111;
  public static final int btn_ptt_enable_pressed = 0x7f020112;
  public static final int btn_ptt_error = 0x7f020113;
  public static final int btn_ptt_error_pressed = 0x7f020114;
  public static final int btn_ptt_left = 0x7f020115;
  public static final int btn_ptt_normal = 0x7f020116;
  public static final int btn_ptt_orange = 0x7f020117;
  public static final int btn_ptt_right = 0x7f020118;
  public static final int btn_push_to_talk_chat = 0x7f020119;
  public static final int btn_push_to_talk_chat_pressed = 0x7f02011a;
  public static final int btn_refresh = 0x7f02011b;
  public static final int btn_right_normal = 0x7f02011c;
  public static final int btn_right_pressed = 0x7f02011d;
  public static final int btn_route_normal_map = 0x7f02011e;
  public static final int btn_route_selected_map = 0x7f02011f;
  public static final int btn_send = 0x7f020120;
  public static final int btn_showall_normal_map = 0x7f020121;
  public static final int btn_showall_selected_map = 0x7f020122;
  public static final int btn_silver = 0x7f020123;
  public static final int btn_silver_disabled = 0x7f020124;
  public static final int btn_silver_normal = 0x7f020125;
  public static final int btn_silver_pressed = 0x7f020126;
  public static final int btn_stop_audio_not_read = 0x7f020127;
  public static final int btn_stop_audio_read = 0x7f020128;
  public static final int btn_sugestion_focused = 0x7f020129;
  public static final int btn_sugestion_normal = 0x7f02012a;
  public static final int btn_sugestion_pressed = 0x7f02012b;
  public static final int btn_switch_off = 0x7f02012c;
  public static final int btn_switch_on = 0x7f02012d;
  public static final int btn_sync_disabled = 0x7f02012e;
  /**
   * btn_sync_nomal is used as spelled. Its value 0x12f sits between btn_sync_disabled (0x12e) and
   * btn_sync_pressed (0x130), exactly where its spelling sorts.
   */
  public static final int btn_sync_nomal = 0x7f02012f;
  public static final int btn_sync_pressed = 0x7f020130;
  public static final int btn_toggle_bar_silver = 0x7f020131;
  public static final int btn_update_initiatives = 0x7f020132;
  public static final int btn_video_normal = 0x7f020133;
  public static final int btn_video_pressed = 0x7f020134;
  public static final int btn_video_selected = 0x7f020135;
  /**
   * Position 0x136 = 310. Here the btn_ names end and button_ names begin, since "budget" sorts
   * after every btn_ name ('u' after 't') and before "button".
   */
  public static final int budget = 0x7f020136;
  public static final int button_agentto_main_advice = 0x7f020137;
  public static final int button_agentto_main_alert = 0x7f020138;
  public static final int button_agentto_main_biz = 0x7f020139;
  public static final int button_agentto_main_communicate = 0x7f02013a;
  public static final int button_agentto_main_dear_friends = 0x7f02013b;
  public static final int button_agentto_main_invite = 0x7f02013c;
  public static final int button_agentto_main_notifications = 0x7f02013d;
  public static final int button_change_camera = 0x7f02013e;
  public static final int button_communicate = 0x7f02013f;
  public static final int button_emergency = 0x7f020140;
  public static final int button_gps_disabled = 0x7f020141;
  public static final int button_incident_management_small_black = 0x7f020142;
  public static final int button_normal = 0x7f020143;
  public static final int camera_button = 0x7f020144;
  public static final int camera_button_focused = 0x7f020145;
  public static final int camera_button_normal = 0x7f020146;
  public static final int camera_button_pressed = 0x7f020147;
  public static final int cancel_meeting = 0x7f020148;
  public static final int cardframe = 0x7f020149;
  public static final int cell_problem = 0x7f02014a;
  public static final int cell_problem_disabled = 0x7f02014b;
  public static final int center = 0x7f02014c;
  public static final int changemode = 0x7f02014d;
  public static final int chart = 0x7f02014e;
  public static final int chat_button = 0x7f02014f;
  public static final int chat_ip = 0x7f020150;
  public static final int chat_list_error = 0x7f020151;
  public static final int chat_log_tab = 0x7f020152;
  public static final int chat_log_tab_selected = 0x7f020153;
  public static final int chat_side_bar = 0x7f020154;
  public static final int check_check = 0x7f020155;
  public static final int check_empty = 0x7f020156;
  public static final int checkbox = 0x7f020157;
  public static final int checkbox_flag_disable = 0x7f020158;
  public static final int checkbox_flag_pressed = 0x7f020159;
  public static final int checkbox_flag_red = 0x7f02015a;
  public static final int checkbox_selector = 0x7f02015b;
  public static final int chooseindividuals_listitem_checkbox_bg = 0x7f02015c;
  public static final int circle_connecting = 0x7f02015d;
  public static final int circle_disable = 0x7f02015e;
  public static final int circle_enable = 0x7f02015f;
  public static final int circle_error = 0x7f020160;
  public static final int communicate_dialog_information = 0x7f020161;
  public static final int correctimage = 0x7f020162;
  public static final int custom_progressbar_image = 0x7f020163;
  /**
   * Position 0x164 = 356. In decimal this is 2130837504 + 356 = 2130837860.
   */
  public static final int dashboard = 0x7f020164;
  public static final int delete_friend = 0x7f020165;
  public static final int destination_tab = 0x7f020166;
  public static final int destination_tab_selected = 0x7f020167;
  public static final int details_box = 0x7f020168;
  public static final int details_slap = 0x7f020169;
  public static final int dialog_chat_contacts = 0x7f02016a;
  public static final int dialog_header_background = 0x7f02016b;
  public static final int dossier_item_arrow_right = 0x7f02016c;
  public static final int dossier_item_arrow_right_read = 0x7f02016d;
  public static final int edit_text = 0x7f02016e;
  public static final int edit_text_normal = 0x7f02016f;
  public static final int edit_text_pressed = 0x7f020170;
  public static final int empty_activities = 0x7f020171;
  public static final int empty_alert = 0x7f020172;
  public static final int empty_half_activities = 0x7f020173;
  public static final int empty_half_alert = 0x7f020174;
  public static final int empty_half_info = 0x7f020175;
  public static final int empty_half_task = 0x7f020176;
  public static final int empty_help = 0x7f020177;
  public static final int empty_img_chat = 0x7f020178;
  public static final int empty_img_contacts = 0x7f020179;
  public static final int empty_img_recents = 0x7f02017a;
  public static final int empty_info = 0x7f02017b;
  public static final int empty_people_panel = 0x7f02017c;
  public static final int empty_suggestion = 0x7f02017d;
  public static final int empty_task = 0x7f02017e;
  /**
   * Position 0x17f = 383, or 2130837887 in decimal.
   */
  public static final int facebook = 0x7f02017f;
  public static final int footer_normal = 0x7f020180;
  public static final int fruits = 0x7f020181;
  public static final int gps_dialog = 0x7f020182;
  public static final int grid_selector_background = 0x7f020183;
  public static final int grid_selector_bevel = 0x7f020184;
  public static final int handle_arrow = 0x7f020185;
  public static final int header = 0x7f020186;
  public static final int header_alert = 0x7f020187;
  public static final int header_normal = 0x7f020188;
  public static final int header_panic = 0x7f020189;
  public static final int header_private = 0x7f02018a;
  public static final int help_button_emergency = 0x7f02018b;
  public static final int help_modes = 0x7f02018c;
  public static final int help_pressandhold_hand = 0x7f02018d;
  public static final int helpinitiatives_tab = 0x7f02018e;
  public static final int helpinitiatives_tab_pressed = 0x7f02018f;
  /**
   * Position 0x190 = 400. Going the other way, the value 2130837904 minus the base 2130837504
   * gives 400, which lands on this name, the 401st field.
   */
  public static final int howto_pinmap = 0x7f020190;
  public static final int ic_action_search = 0x7f020191;
  public static final int ic_add_file = 0x7f020192;
  public static final int ic_add_participants = 0x7f020193;
  public static final int ic_agentto_advisor = 0x7f020194;
  public static final int ic_agentto_new_initiatives_emergency = 0x7f020195;
  public static final int ic_agentto_notification = 0x7f020196;
  public static final int ic_agentto_notification_emergency = 0x7f020197;
  public static final int ic_agentto_notification_message = 0x7f020198;
  /**
   * ic_arrow_01 to ic_arrow_05 take 0x199 to 0x19d, so within this set _0n equals _01 plus (n −
   * 1). For example, _04 is 0x199 + 3 = 0x19c. Adding 1 to _05 gives ic_attach at 0x19e and does
   * not wrap back to _01.
   */
  public static final int ic_arrow_01 = 0x7f020199;
  public static final int ic_arrow_02 = 0x7f02019a;
  public static final int ic_arrow_03 = 0x7f02019b;
  public static final int ic_arrow_04 = 0x7f02019c;
  public static final int ic_arrow_05 = 0x7f02019d;
  public static final int ic_attach = 0x7f02019e;
  /**
   * ic_audio_out_01 to _05 take 0x19f to 0x1a3 without a gap. They start right after ic_attach, so
   * 0x19f = 0x19e + 1. The zero-padded suffixes keep the text order the same as the number order.
   */
  public static final int ic_audio_out_01 = 0x7f02019f;
  public static final int ic_audio_out_02 = 0x7f0201a0;
  public static final int ic_audio_out_03 = 0x7f0201a1;
  public static final int ic_audio_out_04 = 0x7f0201a2;
  public static final int ic_audio_out_05 = 0x7f0201a3;
  public static final int ic_b = 0x7f0201a4;
  public static final int ic_bg_map = 0x7f0201a5;
  public static final int ic_camera = 0x7f0201a6;
  public static final int ic_cancel = 0x7f0201a7;
  public static final int ic_cel = 0x7f0201a8;
  public static final int ic_change_camera = 0x7f0201a9;
  public static final int ic_chat_map_item = 0x7f0201aa;
  public static final int ic_chat_map_item_audio = 0x7f0201ab;
  public static final int ic_chat_white = 0x7f0201ac;
  public static final int ic_check = 0x7f0201ad;
  public static final int ic_child_indicator = 0x7f0201ae;
  public static final int ic_complaint = 0x7f0201af;
  public static final int ic_complaint_teaser = 0x7f0201b0;
  public static final int ic_confirm_nomal = 0x7f0201b1;
  public static final int ic_contact_picture = 0x7f0201b2;
  public static final int ic_delete = 0x7f0201b3;
  public static final int ic_delete_evidence = 0x7f0201b4;
  public static final int ic_delete_pressed = 0x7f0201b5;
  public static final int ic_delete_selector = 0x7f0201b6;
  public static final int ic_detail_plus = 0x7f0201b7;
  public static final int ic_expand_map_normal = 0x7f0201b8;
  public static final int ic_expand_map_pressed = 0x7f0201b9;
  public static final int ic_g = 0x7f0201ba;
  public static final int ic_gps_disabled_normal = 0x7f0201bb;
  public static final int ic_gps_disabled_pressed = 0x7f0201bc;
  public static final int ic_help = 0x7f0201bd;
  public static final int ic_helpsomeone = 0x7f0201be;
  public static final int ic_image_error = 0x7f0201bf;
  public static final int ic_intimate_low_batt = 0x7f0201c0;
  public static final int ic_invite = 0x7f0201c1;
  /**
   * This is position 0x1c2 = 450. Like every field here it is a constant expression, so it can
   * serve as a case label in a switch. Because all values differ, a switch over any set of these
   * names never has two labels with the same value.
   */
  public static final int ic_launcher = 0x7f0201c2;
  public static final int ic_layers = 0x7f0201c3;
  public static final int ic_link = 0x7f0201c4;
  public static final int ic_link_web = 0x7f0201c5;
  public static final int ic_lock_idle_alarm = 0x7f0201c6;
  public static final int ic_lock_idle_low_battery = 0x7f0201c7;
  /**
   * A name ending in a single letter. Its value is the base plus 0x1c8 = 456, one more than
   * ic_lock_idle_low_battery at 0x1c7.
   */
  public static final int ic_m = 0x7f0201c8;
  public static final int ic_map_center = 0x7f0201c9;
  public static final int ic_map_refresh = 0x7f0201ca;
  public static final int ic_meeting = 0x7f0201cb;
  public static final int ic_meeting_notification = 0x7f0201cc;
  public static final int ic_meeting_place = 0x7f0201cd;
  public static final int ic_meetingdestination_map = 0x7f0201ce;
  public static final int ic_meetingpoint_map = 0x7f0201cf;
  public static final int ic_menu_refresh = 0x7f0201d0;
  public static final int ic_message = 0x7f0201d1;
  public static final int ic_message_hint = 0x7f0201d2;
  public static final int ic_mic = 0x7f0201d3;
  public static final int ic_microfone = 0x7f0201d4;
  public static final int ic_new_info = 0x7f0201d5;
  public static final int ic_notifications = 0x7f0201d6;
  public static final int ic_o = 0x7f0201d7;
  public static final int ic_password = 0x7f0201d8;
  public static final int ic_phone = 0x7f0201d9;
  public static final int ic_phone_call = 0x7f0201da;
  public static final int ic_position_map = 0x7f0201db;
  public static final int ic_protectors = 0x7f0201dc;
  public static final int ic_public_problem = 0x7f0201dd;
  public static final int ic_reporting = 0x7f0201de;
  public static final int ic_scheduler_notification = 0x7f0201df;
  public static final int ic_search = 0x7f0201e0;
  public static final int ic_send = 0x7f0201e1;
  public static final int ic_send_message = 0x7f0201e2;
  public static final int ic_send_pressed = 0x7f0201e3;
  public static final int ic_silent_panic = 0x7f0201e4;
  public static final int ic_socials = 0x7f0201e5;
  public static final int ic_status_error = 0x7f0201e6;
  public static final int ic_status_sucess = 0x7f0201e7;
  public static final int ic_status_waiting = 0x7f0201e8;
  public static final int ic_suspicion = 0x7f0201e9;
  public static final int ic_thumb_check = 0x7f0201ea;
  public static final int ic_thumb_error = 0x7f0201eb;
  public static final int ic_thumb_left = 0x7f0201ec;
  public static final int ic_thumb_pending = 0x7f0201ed;
  public static final int ic_updateposition_white = 0x7f0201ee;
  public static final int ic_user = 0x7f0201ef;
  public static final int ic_video = 0x7f0201f0;
  public static final int ic_zoom = 0x7f0201f1;
  /**
   * Position 0x1f2 = 498. icon sorts after every ic_ name because 'o' comes after '_' in the third
   * character, so icon and the icon_ names follow directly after ic_zoom at 0x1f1.
   */
  public static final int icon = 0x7f0201f2;
  public static final int icon_alert = 0x7f0201f3;
  public static final int icon_normal = 0x7f0201f4;
  public static final int icon_panic = 0x7f0201f5;
  public static final int icon_private = 0x7f0201f6;
  public static final int indicator = 0x7f0201f7;
  public static final int indicator_bg = 0x7f0201f8;
  public static final int indicator_selected = 0x7f0201f9;
  public static final int informationincident_tab = 0x7f0201fa;
  public static final int informationincident_tab_pressed = 0x7f0201fb;
  public static final int integration_building_console_favoriteplaces_button = 0x7f0201fc;
  public static final int integration_building_console_favoriteplaces_ok_button = 0x7f0201fd;
  public static final int layout_border_bottom = 0x7f0201fe;
  public static final int leave_meeting = 0x7f0201ff;
  public static final int list_divider_gradient = 0x7f020200;
  public static final int list_selector_background = 0x7f020201;
  public static final int list_selector_background_disabled = 0x7f020202;
  public static final int list_selector_background_focus = 0x7f020203;
  public static final int list_selector_background_grid_pressed = 0x7f020204;
  public static final int list_selector_background_longpress = 0x7f020205;
  public static final int list_selector_background_normal = 0x7f020206;
  public static final int list_selector_background_pressed = 0x7f020207;
  public static final int list_selector_background_transition = 0x7f020208;
  /**
   * Position 0x209 = 521, or 2130838025 in decimal.
   */
  public static final int loading = 0x7f020209;
  public static final int logo_agentto = 0x7f02020a;
  public static final int logo_alert = 0x7f02020b;
  public static final int logo_normal = 0x7f02020c;
  public static final int logo_normal_ar = 0x7f02020d;
  public static final int logo_panic = 0x7f02020e;
  public static final int logo_private = 0x7f02020f;
  public static final int manage_friend = 0x7f020210;
  public static final int map_detail = 0x7f020211;
  public static final int marker_activated = 0x7f020212;
  public static final int marker_new = 0x7f020213;
  public static final int marker_red_activated = 0x7f020214;
  public static final int marker_red_new = 0x7f020215;
  public static final int meeting_magnetometer_calibration_eight = 0x7f020216;
  public static final int meeting_point_tab = 0x7f020217;
  public static final int meeting_point_tab_selected = 0x7f020218;
  public static final int meetingtask_participants_list_item_selector = 0x7f020219;
  public static final int multimedia_tab = 0x7f02021a;
  public static final int multimedia_tab_pressed = 0x7f02021b;
  public static final int musical_instruments = 0x7f02021c;
  public static final int mvc_cell_add = 0x7f02021d;
  public static final int mvc_cell_close = 0x7f02021e;
  public static final int mvc_map_center = 0x7f02021f;
  public static final int new_addfriends = 0x7f020220;
  public static final int new_message_marker = 0x7f020221;
  public static final int new_notification_advisor = 0x7f020222;
  public static final int new_ptt = 0x7f020223;
  public static final int new_public_suspicion = 0x7f020224;
  public static final int new_slap = 0x7f020225;
  public static final int news_advices = 0x7f020226;
  public static final int news_green = 0x7f020227;
  public static final int news_notification = 0x7f020228;
  public static final int news_ptt = 0x7f020229;
  public static final int news_red = 0x7f02022a;
  public static final int news_slap = 0x7f02022b;
  public static final int normal_mode = 0x7f02022c;
  public static final int notification_tab = 0x7f02022d;
  public static final int notification_tab_selected = 0x7f02022e;
  public static final int number_non_read_messages = 0x7f02022f;
  public static final int number_non_read_messages_red = 0x7f020230;
  /**
   * o_new (0x231) and o_old (0x232) come before occ_category_57 because '_' (0x5F) sorts before
   * 'c' (0x63), the same rule that put ac_ ahead of accordion.
   */
  public static final int o_new = 0x7f020231;
  public static final int o_old = 0x7f020232;
  /**
   * The numbers in these names do not follow the values. occ_category_57 is the base plus 0x233 =
   * 563. The suffixes skip 64, 80 and 81 while the values do not skip, so occ_category_65 at 0x23a
   * comes straight after occ_category_63 at 0x239. Neither a suffix nor a value can be worked out
   * from the other.
   */
  public static final int occ_category_57 = 0x7f020233;
  public static final int occ_category_58 = 0x7f020234;
  public static final int occ_category_59 = 0x7f020235;
  public static final int occ_category_60 = 0x7f020236;
  public static final int occ_category_61 = 0x7f020237;
  public static final int occ_category_62 = 0x7f020238;
  public static final int occ_category_63 = 0x7f020239;
  public static final int occ_category_65 = 0x7f02023a;
  public static final int occ_category_66 = 0x7f02023b;
  public static final int occ_category_67 = 0x7f02023c;
  public static final int occ_category_68 = 0x7f02023d;
  public static final int occ_category_69 = 0x7f02023e;
  public static final int occ_category_70 = 0x7f02023f;
  public static final int occ_category_71 = 0x7f020240;
  public static final int occ_category_72 = 0x7f020241;
  public static final int occ_category_73 = 0x7f020242;
  public static final int occ_category_74 = 0x7f020243;
  public static final int occ_category_75 = 0x7f020244;
  public static final int occ_category_76 = 0x7f020245;
  public static final int occ_category_77 = 0x7f020246;
  public static final int occ_category_78 = 0x7f020247;
  public static final int occ_category_79 = 0x7f020248;
  /**
   * occ_category_82 is 0x249 = 585. It directly follows occ_category_79 at 0x248 even though three
   * suffix numbers lie between them. This is the last field of that prefix, and organization takes
   * the next value, 0x24a.
   */
  public static final int occ_category_82 = 0x7f020249;
  public static final int organization = 0x7f02024a;
  public static final int organization_empty_logo = 0x7f02024b;
  public static final int panic_mode = 0x7f02024c;
  public static final int participants_tab = 0x7f02024d;
  public static final int participants_tab_selected = 0x7f02024e;
  /**
   * Position 0x24f = 591, or 2130838095 in decimal.
   */
  public static final int photo_user = 0x7f02024f;
  public static final int pin_map = 0x7f020250;
  public static final int pin_map_floating = 0x7f020251;
  public static final int pin_map_gray = 0x7f020252;
  public static final int pin_map_gray_name = 0x7f020253;
  public static final int pin_map_name = 0x7f020254;
  public static final int pin_map_new_panel = 0x7f020255;
  public static final int pin_map_panel = 0x7f020256;
  public static final int plusframe = 0x7f020257;
  public static final int plusgridcell = 0x7f020258;
  public static final int popup = 0x7f020259;
  public static final int private_mode = 0x7f02025a;
  public static final int production = 0x7f02025b;
  public static final int progress_medium_white = 0x7f02025c;
  /**
   * ptt_arrow_anim (0x25d) sorts before ptt_arrow_animation (0x25e) because it is a prefix of it.
   * These are two separate fields with adjacent values.
   */
  public static final int ptt_arrow_anim = 0x7f02025d;
  public static final int ptt_arrow_animation = 0x7f02025e;
  public static final int ptt_button = 0x7f02025f;
  public static final int ptt_button_playaudio = 0x7f020260;
  public static final int quickcontact_arrow_down = 0x7f020261;
  public static final int quickcontact_arrow_up = 0x7f020262;
  public static final int quickcontact_bottom_frame = 0x7f020263;
  public static final int quickcontact_disambig_bottom_bg = 0x7f020264;
  public static final int quickcontact_disambig_divider = 0x7f020265;
  public static final int quickcontact_drop_shadow = 0x7f020266;
  public static final int quickcontact_photo_frame = 0x7f020267;
  public static final int quickcontact_slider_background = 0x7f020268;
  public static final int quickcontact_slider_btn = 0x7f020269;
  public static final int quickcontact_slider_btn_normal = 0x7f02026a;
  public static final int quickcontact_slider_btn_on = 0x7f02026b;
  public static final int quickcontact_slider_btn_pressed = 0x7f02026c;
  public static final int quickcontact_slider_btn_selected = 0x7f02026d;
  public static final int quickcontact_slider_grip_left = 0x7f02026e;
  public static final int quickcontact_slider_grip_right = 0x7f02026f;
  public static final int quickcontact_top_frame = 0x7f020270;
  public static final int reset_button = 0x7f020271;
  public static final int screen_helpsomeone = 0x7f020272;
  public static final int section_confirmed = 0x7f020273;
  public static final int section_declined = 0x7f020274;
  public static final int section_pending = 0x7f020275;
  /**
   * This field has the longest name in the table. Length has no effect on the value, which is the
   * base plus 0x276 = 630, so here too the only thing that counts is order.
   */
  public static final int shell_control_explorer_authenticator_agenttologin_registrationlink_selector = 0x7f020276;
  public static final int shell_control_explorer_console_wizard_progressbar_theme = 0x7f020277;
  public static final int shell_control_explorer_support_report_bug = 0x7f020278;
  public static final int shell_control_explorer_support_report_feedback = 0x7f020279;
  public static final int shell_control_loading_progress_image = 0x7f02027a;
  /**
   * shell_controll_explorer_notifications_listcell is used as spelled. It gets 0x27b, just after
   * shell_control_loading_progress_image at 0x27a. The two names first differ where one has '_'
   * and the other 'l', and '_' sorts first.
   */
  public static final int shell_controll_explorer_notifications_listcell = 0x7f02027b;
  public static final int shell_ic_jog_dial_sound_off = 0x7f02027c;
  public static final int shell_ic_jog_dial_sound_on = 0x7f02027d;
  public static final int shell_ic_jog_dial_unlock = 0x7f02027e;
  public static final int shell_jog_tab_bar_left_confirm_gray = 0x7f02027f;
  public static final int shell_jog_tab_bar_left_generic = 0x7f020280;
  public static final int shell_jog_tab_bar_left_normal = 0x7f020281;
  public static final int shell_jog_tab_bar_left_pressed = 0x7f020282;
  public static final int shell_jog_tab_bar_right_confirm_gray = 0x7f020283;
  public static final int shell_jog_tab_bar_right_generic = 0x7f020284;
  public static final int shell_jog_tab_bar_right_normal = 0x7f020285;
  public static final int shell_jog_tab_bar_right_pressed = 0x7f020286;
  /**
   * The shell_jog_tab_ names follow the shell_jog_tab_bar_ names. 'b' sorts before 'l', 'r' and
   * 't', so shell_jog_tab_bar_right_pressed at 0x286 is followed by
   * shell_jog_tab_left_confirm_gray at 0x287.
   */
  public static final int shell_jog_tab_left_confirm_gray = 0x7f020287;
  public static final int shell_jog_tab_left_generic = 0x7f020288;
  public static final int shell_jog_tab_left_normal = 0x7f020289;
  public static final int shell_jog_tab_left_pressed = 0x7f02028a;
  public static final int shell_jog_tab_right_confirm_gray = 0x7f02028b;
  public static final int shell_jog_tab_right_generic = 0x7f02028c;
  public static final int shell_jog_tab_right_normal = 0x7f02028d;
  public static final int shell_jog_tab_right_pressed = 0x7f02028e;
  public static final int shell_jog_tab_target_gray = 0x7f02028f;
  public static final int silent_panic_button_emergency = 0x7f020290;
  public static final int slider_arrow_test = 0x7f020291;
  public static final int slider_indicator_alert_left = 0x7f020292;
  public static final int slider_indicator_alert_right = 0x7f020293;
  public static final int slider_indicator_normal = 0x7f020294;
  public static final int slider_indicator_panic_left = 0x7f020295;
  public static final int slider_indicator_panic_right = 0x7f020296;
  public static final int slider_indicator_private = 0x7f020297;
  /**
   * The four spinner sizes and colours sort by colour word first, so spinner_selector (0x29a)
   * falls between spinner_gray_20 (0x299) and spinner_white_20 (0x29b). Colour variants are
   * therefore not evenly spaced.
   */
  public static final int spinner_black_20 = 0x7f020298;
  public static final int spinner_gray_20 = 0x7f020299;
  public static final int spinner_selector = 0x7f02029a;
  public static final int spinner_white_20 = 0x7f02029b;
  /**
   * spinner_white_20_backup is 0x29c, directly after spinner_white_20 at 0x29b, because a name
   * that is a prefix of another sorts before it. spinner_white_48 then follows at 0x29d.
   */
  public static final int spinner_white_20_backup = 0x7f02029c;
  public static final int spinner_white_48 = 0x7f02029d;
  public static final int suggestions_teaser_icon = 0x7f02029e;
  public static final int sym_action_add = 0x7f02029f;
  public static final int sym_action_map = 0x7f0202a0;
  public static final int sync_contact_button = 0x7f0202a1;
  public static final int tab_indicator = 0x7f0202a2;
  public static final int tab_selected = 0x7f0202a3;
  public static final int tab_unselected = 0x7f0202a4;
  /**
   * Position 0x2a5 = 677, or 2130838181 in decimal.
   */
  public static final int task_tab = 0x7f0202a5;
  public static final int task_tab_selected = 0x7f0202a6;
  public static final int textfield = 0x7f0202a7;
  public static final int textfield_default = 0x7f0202a8;
  public static final int textfield_disabled = 0x7f0202a9;
  public static final int textfield_disabled_selected = 0x7f0202aa;
  public static final int textfield_map = 0x7f0202ab;
  public static final int textfield_selected = 0x7f0202ac;
  public static final int tiled_bg = 0x7f0202ad;
  public static final int toast_frame = 0x7f0202ae;
  public static final int top_map_degrade = 0x7f0202af;
  public static final int toys = 0x7f0202b0;
  public static final int users = 0x7f0202b1;
  public static final int vehicles = 0x7f0202b2;
  public static final int vertebrate_animals = 0x7f0202b3;
  public static final int video_canceled = 0x7f0202b4;
  /**
   * vpi__tab_indicator, with its double underscore, is 0x2b5. It follows video_canceled at 0x2b4
   * because 'p' sorts after 'i' in the second character. Its state variants run from 0x2b6 to
   * 0x2bb in text order.
   */
  public static final int vpi__tab_indicator = 0x7f0202b5;
  public static final int vpi__tab_selected_focused_holo = 0x7f0202b6;
  public static final int vpi__tab_selected_holo = 0x7f0202b7;
  public static final int vpi__tab_selected_pressed_holo = 0x7f0202b8;
  public static final int vpi__tab_unselected_focused_holo = 0x7f0202b9;
  public static final int vpi__tab_unselected_holo = 0x7f0202ba;
  public static final int vpi__tab_unselected_pressed_holo = 0x7f0202bb;
  public static final int without_biz = 0x7f0202bc;
  /**
   * The last field, at position 0x2bd = 701, which is 2130838205 in decimal, so positions 0 to 701
   * give 702 fields. Continuing the count would give 0x7f0202be next. The low 16 bits have room
   * for 65535 − 701 = 64834 more steps before the prefix would change from 0x7f02 to 0x7f03.
   */
  public static final int wrongimage = 0x7f0202bd;
}
