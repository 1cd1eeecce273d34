/*
 * Maps each layout resource name to the int ID that Android's resource APIs, such as
 * LayoutInflater.inflate or Activity.setContentView, take to find that layout in the app's
 * compiled resource table. The class holds only constants and keeps no state, so nothing here
 * needs to be called in any order. Every value has the packed 0xPPTTEEEE form of Android resource
 * IDs. The top byte 0x7F marks the app's own package, the next byte 0x03 is the type shared by
 * every entry here, and the low 16 bits number the entry.
 */
package com.iflytek.ggread;

/**
 * Every field is a static final int set from a literal, so javac inlines the number into each
 * class that reads it. A changed value here only reaches callers once they are recompiled. An ID
 * that no longer matches the packaged resource table inflates a different layout, or makes
 * Resources throw NotFoundException.
 */
public final class R$layout {
	/**
	 * This is the first entry: 2130903040 is 0x7F030000, so its entry index is 0. Each following
	 * line adds one, so the field at index n holds 2130903040 + n.
	 */
	public static final int abc_action_bar_title_item = 2130903040;
	public static final int abc_action_bar_up_container = 2130903041;
	public static final int abc_action_bar_view_list_nav_layout = 2130903042;
	public static final int abc_action_menu_item_layout = 2130903043;
	public static final int abc_action_menu_layout = 2130903044;
	public static final int abc_action_mode_bar = 2130903045;
	public static final int abc_action_mode_close_item_material = 2130903046;
	public static final int abc_activity_chooser_view = 2130903047;
	public static final int abc_activity_chooser_view_list_item = 2130903048;
	public static final int abc_alert_dialog_button_bar_material = 2130903049;
	public static final int abc_alert_dialog_material = 2130903050;
	public static final int abc_dialog_title_material = 2130903051;
	public static final int abc_expanded_menu_layout = 2130903052;
	public static final int abc_list_menu_item_checkbox = 2130903053;
	public static final int abc_list_menu_item_icon = 2130903054;
	public static final int abc_list_menu_item_layout = 2130903055;
	public static final int abc_list_menu_item_radio = 2130903056;
	public static final int abc_popup_menu_item_layout = 2130903057;
	public static final int abc_screen_content_include = 2130903058;
	public static final int abc_screen_simple = 2130903059;
	public static final int abc_screen_simple_overlay_action_mode = 2130903060;
	public static final int abc_screen_toolbar = 2130903061;
	public static final int abc_search_dropdown_item_icons_2line = 2130903062;
	public static final int abc_search_view = 2130903063;
	public static final int abc_select_dialog_material = 2130903064;
	/**
	 * The count runs on without a gap when the name prefix changes. activity_error_correct is
	 * 2130903065, which is index 25 (0x19), directly after abc_select_dialog_material at index 24.
	 */
	public static final int activity_error_correct = 2130903065;
	public static final int activity_feed_back = 2130903066;
	public static final int activity_fragment_layout = 2130903067;
	public static final int activity_main = 2130903068;
	public static final int activity_mine = 2130903069;
	public static final int activity_user_account = 2130903070;
	public static final int audio_catalog_item_layout = 2130903071;
	public static final int audio_catalog_layout = 2130903072;
	public static final int book_read_feedback_page = 2130903073;
	public static final int book_store_left_menu = 2130903074;
	public static final int book_store_main = 2130903075;
	public static final int book_store_right_menu = 2130903076;
	public static final int bookcatalog_list_def_foot_item = 2130903077;
	public static final int bookcatalog_list_group_item = 2130903078;
	public static final int bookcatalog_list_item = 2130903079;
	public static final int bookmark_list_item = 2130903080;
	public static final int bookshelf_cover_list_item = 2130903081;
	public static final int bookshelf_line_list_item = 2130903082;
	public static final int bookshelf_style = 2130903083;
	public static final int catalogslideviewitem = 2130903084;
	public static final int custombutton = 2130903085;
	public static final int custombuttonvertical = 2130903086;
	/**
	 * design_layout_snackbar is 2130903087, which is 0x7F03002F and index 47. The type byte stays
	 * 0x03 no matter which prefix a name carries.
	 */
	public static final int design_layout_snackbar = 2130903087;
	public static final int design_layout_snackbar_include = 2130903088;
	public static final int design_layout_tab_icon = 2130903089;
	public static final int design_layout_tab_text = 2130903090;
	public static final int design_menu_item_action_area = 2130903091;
	public static final int design_navigation_item = 2130903092;
	public static final int design_navigation_item_header = 2130903093;
	public static final int design_navigation_item_separator = 2130903094;
	public static final int design_navigation_item_subheader = 2130903095;
	public static final int design_navigation_menu = 2130903096;
	public static final int design_navigation_menu_item = 2130903097;
	public static final int dialog_exit = 2130903098;
	public static final int divider_horizontal = 2130903099;
	public static final int doodle_view = 2130903100;
	public static final int go_back_from_menu_view = 2130903101;
	/**
	 * gugu_activity_about is 2130903102, which is 0x7F03003E and index 62. The gugu_ run that
	 * starts here keeps rising by one per line, up to gugu_view_bookshelf at 2130903131 (index
	 * 91).
	 */
	public static final int gugu_activity_about = 2130903102;
	public static final int gugu_activity_audio_book_catalog = 2130903103;
	public static final int gugu_activity_auth = 2130903104;
	public static final int gugu_activity_book_catalog = 2130903105;
	public static final int gugu_activity_book_detail = 2130903106;
	public static final int gugu_activity_book_read = 2130903107;
	public static final int gugu_activity_browser = 2130903108;
	public static final int gugu_activity_login = 2130903109;
	public static final int gugu_activity_main = 2130903110;
	public static final int gugu_activity_migu_recharge = 2130903111;
	public static final int gugu_activity_purchase = 2130903112;
	public static final int gugu_activity_recharge = 2130903113;
	public static final int gugu_activity_user_account = 2130903114;
	public static final int gugu_audio_player = 2130903115;
	public static final int gugu_book_player = 2130903116;
	public static final int gugu_book_shelf_delete = 2130903117;
	public static final int gugu_dialog_layout = 2130903118;
	public static final int gugu_fragment_book_store = 2130903119;
	public static final int gugu_fragment_bookshelf = 2130903120;
	public static final int gugu_fragment_browser = 2130903121;
	public static final int gugu_fragment_search = 2130903122;
	public static final int gugu_fragment_user_center = 2130903123;
	public static final int gugu_host_avatar = 2130903124;
	public static final int gugu_menu_book_shelf = 2130903125;
	public static final int gugu_pay_china_mobile_activity = 2130903126;
	public static final int gugu_pay_confirm_activity = 2130903127;
	public static final int gugu_read_background_item = 2130903128;
	public static final int gugu_read_setting = 2130903129;
	public static final int gugu_title_view = 2130903130;
	public static final int gugu_view_bookshelf = 2130903131;
	public static final int host_layout = 2130903132;
	public static final int item_list_book_listen_lyric = 2130903133;
	public static final int layout_status_bar = 2130903134;
	public static final int left_menu_item = 2130903135;
	public static final int loading_error = 2130903136;
	public static final int loading_start = 2130903137;
	/**
	 * notification_downloading_bar is 2130903138, which is 0x7F030062 and index 98. It starts the
	 * notification_ run, which ends at notification_view, 2130903147 (index 107).
	 */
	public static final int notification_downloading_bar = 2130903138;
	public static final int notification_media_action = 2130903139;
	public static final int notification_media_cancel_action = 2130903140;
	public static final int notification_template_big_media = 2130903141;
	public static final int notification_template_big_media_narrow = 2130903142;
	public static final int notification_template_lines = 2130903143;
	public static final int notification_template_media = 2130903144;
	public static final int notification_template_part_chronometer = 2130903145;
	public static final int notification_template_part_time = 2130903146;
	public static final int notification_view = 2130903147;
	public static final int play_media_layout = 2130903148;
	public static final int progress_dialog = 2130903149;
	public static final int pull_to_refresh_header = 2130903150;
	public static final int recharge_btn_item = 2130903151;
	public static final int right_menu_item = 2130903152;
	public static final int right_menu_item_head = 2130903153;
	public static final int right_menu_login_item = 2130903154;
	/**
	 * The obvelia_ names break alphabetical order, sitting between right_menu_login_item and
	 * select_dialog_item_material, but their numbers still rise by one per line.
	 * obvelia_activity_dialog is 2130903155, which is index 115 (0x73). Lookups use only the
	 * number, so where a line sits in this list does not change which layout it names.
	 */
	public static final int obvelia_activity_dialog = 2130903155;
	public static final int obvelia_activity_main = 2130903156;
	public static final int obvelia_activity_moresetting = 2130903157;
	public static final int obvelia_activity_recharge_szf = 2130903158;
	public static final int obvelia_activity_recommend = 2130903159;
	public static final int obvelia_view_userlogin = 2130903160;
	public static final int select_dialog_item_material = 2130903161;
	public static final int select_dialog_multichoice_material = 2130903162;
	public static final int select_dialog_singlechoice_material = 2130903163;
	public static final int select_user_contacts = 2130903164;
	public static final int slidetabitem = 2130903165;
	public static final int slidetabitem_bottom = 2130903166;
	public static final int support_simple_spinner_dropdown_item = 2130903167;
	public static final int timer_layout = 2130903168;
	public static final int timer_line = 2130903169;
	public static final int user_contacts_item = 2130903170;
	public static final int view = 2130903171;
	/**
	 * This is the last entry: 2130903172 is 0x7F030084, or index 132. The class therefore defines
	 * 133 layout IDs, all distinct, covering indices 0 through 132 with no gap.
	 */
	public static final int web_view = 2130903172;

	/**
	 * The public no-argument constructor creates an instance with no fields of its own. Every
	 * member is static and is read through the class, so no instance is needed to use any ID.
	 */
	public R$layout() {
	}
}
