/*
 * Maps each string resource name to the int ID that Resources.getString or Context.getString take
 * to fetch text from the app's compiled resource table. Only constants live here, with no state
 * and no call order. Each value has the 0xPPTTEEEE resource-ID form: 0x7F for the app package,
 * 0x06 for the type shared by every entry, and a 16-bit entry index in the low bits. The entries
 * use indices 0 to 310 with none repeated, although the listing order departs from that numbering
 * in two places near the top.
 */
package com.iflytek.ggread;

/**
 * All fields are compile-time constants, so javac copies each value into the classes that read it,
 * and those classes keep the old number until they are recompiled. A value that does not agree
 * with the packaged resource table fetches some other string, or makes Resources throw
 * NotFoundException. The field itself holds only an ID, never the text, which is read at runtime.
 */
public final class R$string {
	/**
	 * This is the first entry: 2131099648 is 0x7F060000, which is entry index 0. Within this run
	 * each line goes up by one, so abc_toolbar_collapse_description ends the run at index 18
	 * (2131099666).
	 */
	public static final int abc_action_bar_home_description = 2131099648;
	public static final int abc_action_bar_home_description_format = 2131099649;
	public static final int abc_action_bar_home_subtitle_description_format = 2131099650;
	public static final int abc_action_bar_up_description = 2131099651;
	public static final int abc_action_menu_overflow_description = 2131099652;
	public static final int abc_action_mode_done = 2131099653;
	public static final int abc_activity_chooser_view_see_all = 2131099654;
	public static final int abc_activitychooserview_choose_application = 2131099655;
	public static final int abc_capital_off = 2131099656;
	public static final int abc_capital_on = 2131099657;
	public static final int abc_search_hint = 2131099658;
	public static final int abc_searchview_description_clear = 2131099659;
	public static final int abc_searchview_description_query = 2131099660;
	public static final int abc_searchview_description_search = 2131099661;
	public static final int abc_searchview_description_submit = 2131099662;
	public static final int abc_searchview_description_voice = 2131099663;
	public static final int abc_shareactionprovider_share_with = 2131099664;
	public static final int abc_shareactionprovider_share_with_application = 2131099665;
	public static final int abc_toolbar_collapse_description = 2131099666;
	/**
	 * This line is out of order. ads_banner_book_shelf holds 2131099690, which is index 42 (0x2A),
	 * so its number belongs between ads_app_id (2131099689) and ads_banner_book_store (2131099691)
	 * further down, not beside the abc_ entries around it. Moving the line would change no ID,
	 * because lookup goes only by the number.
	 */
	public static final int ads_banner_book_shelf = 2131099690;
	/**
	 * Numbering picks up after the abc_ run. status_bar_notification_info_overflow takes
	 * 2131099667, which is index 19 (0x13), one above abc_toolbar_collapse_description, and the
	 * about_ entries below continue from index 20 (2131099668).
	 */
	public static final int status_bar_notification_info_overflow = 2131099667;
	public static final int about_activity_check_update = 2131099668;
	public static final int about_activity_contact_us = 2131099669;
	public static final int about_activity_new_tip = 2131099670;
	public static final int about_activity_title = 2131099671;
	public static final int about_activity_ver_tip = 2131099672;
	public static final int about_contact_us_directly = 2131099673;
	public static final int about_no_version = 2131099674;
	public static final int account_detail_title = 2131099675;
	public static final int activity_error_correct_head_tip = 2131099676;
	public static final int activity_error_correct_submit_btn_txt = 2131099677;
	public static final int activity_error_correct_submit_fail = 2131099678;
	public static final int activity_error_correct_submit_ok = 2131099679;
	public static final int activity_error_correct_title = 2131099680;
	public static final int activity_error_correct_type_catalog = 2131099681;
	public static final int activity_error_correct_type_content = 2131099682;
	public static final int activity_error_correct_type_cover = 2131099683;
	public static final int activity_error_correct_type_intro = 2131099684;
	public static final int activity_error_correct_type_other = 2131099685;
	public static final int activity_error_correct_type_title = 2131099686;
	/**
	 * ad_provider is 2131099687, index 39. add_bookmark and ads_app_id take indices 40 and 41.
	 * Index 42 is already used by ads_banner_book_shelf higher up, so ads_banner_book_store skips
	 * to 43, and no number is issued twice.
	 */
	public static final int ad_provider = 2131099687;
	public static final int add_bookmark = 2131099688;
	public static final int ads_app_id = 2131099689;
	/**
	 * ads_banner_book_store is 2131099691, which is 0x7F06002B. From this line to the end of the
	 * class, every value is exactly one more than the line above, with no further jumps or
	 * out-of-place entries.
	 */
	public static final int ads_banner_book_store = 2131099691;
	public static final int ads_full_screen_home = 2131099692;
	public static final int ads_full_screen_read = 2131099693;
	public static final int ads_native_home = 2131099694;
	public static final int ads_native_read = 2131099695;
	public static final int alert_cancel = 2131099696;
	public static final int alert_common_tip = 2131099697;
	public static final int alert_network_poor_message = 2131099698;
	public static final int alert_ok = 2131099699;
	public static final int alert_purchase = 2131099700;
	public static final int alert_retry = 2131099701;
	/**
	 * app_name is 2131099702, which is 0x7F060036 and index 54. Any ID that refers to a string in
	 * this table must keep the 0x7F06 prefix; changing only the low bits selects a different
	 * string entry.
	 */
	public static final int app_name = 2131099702;
	public static final int appbar_scrolling_view_behavior = 2131099703;
	public static final int audio_catalog = 2131099704;
	public static final int audio_play_error = 2131099705;
	public static final int audio_to_tts = 2131099706;
	public static final int audio_update = 2131099707;
	public static final int audio_update_feedback = 2131099708;
	public static final int audio_update_feedback_host = 2131099709;
	public static final int audio_update_feedback_message = 2131099710;
	public static final int audio_update_feedback_success = 2131099711;
	public static final int audio_url_is_empty = 2131099712;
	public static final int balance = 2131099713;
	public static final int balance_migu = 2131099714;
	/**
	 * blank_chapter is 2131099715, which is index 67 (0x43). It is one of a series of consecutive
	 * IDs that runs unbroken from the about_ entries through to the end of the class.
	 */
	public static final int blank_chapter = 2131099715;
	public static final int book_audio_is_over = 2131099716;
	public static final int book_club_qq_group = 2131099717;
	public static final int book_club_qq_group_name = 2131099718;
	public static final int book_delete = 2131099719;
	public static final int book_delete_err = 2131099720;
	public static final int bookread_already_feedback_urge_new = 2131099721;
	public static final int bookread_book_not_complete = 2131099722;
	public static final int bookread_click_to_feedback = 2131099723;
	public static final int bookread_feedback_net_error = 2131099724;
	public static final int bookread_feedback_other_error = 2131099725;
	public static final int bookread_feedback_urge_new = 2131099726;
	public static final int bookread_final_chapter = 2131099727;
	public static final int bookread_thank_you_for_feedback = 2131099728;
	public static final int bookread_to_be_continue = 2131099729;
	public static final int catalog_download_cancel = 2131099730;
	public static final int catalog_download_complete = 2131099731;
	public static final int catalog_download_continue_download = 2131099732;
	public static final int catalog_download_follow_chapters = 2131099733;
	public static final int catalog_download_net_err = 2131099734;
	public static final int catalog_download_net_not_connect = 2131099735;
	public static final int catalog_download_no_wifi = 2131099736;
	public static final int catalog_download_no_wifi_title = 2131099737;
	public static final int catalog_download_prepare = 2131099738;
	public static final int catalog_download_server_exception = 2131099739;
	public static final int catalog_downloading_with_args = 2131099740;
	public static final int catalog_login_first = 2131099741;
	public static final int catalog_no_bookmark_yet = 2131099742;
	/**
	 * chapter_empty is 2131099743, which is 0x7F06005F and index 95. A caller that stores this ID
	 * and later reads the text depends on the resource table keeping that index for the same name.
	 */
	public static final int chapter_empty = 2131099743;
	public static final int chapter_progress = 2131099744;
	public static final int character_counter_pattern = 2131099745;
	public static final int clean = 2131099746;
	public static final int clean_book_failed = 2131099747;
	public static final int clean_book_message = 2131099748;
	public static final int clean_book_title = 2131099749;
	public static final int cleaning = 2131099750;
	public static final int close = 2131099751;
	public static final int close_splash_ad = 2131099752;
	public static final int confirm_order_message_gugu = 2131099753;
	public static final int confirm_order_message_migu = 2131099754;
	public static final int confirm_order_tip = 2131099755;
	public static final int copyrights = 2131099756;
	public static final int day_mode = 2131099757;
	public static final int delete_bookmark = 2131099758;
	public static final int download = 2131099759;
	public static final int download_close = 2131099760;
	public static final int empty_content = 2131099761;
	public static final int empty_time = 2131099762;
	/**
	 * err_net_connection is 2131099763, which is index 115 (0x73). The next line, err_unknown, is
	 * 2131099764, so related names that sit next to each other also have adjacent numbers.
	 */
	public static final int err_net_connection = 2131099763;
	public static final int err_unknown = 2131099764;
	public static final int error_feedback = 2131099765;
	public static final int exit_tip = 2131099766;
	public static final int feedback = 2131099767;
	public static final int feedback_contact_hint = 2131099768;
	public static final int feedback_listen_book = 2131099769;
	public static final int feedback_send_btn_text = 2131099770;
	public static final int file_not_exit_on_server = 2131099771;
	public static final int first_chapter = 2131099772;
	public static final int first_page = 2131099773;
	public static final int for_purchasing_migu_book = 2131099774;
	public static final int get_chapter_content_book_err = 2131099775;
	public static final int get_code = 2131099776;
	public static final int get_recharge_page_url = 2131099777;
	/**
	 * gugu_activity_first_give_coins is 2131099778, which is 0x7F060082 and index 130. The ordinal
	 * words in the gugu_activity_ names (first, second, third, fourth) are only part of the names;
	 * the IDs follow alphabetical position. For example, fourth_give_coins is 2131099780 while
	 * second_give_coins is 2131099785.
	 */
	public static final int gugu_activity_first_give_coins = 2131099778;
	public static final int gugu_activity_first_price = 2131099779;
	public static final int gugu_activity_fourth_give_coins = 2131099780;
	public static final int gugu_activity_fourth_price = 2131099781;
	public static final int gugu_activity_give_one_hundred_coins = 2131099782;
	public static final int gugu_activity_give_three_hundred_coins = 2131099783;
	public static final int gugu_activity_plus_simple = 2131099784;
	public static final int gugu_activity_second_give_coins = 2131099785;
	public static final int gugu_activity_second_price = 2131099786;
	public static final int gugu_activity_third_give_coins = 2131099787;
	public static final int gugu_activity_third_price = 2131099788;
	public static final int gugu_activity_title = 2131099789;
	public static final int gugu_serve_contact = 2131099790;
	public static final int gugu_serve_tel = 2131099791;
	public static final int has_no_lrc = 2131099792;
	public static final int has_no_text_chapter = 2131099793;
	public static final int host = 2131099794;
	public static final int host_aiai = 2131099795;
	public static final int host_bingbing = 2131099796;
	public static final int host_daxiong = 2131099797;
	/**
	 * host_gebilaowang is 2131099798, which is index 150 (0x96). The host_ entries run from host
	 * at 2131099794 (index 146) to host_yiping at 2131099807 (index 159).
	 */
	public static final int host_gebilaowang = 2131099798;
	public static final int host_offline_female = 2131099799;
	public static final int host_offline_male = 2131099800;
	public static final int host_paoge = 2131099801;
	public static final int host_papafeng = 2131099802;
	public static final int host_real = 2131099803;
	public static final int host_speed = 2131099804;
	public static final int host_sulaoshi = 2131099805;
	public static final int host_xiaojian = 2131099806;
	public static final int host_yiping = 2131099807;
	/**
	 * i_know is 2131099808, which is 0x7F0600A0 and index 160, one above host_yiping, so the count
	 * carries straight on after the host_ run.
	 */
	public static final int i_know = 2131099808;
	public static final int iflytek_app_ad = 2131099809;
	public static final int iflytek_app_key = 2131099810;
	public static final int into_audio = 2131099811;
	public static final int last_chapter = 2131099812;
	public static final int last_page = 2131099813;
	public static final int listen_book_feedback = 2131099814;
	public static final int listen_book_resume_tip = 2131099815;
	public static final int listen_book_tip = 2131099816;
	public static final int listen_progress = 2131099817;
	public static final int listen_tts = 2131099818;
	public static final int loading_chapter = 2131099819;
	public static final int loading_common_text = 2131099820;
	public static final int loading_lrc = 2131099821;
	public static final int login = 2131099822;
	public static final int login_account_reminder = 2131099823;
	public static final int login_input_code = 2131099824;
	public static final int login_now = 2131099825;
	public static final int logout_tip_message = 2131099826;
	public static final int logout_tip_title = 2131099827;
	/**
	 * main_activity_book_store is 2131099828, which is index 180 (0xB4).
	 */
	public static final int main_activity_book_store = 2131099828;
	public static final int menu_cancel = 2131099829;
	public static final int menu_edit = 2131099830;
	public static final int menu_select_all = 2131099831;
	public static final int menu_unselect_all = 2131099832;
	public static final int mode_grid = 2131099833;
	public static final int mode_list = 2131099834;
	public static final int navigator_tab_text_bookshelf = 2131099835;
	public static final int navigator_tab_text_bookstore = 2131099836;
	public static final int navigator_tab_text_search = 2131099837;
	public static final int navigator_tab_text_user_center = 2131099838;
	public static final int net_err = 2131099839;
	public static final int night_mode = 2131099840;
	public static final int no_audio_book = 2131099841;
	public static final int no_audio_chapter = 2131099842;
	public static final int notification_download_complete = 2131099843;
	public static final int notification_download_failed = 2131099844;
	public static final int only_support_china_mobile = 2131099845;
	public static final int order_balance_gugu = 2131099846;
	public static final int order_balance_migu = 2131099847;
	public static final int order_confirm_failed = 2131099848;
	public static final int order_create_failed = 2131099849;
	public static final int order_paying = 2131099850;
	public static final int order_price_gugu = 2131099851;
	public static final int order_price_migu = 2131099852;
	public static final int order_submitting = 2131099853;
	public static final int order_success = 2131099854;
	/**
	 * pay_confirm_activity_title is 2131099855, which is 0x7F0600CF and index 207. The pay_page_
	 * entries that follow take indices 208 through 231.
	 */
	public static final int pay_confirm_activity_title = 2131099855;
	public static final int pay_generate_order = 2131099856;
	public static final int pay_page_confirm_text = 2131099857;
	public static final int pay_page_input_phone_num = 2131099858;
	public static final int pay_page_least_money_amount = 2131099859;
	public static final int pay_page_num_should_not_null = 2131099860;
	public static final int pay_page_order_num_id = 2131099861;
	public static final int pay_page_pay_bookname = 2131099862;
	public static final int pay_page_pay_chapters = 2131099863;
	public static final int pay_page_pay_confirm = 2131099864;
	public static final int pay_page_pay_failed_args = 2131099865;
	public static final int pay_page_pay_single_chapter = 2131099866;
	public static final int pay_page_pay_success = 2131099867;
	public static final int pay_page_sms_send_confirm = 2131099868;
	public static final int pay_page_str_btn_ok_args = 2131099869;
	public static final int pay_page_str_get_code = 2131099870;
	public static final int pay_page_str_get_code_args = 2131099871;
	public static final int pay_page_str_input_code = 2131099872;
	public static final int pay_page_sync_balance_fail = 2131099873;
	public static final int pay_page_sync_balance_state = 2131099874;
	public static final int pay_page_verifycode_flag_cucc_gugu_pay = 2131099875;
	public static final int pay_page_verifycode_flag_gugu_pay = 2131099876;
	public static final int pay_page_verifycode_spilt_cmcc_type = 2131099877;
	public static final int pay_page_verifycode_spilt_cucc_type = 2131099878;
	public static final int pay_prepare_def_account = 2131099879;
	public static final int pay_prepare_next_step = 2131099880;
	public static final int paying = 2131099881;
	public static final int phone_input_activity_title = 2131099882;
	public static final int play_next_chapter_soon = 2131099883;
	public static final int player_tip_title = 2131099884;
	/**
	 * pluginPushServerPort is 2131099885, which is 0x7F0600ED and index 237. Like every field here
	 * it holds a resource ID, not the stored text; the text is read at runtime with getString, and
	 * any further parsing of it is left to the caller.
	 */
	public static final int pluginPushServerPort = 2131099885;
	public static final int pluginRouteUrl = 2131099886;
	public static final int pluginServerAddressDebug = 2131099887;
	public static final int price_gugu = 2131099888;
	public static final int price_migu = 2131099889;
	public static final int purchase_record = 2131099890;
	public static final int query_recharge_state = 2131099891;
	public static final int read_book_finished = 2131099892;
	public static final int read_progress = 2131099893;
	public static final int recharge = 2131099894;
	public static final int recharge_activity_rate_tip_content = 2131099895;
	public static final int recharge_activity_rate_tip_head = 2131099896;
	public static final int recharge_activity_tip = 2131099897;
	public static final int recharge_activity_tip_one = 2131099898;
	public static final int recharge_activity_tip_three = 2131099899;
	public static final int recharge_activity_tip_two = 2131099900;
	public static final int recharge_balance_gugu = 2131099901;
	public static final int recharge_balance_migu = 2131099902;
	public static final int recharge_failed = 2131099903;
	public static final int recharge_failed_message = 2131099904;
	public static final int recharge_feedback = 2131099905;
	public static final int recharge_gugu_tip_for_china_mobile = 2131099906;
	public static final int recharge_i_know = 2131099907;
	public static final int recharge_migu = 2131099908;
	public static final int recharge_migu_desc = 2131099909;
	public static final int recharge_record = 2131099910;
	public static final int recharge_success = 2131099911;
	/**
	 * resourceVersion is 2131099912, which is 0x7F060108 and index 264. The index now uses more
	 * than one byte of the 16-bit entry field, which allows up to 65536 entries per type.
	 */
	public static final int resourceVersion = 2131099912;
	public static final int response_err = 2131099913;
	public static final int response_structure_err = 2131099914;
	public static final int select_host = 2131099915;
	public static final int send_sms = 2131099916;
	public static final int send_sms_message = 2131099917;
	public static final int send_sms_title = 2131099918;
	public static final int serverPayUrl = 2131099919;
	public static final int setting_read_txt_catalog = 2131099920;
	public static final int setting_read_txt_progress = 2131099921;
	public static final int setting_read_txt_setting = 2131099922;
	public static final int setting_read_txt_speak = 2131099923;
	public static final int setting_speak_txt_exit = 2131099924;
	/**
	 * showSendSMSDialog is 2131099925, which is index 277 (0x115). It is still a string resource
	 * ID like its neighbours, fetched the same way with getString.
	 */
	public static final int showSendSMSDialog = 2131099925;
	public static final int showUseNetworkDialog = 2131099926;
	public static final int sim_not_ready_message = 2131099927;
	public static final int sim_not_ready_title = 2131099928;
	public static final int socket_exception = 2131099929;
	public static final int speak_txt_error = 2131099930;
	public static final int speak_txt_exit = 2131099931;
	public static final int speed_fast = 2131099932;
	public static final int speed_rate = 2131099933;
	/**
	 * speed_rate_1 is 2131099934, which is index 286 (0x11E). The trailing 1 belongs to the name
	 * and is not an offset; speed_rate is one lower only because it comes first in the numbering.
	 */
	public static final int speed_rate_1 = 2131099934;
	public static final int speed_slow = 2131099935;
	public static final int stop_when_chapter_finished = 2131099936;
	public static final int storeSwitch = 2131099937;
	public static final int store_sreach = 2131099938;
	public static final int swipe_to_read = 2131099939;
	public static final int test_device = 2131099940;
	public static final int text = 2131099941;
	public static final int text_init_num_tip = 2131099942;
	public static final int timeout = 2131099943;
	public static final int timer = 2131099944;
	/**
	 * The digits in timer_20_min, timer_40_min and timer_80_min are only part of the names. Their
	 * IDs are 2131099945, 2131099946 and 2131099947, indices 297 to 299, and those numbers carry
	 * no minute values.
	 */
	public static final int timer_20_min = 2131099945;
	public static final int timer_40_min = 2131099946;
	public static final int timer_80_min = 2131099947;
	public static final int timer_close = 2131099948;
	public static final int timer_now_chapter = 2131099949;
	public static final int timer_task = 2131099950;
	public static final int tip_listen_book_online_host = 2131099951;
	public static final int tip_online_host_no_network = 2131099952;
	public static final int tu_cao = 2131099953;
	public static final int update_cancle = 2131099954;
	public static final int update_ok = 2131099955;
	public static final int update_remind_next = 2131099956;
	public static final int update_title = 2131099957;
	/**
	 * This is the last entry: username is 2131099958, which is 0x7F060136 and index 310. The class
	 * therefore defines 311 string IDs, all distinct, covering 2131099648 through 2131099958 with
	 * no gap.
	 */
	public static final int username = 2131099958;

	/**
	 * The public no-argument constructor builds an instance with no fields of its own. All IDs are
	 * static and are read through the class, so creating an instance gives no access that the
	 * class name does not already give.
	 */
	public R$string() {
	}
}
