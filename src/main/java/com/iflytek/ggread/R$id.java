/*
 * Supplies integer ids under fixed names, so code can refer to views and other entries by name
 * instead of by a raw number. Every member is a public static final int with a literal
 * initializer, so javac treats each one as a constant variable and copies its value into every
 * class that reads it. There is no instance state, no method and no required call order. The
 * values lie between 2131558400 and 2131558899, a span of 499, and their order in the source does
 * not follow their numeric order.
 */
package com.iflytek.ggread;

/**
 * Declared final so no subclass can be written. It holds only static constants, so an instance
 * would carry no data, and readers use the fields through the class itself.
 */
public final class R$id {
	/**
	 * action_bar is 2131558490, while the next field, action_bar_activity_content, is 2131558400,
	 * ninety lower. Neighbours in this list are therefore not neighbours in value, and an id
	 * should never be computed from another by adding or subtracting.
	 */
	public static final int action_bar = 2131558490;
	/**
	 * At 2131558400 this is the lowest value in the table. action_bar_spinner, action_menu_divider
	 * and action_menu_presenter end in 401, 402 and 403, but they are declared at different places
	 * in the list.
	 */
	public static final int action_bar_activity_content = 2131558400;
	public static final int action_bar_container = 2131558489;
	public static final int action_bar_root = 2131558485;
	public static final int action_bar_spinner = 2131558401;
	public static final int action_bar_subtitle = 2131558459;
	public static final int action_bar_title = 2131558458;
	public static final int action_context_bar = 2131558491;
	public static final int action_menu_divider = 2131558402;
	public static final int action_menu_presenter = 2131558403;
	public static final int action_mode_bar = 2131558487;
	public static final int action_mode_bar_stub = 2131558486;
	public static final int action_mode_close_button = 2131558460;
	public static final int activity_chooser_view_content = 2131558461;
	public static final int alertTitle = 2131558473;
	/**
	 * Entries such as always, beginning, never and ifRoom share the int type of the view ids
	 * around them. Because every field here is a constant expression, any of them can serve as a
	 * case label in a switch over an int id.
	 */
	public static final int always = 2131558450;
	public static final int beginning = 2131558448;
	public static final int bottom = 2131558428;
	public static final int buttonPanel = 2131558468;
	public static final int cancel_action = 2131558805;
	public static final int center = 2131558429;
	public static final int center_horizontal = 2131558430;
	public static final int center_vertical = 2131558431;
	public static final int checkbox = 2131558482;
	/**
	 * chronometer ends in 811, between time at 810 and text2 at 812. Together with line1 at 809,
	 * line3 at 813, info at 814 and end_padder at 815, these fields fill the run 809 to 815 in the
	 * last three digits.
	 */
	public static final int chronometer = 2131558811;
	public static final int clip_horizontal = 2131558443;
	public static final int clip_vertical = 2131558444;
	public static final int collapseActionView = 2131558451;
	public static final int contentPanel = 2131558474;
	public static final int custom = 2131558480;
	public static final int customPanel = 2131558479;
	public static final int decor_content_parent = 2131558488;
	public static final int default_activity_button = 2131558464;
	public static final int disableHome = 2131558414;
	public static final int end = 2131558432;
	public static final int end_padder = 2131558815;
	public static final int expand_activities_button = 2131558462;
	public static final int expanded_menu = 2131558481;
	public static final int fill = 2131558445;
	public static final int fill_horizontal = 2131558446;
	public static final int fill_vertical = 2131558433;
	public static final int ifRoom = 2131558452;
	public static final int image = 2131558463;
	public static final int imageview = 2131558816;
	public static final int info = 2131558814;
	public static final int JXBT = 2131558826;
	public static final int home = 2131558404;
	public static final int homeAsUp = 2131558415;
	public static final int icon = 2131558466;
	public static final int left = 2131558434;
	/**
	 * line1 and line3 are 2131558809 and 2131558813. The values in between go to time, chronometer
	 * and text2, so the line numbering in the names says nothing about adjacency of the values.
	 */
	public static final int line1 = 2131558809;
	public static final int line3 = 2131558813;
	public static final int listMode = 2131558411;
	public static final int list_item = 2131558465;
	public static final int media_actions = 2131558807;
	public static final int middle = 2131558449;
	public static final int multiply = 2131558438;
	public static final int never = 2131558453;
	public static final int none = 2131558416;
	public static final int normal = 2131558412;
	public static final int parentPanel = 2131558470;
	public static final int progress_circular = 2131558406;
	public static final int progress_horizontal = 2131558407;
	public static final int radio = 2131558484;
	public static final int right = 2131558435;
	public static final int screen = 2131558439;
	public static final int scrollIndicatorDown = 2131558478;
	public static final int scrollIndicatorUp = 2131558475;
	public static final int scrollView = 2131558476;
	public static final int scrollable = 2131558456;
	public static final int shortcut = 2131558483;
	public static final int showCustom = 2131558417;
	public static final int showHome = 2131558418;
	public static final int showTitle = 2131558419;
	public static final int split_action_bar = 2131558408;
	public static final int src_atop = 2131558440;
	public static final int src_in = 2131558441;
	public static final int src_over = 2131558442;
	public static final int start = 2131558436;
	public static final int status_bar_latest_event_content = 2131558806;
	public static final int submit_area = 2131558501;
	public static final int tabMode = 2131558413;
	public static final int text = 2131558795;
	public static final int text2 = 2131558812;
	public static final int textSpacerNoButtons = 2131558477;
	public static final int textView = 2131558820;
	public static final int time = 2131558810;
	public static final int title = 2131558467;
	public static final int title_template = 2131558472;
	public static final int topPanel = 2131558471;
	public static final int top = 2131558437;
	public static final int up = 2131558409;
	public static final int useLogo = 2131558420;
	public static final int wrap_content = 2131558457;
	/**
	 * leftTop (2131558556) and RightTop (2131558569) differ in the case of their first letter as
	 * well as in value. Java identifiers are case-sensitive, so a reference must match the exact
	 * spelling, or it names another field or fails to compile.
	 */
	public static final int leftTop = 2131558556;
	public static final int RightTop = 2131558569;
	public static final int FrameLayoutBottom = 2131558563;
	public static final int HorizontalSlideTab1 = 2131558565;
	public static final int LinearLayoutLogin = 2131558642;
	/**
	 * webview (2131558525) and webView (2131558644) are two distinct fields, 119 apart. Writing
	 * the wrong casing still compiles but looks up a different id.
	 */
	public static final int webview = 2131558525;
	public static final int btn_send = 2131558524;
	public static final int divider = 2131558527;
	public static final int fragment = 2131558526;
	/**
	 * Together with layout_account declared below, the fields from here to layout_account cover
	 * every value from 2131558528 to 2131558541, fourteen in all, with none skipped. Their
	 * declared order is scrambled: tv_exit at 541 is listed before tv_phone at 540.
	 */
	public static final int img_mine_user_icon = 2131558529;
	public static final int tv_userid = 2131558533;
	public static final int tv_gugudou = 2131558534;
	public static final int btn_login = 2131558530;
	public static final int img_right_arrow = 2131558531;
	public static final int tv_exit = 2131558541;
	public static final int tv_phone = 2131558540;
	public static final int layout_about = 2131558538;
	public static final int layout_feed_back = 2131558539;
	public static final int layout_consume_history = 2131558537;
	public static final int layout_pay_history = 2131558536;
	public static final int layout_pay = 2131558535;
	public static final int layout_islogin = 2131558532;
	public static final int layout_account = 2131558528;
	/**
	 * tv_input_text_num at 2131558522 sits between btn_submit (520) and feedback_edt_contact
	 * (523), with edt_content at 521. These four form a contiguous block that is spread across the
	 * file.
	 */
	public static final int tv_input_text_num = 2131558522;

	/**
	 * textview (2131558819) and textView (2131558820) differ only in case and by one in value.
	 * tv_title at 817 and tv_time at 818 sit just below them, so a one-letter slip in casing
	 * selects a neighbouring id.
	 */
	public static final int textview = 2131558819;
	public static final int action0 = 2131558804;
	public static final int action_divider = 2131558808;
	public static final int leftArrow = 2131558566;
	public static final int rightArrow = 2131558567;
	public static final int store_house_ptr_image_content = 2131558560;
	public static final int bookCatalogList = 2131558636;
	/**
	 * bookName at 2131558593 is part of the run 590 to 600. That run is cover_bg 590, left_layout
	 * 591, bookName_parent 592, bookName 593, isOver 594, writerName 595, last_read 596,
	 * last_update 597, styleBar 598, style_1_btn 599 and style_2_btn 600.
	 */
	public static final int bookName = 2131558593;
	public static final int last_read = 2131558596;
	public static final int last_update = 2131558597;
	public static final int styleBar = 2131558598;
	public static final int style_1_btn = 2131558599;
	public static final int style_2_btn = 2131558600;
	public static final int webpage_ptr_frame = 2131558559;
	public static final int bookName_parent = 2131558592;
	public static final int cb = 2131558586;
	public static final int bookmarkInfo = 2131558572;
	public static final int mainLayout = 2131558630;
	public static final int bookmarkList = 2131558637;
	public static final int arrow_tag = 2131558749;
	public static final int account_id_input = 2131558755;
	public static final int feedback_edt_contact = 2131558523;
	public static final int myScrollView = 2131558844;
	public static final int btn_cancle = 2131558616;
	public static final int btn_enter = 2131558617;
	/**
	 * Each check_ field is exactly one above its relative_layout_ partner: cover 508/509, title
	 * 510/511, intro 512/513, catalog 514/515, content 516/517 and other 518/519. For other, the
	 * declaration order is flipped, with the layout listed first.
	 */
	public static final int check_cover = 2131558509;
	public static final int relative_layout_cover = 2131558508;
	public static final int check_title = 2131558511;
	public static final int relative_layout_title = 2131558510;
	public static final int check_intro = 2131558513;
	public static final int relative_layout_intro = 2131558512;
	public static final int check_catalog = 2131558515;
	public static final int relative_layout_catalog = 2131558514;
	public static final int check_content = 2131558517;
	public static final int relative_layout_content = 2131558516;
	public static final int relative_layout_other = 2131558518;
	public static final int check_other = 2131558519;
	public static final int audio_catalog_list = 2131558548;
	public static final int lin1 = 2131558547;
	public static final int lin2 = 2131558549;
	/**
	 * button_mode (848) and button_mode_nouse (850) are not adjacent. off_light_time_title,
	 * declared further down, holds 849 between them.
	 */
	public static final int button_mode = 2131558848;
	public static final int button_mode_nouse = 2131558850;
	/**
	 * chapterName at 2131558542 starts a contiguous run that reaches leftTop at 556. On the way it
	 * passes audioChapterMins 543, audioChapterMb 544, download 545, audio_catalog 546 and
	 * btn_close 550, among others.
	 */
	public static final int chapterName = 2131558542;
	public static final int frameLayout1 = 2131558575;
	public static final int frameLayout_parent = 2131558574;
	public static final int bookmarkTime = 2131558573;
	public static final int cover_interaction_layer = 2131558578;
	public static final int cover_fade_layer = 2131558579;
	public static final int pause = 2131558581;
	public static final int chapter_lock_img = 2131558571;
	public static final int group_expanded_img = 2131558570;
	public static final int right_menu = 2131558568;
	public static final int book_name = 2131558588;
	public static final int read_or_listen_progress = 2131558589;
	public static final int listen_image = 2131558587;
	public static final int downloadProgress = 2131558585;
	public static final int wait = 2131558580;
	public static final int stop = 2131558583;
	public static final int local_flag_image = 2131558582;
	public static final int show_update_image = 2131558584;
	public static final int tips = 2131558506;
	public static final int check_update_view = 2131558622;
	public static final int check_update_tip = 2131558623;
	public static final int llread_logo = 2131558621;
	public static final int tv_content = 2131558615;
	public static final int cover_button = 2131558619;
	public static final int logo_layout = 2131558620;
	public static final int slidingLayout = 2131558618;
	public static final int backImageView = 2131558604;
	public static final int bookmarkImgView = 2131558649;
	public static final int snackbar_action = 2131558609;
	public static final int cur_version = 2131558624;
	public static final int left_layout = 2131558591;
	public static final int update_tag = 2131558671;
	public static final int right_menu_item_content = 2131558834;
	public static final int network_state_fade_layer = 2131558562;
	public static final int writerName = 2131558595;
	public static final int book_not_cmpl_view = 2131558552;
	public static final int btn_close = 2131558550;
	public static final int tv_feedback_tip = 2131558551;
	public static final int tv_feedback_btn = 2131558553;
	public static final int audioChapterMins = 2131558543;
	public static final int audioChapterMb = 2131558544;
	public static final int page_header = 2131558648;
	/**
	 * contentView (646) lies in the run 645 to 659: root 645, book_read_view 647, page_header 648,
	 * bookmarkImgView 649, page_footer 650, viewPager 651, timeText 653, batteryView 654,
	 * bottomText 655, light_view 656, first_read 657, book_player_controller 658 and feedback_view
	 * 659. The fields of this run are declared far apart.
	 */
	public static final int contentView = 2131558646;
	public static final int page_footer = 2131558650;
	public static final int root = 2131558645;
	public static final int swipeRefreshLayout = 2131558643;
	public static final int change_read_progress_tip_view = 2131558652;
	public static final int feedback_view = 2131558659;
	public static final int first_read = 2131558657;
	public static final int titleNameTextView = 2131558661;
	public static final int ic_my = 2131558669;
	public static final int img_back = 2131558660;
	/**
	 * tabLayout 665 is followed by tab1 666, tab2 667 and tab3 668. tab4 is 670, not 669, because
	 * ic_my holds 669, so tab ids cannot be derived by adding an index to tab1.
	 */
	public static final int tabLayout = 2131558665;
	public static final int tab1 = 2131558666;
	public static final int tab2 = 2131558667;
	public static final int tab3 = 2131558668;
	public static final int tab4 = 2131558670;
	public static final int layout1 = 2131558673;
	/**
	 * The three _desc fields here are the middle value of each buy triple: ten 683, fifty 686 and
	 * one_hundred 689. Each one sits between its button and its price field.
	 */
	public static final int tv_price_ten_desc = 2131558683;
	public static final int tv_price_fifty_desc = 2131558686;
	public static final int tv_price_one_hundred_desc = 2131558689;
	public static final int recharge_block_one = 2131558693;
	public static final int recharge_block_two = 2131558696;
	public static final int layout_pay_migu = 2131558744;
	public static final int banner_migu = 2131558757;
	public static final int arrow_recharge_migu = 2131558747;
	public static final int balance_migu = 2131558746;
	public static final int label_recharge_migu = 2131558745;
	public static final int divider_recharge_migu = 2131558748;
	public static final int menu_audio = 2131558742;
	public static final int host_avatar = 2131558750;
	public static final int host_name = 2131558751;
	public static final int menu_list = 2131558752;
	public static final int menu_grid = 2131558753;
	public static final int menu_edit = 2131558754;
	/**
	 * pay_page_next_btn at 2131558756 follows account_id_input at 755. identify_code_zoom 758,
	 * verify_code_input 759, pay_page_getcode_btn 760 and pay_page_confirm_btn 761 come after it,
	 * and 757 belongs to a banner field declared above.
	 */
	public static final int pay_page_next_btn = 2131558756;
	public static final int identify_code_zoom = 2131558758;
	public static final int verify_code_input = 2131558759;
	public static final int pay_page_getcode_btn = 2131558760;
	public static final int pay_page_confirm_btn = 2131558761;
	public static final int main_menu_layout = 2131558766;
	public static final int leftBtn = 2131558736;
	public static final int divider1 = 2131558737;
	public static final int centerBtn = 2131558738;
	public static final int divider2 = 2131558739;
	public static final int rightBtn = 2131558740;
	public static final int container = 2131558741;
	public static final int arrow_recharge = 2131558743;
	/**
	 * viewPager (2131558651) is a different field from webView, webview and custom_webview. Each
	 * has its own value, so a lookup with one never returns the view registered under another.
	 */
	public static final int viewPager = 2131558651;
	public static final int bookcatalogFrameLayout = 2131558635;
	public static final int catalog_sel_pointer = 2131558632;
	public static final int catalog = 2131558631;
	public static final int bookmark = 2131558633;
	public static final int no_data_button = 2131558638;
	public static final int recharge_activity_wenxin_tip = 2131558699;
	public static final int first_node = 2131558694;
	public static final int second_node = 2131558695;
	public static final int third_node = 2131558697;
	public static final int fourth_node = 2131558698;
	/**
	 * btn_buy_one 679, tv_buy_one_desc 680 and tv_price_one 681 start a pattern that repeats in
	 * steps of three: ten at 682 to 684, fifty at 685 to 687 and one_hundred at 688 to 690. In
	 * each step the button is lowest and the price highest.
	 */
	public static final int tv_buy_one_desc = 2131558680;
	public static final int tv_price_one = 2131558681;
	public static final int btn_buy_one = 2131558679;
	public static final int tv_price_ten = 2131558684;
	public static final int btn_buy_ten = 2131558682;
	public static final int tv_price_fifty = 2131558687;
	public static final int btn_buy_fifty = 2131558685;
	public static final int tv_price_one_hundred = 2131558690;
	public static final int btn_buy_one_hundred = 2131558688;
	public static final int price_desc = 2131558676;
	public static final int next_chapter = 2131558725;
	public static final int timeText = 2131558653;
	public static final int download = 2131558545;
	public static final int audio_catalog = 2131558546;
	public static final int btn_select = 2131558789;
	public static final int search = 2131558788;
	public static final int relativeLayoutTitle = 2131558787;
	public static final int backgroundGridView = 2131558786;
	public static final int setting_read_div_above_bottom = 2131558771;
	/**
	 * prevChapter is 768 and nextChapter is 770, with chapterSeekBar at 769 between them.
	 * chapterSet at 767 opens the group, and setting_read_div_above_bottom at 771 closes it.
	 */
	public static final int prevChapter = 2131558768;
	public static final int nextChapter = 2131558770;
	public static final int chapterSet = 2131558767;
	public static final int chapterSeekBar = 2131558769;
	public static final int btn_book_contents = 2131558772;
	public static final int btn_listen = 2131558765;
	public static final int btn_day_night_mode = 2131558773;
	public static final int day_night_text = 2131558775;
	public static final int setting_menu_layout = 2131558777;
	public static final int font_size = 2131558784;
	/**
	 * brightDecrease 779, brightSeekbar 780 and brightIncrease 781 follow brightSet at 778. The
	 * font group repeats the shape: fontSet 782, fontSizeDecrease 783, font_size 784 and
	 * fontSizeIncrease 785, so font_size is the one in the middle.
	 */
	public static final int brightDecrease = 2131558779;
	public static final int brightSeekbar = 2131558780;
	public static final int brightIncrease = 2131558781;
	public static final int fontSizeDecrease = 2131558783;
	public static final int fontSizeIncrease = 2131558785;
	public static final int tv_balance = 2131558678;
	public static final int gugu_coins_rate = 2131558692;
	public static final int contentScrollView = 2131558677;
	public static final int balance_and_price = 2131558672;
	public static final int balance = 2131558675;
	public static final int price = 2131558674;
	/**
	 * tv_count_down holds 2131558828, one above stopBt at 827 and one below steel_icon at 829.
	 */
	public static final int tv_count_down = 2131558828;
	/**
	 * phonenumber 862 and phonebook 863 belong to the run 856 to 869. The run is paymoney 856,
	 * cardmoney 857, cardsn 858, cardpassword 859, cardtype 860, recharge 861, the recommendtext
	 * fields 864 to 868 and sendbtn 869.
	 */
	public static final int phonenumber = 2131558862;
	public static final int phonebook = 2131558863;
	public static final int recharge = 2131558861;
	public static final int cardmoney = 2131558857;
	public static final int cardsn = 2131558858;
	public static final int cardpassword = 2131558859;
	public static final int cardtype = 2131558860;
	public static final int paymoney = 2131558856;
	/**
	 * recommendtext is 864, and its btn and view fields alternate from 865 to 868: btn1 865, view1
	 * 866, btn2 867, view2 868.
	 */
	public static final int recommendtext = 2131558864;
	public static final int recommendtextbtn1 = 2131558865;
	public static final int recommendtextview1 = 2131558866;
	public static final int recommendtextbtn2 = 2131558867;
	public static final int recommendtextview2 = 2131558868;
	/**
	 * login is 874, yet it is declared before the fields it follows in value: loginusernametext
	 * 870, loginusername 871, loginuserpasswordtext 872 and loginuserpassword 873. regist 875 and
	 * resetPassword 876 complete the run.
	 */
	public static final int login = 2131558874;
	public static final int loginusernametext = 2131558870;
	public static final int loginusername = 2131558871;
	public static final int loginuserpasswordtext = 2131558872;
	public static final int loginuserpassword = 2131558873;
	public static final int regist = 2131558875;
	public static final int resetPassword = 2131558876;
	public static final int sendbtn = 2131558869;
	public static final int userContatcsListView = 2131558878;
	public static final int FrameLayoutStoreMain = 2131558557;
	public static final int LinearLayout2 = 2131558564;
	public static final int btn_get_code = 2131558664;
	public static final int edt_phone_num = 2131558662;
	public static final int edt_code = 2131558663;
	public static final int btn_submit = 2131558520;
	public static final int catalog_download_tip = 2131558641;
	public static final int catalog_download_img = 2131558640;
	/**
	 * button_sound (846) lies between line_of_sound (845) and line_of_auto_night (847), with
	 * myScrollView at 844 just before.
	 */
	public static final int button_sound = 2131558846;
	public static final int batteryView = 2131558654;
	public static final int dialView = 2131558731;
	public static final int backButton = 2131558762;
	public static final int book_listen_view = 2131558729;
	public static final int book_player_controller = 2131558658;
	public static final int book_read_view = 2131558647;
	public static final int bookmarkButton = 2131558763;
	public static final int bookmark_sel_pointer = 2131558634;
	public static final int bookread_btn_feedback = 2131558554;
	public static final int bookshelfList = 2131558791;
	public static final int bottomBar = 2131558709;
	public static final int bottomButtonLayout = 2131558721;
	public static final int bottomText = 2131558655;
	public static final int brightSet = 2131558778;
	public static final int btn_back = 2131558705;
	public static final int btn_book_delete = 2131558734;
	public static final int btn_cancel = 2131558691;
	public static final int btn_feedback = 2131558706;
	public static final int btn_feedback_error = 2131558764;
	public static final int btn_settings = 2131558776;
	public static final int buttonImageView = 2131558606;
	public static final int buttonLayout = 2131558603;
	public static final int buttonTextView = 2131558607;
	public static final int catalog_download_view = 2131558639;
	public static final int change_play_speed_btn = 2131558733;
	public static final int channlNameView = 2131558880;
	public static final int clickButton = 2131558605;
	public static final int contact_us_view = 2131558626;
	public static final int coupon_home_ad_hv = 2131558792;
	public static final int cover = 2131558577;
	public static final int coverLrcLayout = 2131558708;
	public static final int cover_bg = 2131558590;
	public static final int cover_layout = 2131558713;
	public static final int custom_webview = 2131558561;
	public static final int day_night_image = 2131558774;
	public static final int description = 2131558801;
	public static final int design_menu_item_action_area = 2131558614;
	public static final int design_menu_item_action_area_stub = 2131558613;
	public static final int design_menu_item_text = 2131558612;
	public static final int design_navigation_view = 2131558611;
	public static final int displayName = 2131558896;
	public static final int edit_query = 2131558492;
	public static final int edt_content = 2131558521;
	public static final int enterAlways = 2131558421;
	public static final int enterAlwaysCollapsed = 2131558422;
	public static final int error_layout = 2131558507;
	public static final int error_loading = 2131558797;
	public static final int exitUntilCollapsed = 2131558423;
	public static final int filter_number = 2131558877;
	public static final int first_listen = 2131558728;
	public static final int fixed = 2131558455;
	public static final int fontSet = 2131558782;
	public static final int header_ll = 2131558793;
	public static final int host = 2131558714;
	public static final int hostBt = 2131558824;
	public static final int img_book_bg = 2131558576;
	public static final int img_icon = 2131558879;
	public static final int intoAudio = 2131558716;
	public static final int isOver = 2131558594;
	public static final int itemImgView = 2131558601;
	public static final int itemTextView = 2131558602;
	public static final int itemTop = 2131558838;
	public static final int item_icon = 2131558836;
	public static final int item_title_button = 2131558796;
	public static final int item_touch_helper_previous_elevation = 2131558405;
	public static final int left_menu = 2131558555;
	public static final int light_view = 2131558656;
	public static final int line_of_auto_night = 2131558847;
	public static final int line_of_sound = 2131558845;
	public static final int list = 2131558711;
	public static final int loading_layout = 2131558798;
	public static final int loading_progressBar = 2131558799;
	public static final int loading_text = 2131558800;
	public static final int loginButton = 2131558841;
	public static final int lrc_layout = 2131558710;
	public static final int lyric_view = 2131558730;
	/**
	 * menu_mode_grid (2131558899) and menu_mode_list (898) are separate from menu_grid (753) and
	 * menu_list (752) declared earlier. A switch that matches one pair does not match the other.
	 * menu_mode_grid holds the highest value in the table.
	 */
	public static final int menu_mode_grid = 2131558899;
	public static final int menu_mode_list = 2131558898;
	public static final int menu_more = 2131558790;
	public static final int message = 2131558735;
	/**
	 * The timer rows each take three consecutive values, layout then radio then tv: now_chapter at
	 * 882 to 884, 20 at 885 to 887 and 40 at 888 to 890. min_80_layout 891, timer_90_radio 892 and
	 * min_90_tv 893 form the next triple, followed by min_close_layout 894 and timer_close_radio
	 * 895.
	 */
	public static final int min_20_layout = 2131558885;
	public static final int min_20_tv = 2131558887;
	public static final int min_40_layout = 2131558888;
	public static final int min_40_tv = 2131558890;
	public static final int min_80_layout = 2131558891;
	public static final int min_90_tv = 2131558893;
	public static final int min_close_layout = 2131558894;
	public static final int mini = 2131558447;
	public static final int navigation_header_container = 2131558610;
	public static final int no_image_mode = 2131558835;
	public static final int no_lrc_view = 2131558712;
	public static final int now_chapter_layout = 2131558882;
	public static final int now_chapter_radio = 2131558883;
	public static final int now_chapter_tv = 2131558884;
	public static final int off_light_time_body = 2131558851;
	public static final int off_light_time_title = 2131558849;
	public static final int parallax = 2131558426;
	public static final int pauseBt = 2131558822;
	public static final int pin = 2131558427;
	public static final int play_pause_btn = 2131558723;
	public static final int player_loading = 2131558724;
	public static final int prev_chapter = 2131558722;
	public static final int progressBar = 2131558732;
	public static final int progressBarLayout = 2131558717;
	public static final int progressMessageView = 2131558842;
	public static final int progress_bar = 2131558802;
	public static final int progress_text = 2131558803;
	/**
	 * The pull_to_refresh fields run upward in reverse of their declared order: text 830, progress
	 * 831 and image 832.
	 */
	public static final int pull_to_refresh_image = 2131558832;
	public static final int pull_to_refresh_progress = 2131558831;
	public static final int pull_to_refresh_text = 2131558830;
	public static final int recharge_activity_wenxin_tip_one = 2131558700;
	public static final int recharge_activity_wenxin_tip_three = 2131558702;
	public static final int recharge_activity_wenxin_tip_two = 2131558701;
	public static final int recharge_node = 2131558833;
	public static final int resultMessageView = 2131558843;
	public static final int right_menu_item_title = 2131558837;
	public static final int rights_reserved = 2131558629;
	public static final int scroll = 2131558424;
	public static final int search_badge = 2131558494;
	public static final int search_bar = 2131558493;
	public static final int search_button = 2131558495;
	public static final int search_close_btn = 2131558500;
	public static final int search_edit_frame = 2131558496;
	public static final int search_go_btn = 2131558502;
	public static final int search_mag_icon = 2131558497;
	public static final int search_plate = 2131558498;
	public static final int search_src_text = 2131558499;
	public static final int search_voice_btn = 2131558503;
	/**
	 * seekBar 718, time_start 719 and time_end 720 are consecutive. bottomButtonLayout follows at
	 * 721 and prev_chapter at 722.
	 */
	public static final int seekBar = 2131558718;
	public static final int seekToBt = 2131558825;
	public static final int select_dialog_listview = 2131558504;
	public static final int serve_phone_num = 2131558628;
	public static final int serve_phone_tip = 2131558627;
	public static final int snackbar_text = 2131558608;
	public static final int snap = 2131558425;
	public static final int spacer = 2131558469;
	public static final int speedBt = 2131558823;
	public static final int speed_rate = 2131558794;
	/**
	 * startBt 821, pauseBt 822, speedBt 823, hostBt 824, seekToBt 825 and stopBt 827 are
	 * consecutive except at 826, which belongs to a field declared near the top.
	 */
	public static final int startBt = 2131558821;
	public static final int status_bar = 2131558703;
	public static final int steel_icon = 2131558829;
	public static final int stopBt = 2131558827;
	public static final int store_top = 2131558558;
	public static final int subtitle = 2131558707;
	public static final int switch_to_read_btn = 2131558726;
	public static final int switch_to_read_mode_guide = 2131558727;
	public static final int time_3 = 2131558853;
	public static final int time_5 = 2131558854;
	public static final int time_all = 2131558855;
	public static final int time_default = 2131558852;
	public static final int time_end = 2131558720;
	public static final int time_start = 2131558719;
	public static final int timer = 2131558715;
	public static final int timer_20_radio = 2131558886;
	public static final int timer_40_radio = 2131558889;
	public static final int timer_90_radio = 2131558892;
	public static final int timer_close_radio = 2131558895;
	public static final int timer_layout = 2131558881;
	public static final int titleView = 2131558505;
	public static final int toolbar = 2131558704;
	public static final int tv_time = 2131558818;
	public static final int tv_title = 2131558817;
	public static final int update_flag = 2131558625;
	public static final int userInfo = 2131558840;
	public static final int userNumber = 2131558897;
	public static final int userface = 2131558839;
	public static final int view_offset_helper = 2131558410;
	public static final int webView = 2131558644;
	/**
	 * withText ends the list at 2131558454, well inside the range, which again shows that declared
	 * order is not value order. Because these constants are inlined, changing or adding a value
	 * here has no effect on already compiled callers until they are rebuilt.
	 */
	public static final int withText = 2131558454;
}
