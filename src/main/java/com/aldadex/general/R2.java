package com.aldadex.general;

import android.support.annotation.IdRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;

/**
 * Compile-time copy of the app's resource IDs, split by resource type into nested classes. Every
 * field is a static final int set from a literal, so javac inlines the number into each class that
 * reads it. Any class compiled against an older value keeps that old number until it is recompiled
 * too. Because the values are constants, they may be used where Java requires a constant, such as
 * annotation arguments and switch case labels.
 */
public final class R2 {
  /**
   * String resource IDs. Each value must equal the ID that the resource table assigns to the same
   * name, or Resources.getString returns another text or throws Resources.NotFoundException. All
   * entries here share the high 16 bits 0x7F15 and count up by exactly one in name order.
   */
  public static final class string {
    /**
     * Worked split of an ID, read as 0xPPTTEEEE: 2132083024 is 0x7F150150, so package 0x7F, type
     * 0x15, entry 0x0150 (336). The next 104 names continue the run one by one up to 0x7F1501B8.
     */
    @StringRes
    public static final int profile_scan_qr = 2132083024;

    @StringRes
    public static final int profile_ticket_qr = 2132083025;

    @StringRes
    public static final int project_name = 2132083026;

    @StringRes
    public static final int propose_subject = 2132083027;

    @StringRes
    public static final int publications = 2132083028;

    @StringRes
    public static final int qr = 2132083029;

    @StringRes
    public static final int question = 2132083030;

    @StringRes
    public static final int quiz_walk = 2132083031;

    @StringRes
    public static final int refresh = 2132083032;

    @StringRes
    public static final int reminders = 2132083033;

    /**
     * The capital letter in this name is part of the resource name as it stands. It sorts here
     * because "rem" comes before "res", not because of its case.
     */
    @StringRes
    public static final int remove_from_my_Event = 2132083034;

    @StringRes
    public static final int restart_with_internet = 2132083035;

    @StringRes
    public static final int save = 2132083036;

    @StringRes
    public static final int saved = 2132083037;

    @StringRes
    public static final int schedule = 2132083038;

    @StringRes
    public static final int schedule_home_text = 2132083039;

    @StringRes
    public static final int search = 2132083040;

    @StringRes
    public static final int search_abstract_string = 2132083041;

    @StringRes
    public static final int search_author_string = 2132083042;

    @StringRes
    public static final int search_exhibitor_string = 2132083043;

    @StringRes
    public static final int search_map_text = 2132083044;

    @StringRes
    public static final int search_menu_title = 2132083045;

    @StringRes
    public static final int search_no_match = 2132083046;

    @StringRes
    public static final int search_schedule_string = 2132083047;

    @StringRes
    public static final int searching = 2132083048;

    @StringRes
    public static final int select_all = 2132083049;

    @StringRes
    public static final int selected = 2132083050;

    @StringRes
    public static final int send = 2132083051;

    @StringRes
    public static final int send_in = 2132083052;

    @StringRes
    public static final int send_message = 2132083053;

    @StringRes
    public static final int send_new = 2132083054;

    @StringRes
    public static final int send_notes = 2132083055;

    @StringRes
    public static final int send_successful = 2132083056;

    @StringRes
    public static final int send_unsuccessful = 2132083057;

    @StringRes
    public static final int sending = 2132083058;

    @StringRes
    public static final int sent_in = 2132083059;

    @StringRes
    public static final int sent_through = 2132083060;

    @StringRes
    public static final int session = 2132083061;

    @StringRes
    public static final int session_feedback = 2132083062;

    @StringRes
    public static final int session_feedback_general = 2132083063;

    @StringRes
    public static final int session_feedback_presentations = 2132083064;

    @StringRes
    public static final int settings = 2132083065;

    @StringRes
    public static final int share = 2132083066;

    @StringRes
    public static final int show = 2132083067;

    @StringRes
    public static final int show_pins = 2132083068;

    @StringRes
    public static final int show_program = 2132083069;

    @StringRes
    public static final int skip = 2132083070;

    @StringRes
    public static final int slide_abstract_abstract = 2132083071;

    @StringRes
    public static final int slide_abstract_cme_self_test = 2132083072;

    @StringRes
    public static final int slide_abstract_documents = 2132083073;

    @StringRes
    public static final int slide_abstract_events = 2132083074;

    @StringRes
    public static final int slide_abstract_form = 2132083075;

    @StringRes
    public static final int slide_abstract_general = 2132083076;

    @StringRes
    public static final int slide_abstract_note = 2132083077;

    @StringRes
    public static final int slide_exhibitor_general = 2132083078;

    @StringRes
    public static final int slide_exhibitor_note = 2132083079;

    @StringRes
    public static final int sort = 2132083080;

    @StringRes
    public static final int sort_abs_nbr = 2132083081;

    @StringRes
    public static final int sort_author = 2132083082;

    @StringRes
    public static final int sort_az = 2132083083;

    @StringRes
    public static final int sort_category = 2132083084;

    @StringRes
    public static final int sort_exhibitor = 2132083085;

    @StringRes
    public static final int sort_institution = 2132083086;

    @StringRes
    public static final int sort_room = 2132083087;

    @StringRes
    public static final int sort_time = 2132083088;

    @StringRes
    public static final int sort_title = 2132083089;

    @StringRes
    public static final int sort_type = 2132083090;

    @StringRes
    public static final int splash_continue = 2132083091;

    @StringRes
    public static final int sponsors_home_text = 2132083092;

    @StringRes
    public static final int starButtons = 2132083093;

    @StringRes
    public static final int start = 2132083094;

    /**
     * This is the ID of a string resource, not the overflow text itself; it has to be resolved
     * through Resources before display.
     */
    @StringRes
    public static final int status_bar_notification_info_overflow = 2132083095;

    @StringRes
    public static final int store_picture_message = 2132083096;

    @StringRes
    public static final int store_picture_title = 2132083097;

    @StringRes
    public static final int submission_problem = 2132083098;

    @StringRes
    public static final int survey = 2132083099;

    @StringRes
    public static final int survey_sent_in = 2132083100;

    @StringRes
    public static final int swedish = 2132083101;

    @StringRes
    public static final int swipe_left_to_delete = 2132083102;

    @StringRes
    public static final int tagmanager_preview_dialog_button = 2132083103;

    @StringRes
    public static final int tagmanager_preview_dialog_message = 2132083104;

    @StringRes
    public static final int tagmanager_preview_dialog_title = 2132083105;

    @StringRes
    public static final int take_picture = 2132083106;

    @StringRes
    public static final int thanks_for_your_answer = 2132083107;

    @StringRes
    public static final int title = 2132083108;

    @StringRes
    public static final int top_title = 2132083109;

    @StringRes
    public static final int undo = 2132083110;

    @StringRes
    public static final int up_to_date = 2132083111;

    @StringRes
    public static final int updating_failed = 2132083112;

    @StringRes
    public static final int use_local_push_message = 2132083113;

    @StringRes
    public static final int use_local_push_title = 2132083114;

    @StringRes
    public static final int username = 2132083115;

    @StringRes
    public static final int wallet_buy_button_place_holder = 2132083116;

    @StringRes
    public static final int write_message_before_send = 2132083117;

    @StringRes
    public static final int write_your_message_here = 2132083118;

    @StringRes
    public static final int wrong_credentials = 2132083119;

    @StringRes
    public static final int wrong_password = 2132083120;

    @StringRes
    public static final int yes = 2132083121;

    @StringRes
    public static final int your_notes_from = 2132083122;

    @StringRes
    public static final int youtube_view = 2132083123;

    /**
     * Only the resource name is known here. Any age range implied by it lives in the string's
     * text, not in this number.
     */
    @StringRes
    public static final int zero_to_sixteen_years = 2132083124;

    @StringRes
    public static final int zxing_app_name = 2132083125;

    @StringRes
    public static final int zxing_button_ok = 2132083126;

    @StringRes
    public static final int zxing_msg_camera_framework_bug = 2132083127;

    /**
     * Last string entry, 0x7F1501B8. Adding a name that sorts before it shifts every later value
     * by one, so all dependent classes must be recompiled together.
     */
    @StringRes
    public static final int zxing_msg_default_status = 2132083128;
  }

  public static final class id {
    /**
     * Names are in ASCII order, so upper-case names such as Button01 through TouchView come before
     * every lower-case name. Button01 is 2131492865 = 0x7F0C0001, entry 1.
     */
    @IdRes
    public static final int Button01 = 2131492865;

    @IdRes
    public static final int ImageButton01 = 2131492866;

    @IdRes
    public static final int ImageButton02 = 2131492867;

    @IdRes
    public static final int ImageButton03 = 2131492868;

    @IdRes
    public static final int ImageView01 = 2131492869;

    @IdRes
    public static final int ImageView02 = 2131492870;

    @IdRes
    public static final int LinearLayout01 = 2131492871;

    @IdRes
    public static final int LinearLayout02 = 2131492872;

    @IdRes
    public static final int LinearLayout03 = 2131492873;

    @IdRes
    public static final int LinearLayout04 = 2131492874;

    @IdRes
    public static final int LinearLayout05 = 2131492875;

    @IdRes
    public static final int LinearLayout06 = 2131492876;

    @IdRes
    public static final int LinearLayout07 = 2131492877;

    @IdRes
    public static final int LinearLayout08 = 2131492878;

    @IdRes
    public static final int LinearLayout09 = 2131492879;

    /**
     * In ASCII order "LinearLayout1" sorts between "LinearLayout09" and "LinearLayout10", which is
     * why its value lies between theirs.
     */
    @IdRes
    public static final int LinearLayout1 = 2131492880;

    @IdRes
    public static final int LinearLayout10 = 2131492881;

    @IdRes
    public static final int MainTableLayout = 2131492882;

    @IdRes
    public static final int RelativeLayout01 = 2131492883;

    @IdRes
    public static final int RelativeLayout02 = 2131492884;

    @IdRes
    public static final int RelativeLayout1 = 2131492885;

    @IdRes
    public static final int RelativeLayout2 = 2131492886;

    @IdRes
    public static final int RelativeLayoutBackground = 2131492887;

    @IdRes
    public static final int RelativeLayoutBackgroundHolder = 2131492888;

    @IdRes
    public static final int ScrollView1 = 2131492889;

    @IdRes
    public static final int TextView03 = 2131492890;

    @IdRes
    public static final int TextView08 = 2131492891;

    @IdRes
    public static final int TextView09 = 2131492892;

    @IdRes
    public static final int TextView10 = 2131492893;

    @IdRes
    public static final int TextView13 = 2131492894;

    @IdRes
    public static final int TextView14 = 2131492895;

    @IdRes
    public static final int TextView15 = 2131492896;

    @IdRes
    public static final int TextView16 = 2131492897;

    @IdRes
    public static final int TextView17 = 2131492898;

    @IdRes
    public static final int TouchView = 2131492899;

    /**
     * First lower-case name; it directly follows TouchView (0x7F0C0023) with 0x7F0C0024, keeping
     * the run unbroken.
     */
    @IdRes
    public static final int aboutHomeButton = 2131492900;

    @IdRes
    public static final int aboutHomeButtonBadge = 2131492901;

    @IdRes
    public static final int abstractHomeButton = 2131492902;

    @IdRes
    public static final int abstractHomeButtonBadge = 2131492903;

    @IdRes
    public static final int abstractText = 2131492904;

    @IdRes
    public static final int abstract_author = 2131492905;

    @IdRes
    public static final int abstract_category = 2131492906;

    @IdRes
    public static final int abstract_cell_star_button = 2131492907;

    @IdRes
    public static final int abstract_cell_star_layout = 2131492908;

    @IdRes
    public static final int abstract_cell_star_text = 2131492909;

    @IdRes
    public static final int abstract_download_presentation_button = 2131492910;

    @IdRes
    public static final int abstract_info = 2131492911;

    @IdRes
    public static final int abstract_institution = 2131492912;

    @IdRes
    public static final int abstract_layout_abstract_icon = 2131492913;

    @IdRes
    public static final int abstract_layout_author = 2131492914;

    @IdRes
    public static final int abstract_layout_category = 2131492915;

    @IdRes
    public static final int abstract_layout_header = 2131492916;

    @IdRes
    public static final int abstract_layout_info = 2131492917;

    @IdRes
    public static final int abstract_layout_institution = 2131492918;

    @IdRes
    public static final int abstract_layout_moderator = 2131492919;

    @IdRes
    public static final int abstract_layout_moderator_label = 2131492920;

    @IdRes
    public static final int abstract_layout_room = 2131492921;

    @IdRes
    public static final int abstract_layout_time = 2131492922;

    @IdRes
    public static final int abstract_moderator = 2131492923;

    @IdRes
    public static final int abstract_progress_bar = 2131492924;

    @IdRes
    public static final int abstract_room = 2131492925;

    @IdRes
    public static final int abstract_time = 2131492926;

    @IdRes
    public static final int abstract_title = 2131492927;

    @IdRes
    public static final int abstract_view_presentation_button = 2131492928;

    @IdRes
    public static final int abstract_view_share_abstract_button = 2131492929;

    @IdRes
    public static final int abstractsRL = 2131492930;

    @IdRes
    public static final int action0 = 2131492931;

    @IdRes
    public static final int action_about_cme = 2131492932;

    @IdRes
    public static final int action_add = 2131492933;

    @IdRes
    public static final int action_add_contact = 2131492934;

    @IdRes
    public static final int action_add_project = 2131492935;

    @IdRes
    public static final int action_back = 2131492936;

    @IdRes
    public static final int action_bar = 2131492937;

    @IdRes
    public static final int action_bar_activity_content = 2131492938;

    @IdRes
    public static final int action_bar_container = 2131492939;

    @IdRes
    public static final int action_bar_root = 2131492940;

    @IdRes
    public static final int action_bar_spinner = 2131492941;

    @IdRes
    public static final int action_bar_subtitle = 2131492942;

    @IdRes
    public static final int action_bar_title = 2131492943;

    @IdRes
    public static final int action_burger_menu = 2131492944;

    @IdRes
    public static final int action_call = 2131492945;

    @IdRes
    public static final int action_category = 2131492946;

    @IdRes
    public static final int action_choose_language = 2131492947;

    @IdRes
    public static final int action_container = 2131492948;

    @IdRes
    public static final int action_context_bar = 2131492949;

    @IdRes
    public static final int action_diagnoses_search = 2131492950;

    @IdRes
    public static final int action_diagnoses_sort = 2131492951;

    @IdRes
    public static final int action_divider = 2131492952;

    @IdRes
    public static final int action_done = 2131492953;

    @IdRes
    public static final int action_download_pdf = 2131492954;

    @IdRes
    public static final int action_edit_activities = 2131492955;

    @IdRes
    public static final int action_edit_credentials = 2131492956;

    @IdRes
    public static final int action_edit_downloaded_projects = 2131492957;

    @IdRes
    public static final int action_filter = 2131492958;

    @IdRes
    public static final int action_filter_group = 2131492959;

    @IdRes
    public static final int action_flip = 2131492960;

    @IdRes
    public static final int action_forward = 2131492961;

    @IdRes
    public static final int action_graphical_schedule = 2131492962;

    @IdRes
    public static final int action_holder = 2131492963;

    @IdRes
    public static final int action_image = 2131492964;

    @IdRes
    public static final int action_list_change = 2131492965;

    @IdRes
    public static final int action_list_edit_credentials = 2131492966;

    @IdRes
    public static final int action_list_search = 2131492967;

    @IdRes
    public static final int action_log_out = 2131492968;

    @IdRes
    public static final int action_mail = 2131492969;

    @IdRes
    public static final int action_menu_divider = 2131492970;

    @IdRes
    public static final int action_menu_presenter = 2131492971;

    @IdRes
    public static final int action_mode_bar = 2131492972;

    @IdRes
    public static final int action_mode_bar_stub = 2131492973;

    @IdRes
    public static final int action_mode_close_button = 2131492974;

    @IdRes
    public static final int action_next = 2131492975;

    @IdRes
    public static final int action_open_external = 2131492976;

    @IdRes
    public static final int action_open_training_calendar = 2131492977;

    @IdRes
    public static final int action_program_search = 2131492978;

    @IdRes
    public static final int action_programme = 2131492979;

    @IdRes
    public static final int action_propose_subject = 2131492980;

    @IdRes
    public static final int action_qr = 2131492981;

    @IdRes
    public static final int action_save_activity = 2131492982;

    @IdRes
    public static final int action_search = 2131492983;

    @IdRes
    public static final int action_self_test_search = 2131492984;

    @IdRes
    public static final int action_send = 2131492985;

    @IdRes
    public static final int action_send_abstract = 2131492986;

    @IdRes
    public static final int action_send_document = 2131492987;

    @IdRes
    public static final int action_send_form = 2131492988;

    @IdRes
    public static final int action_send_notes = 2131492989;

    @IdRes
    public static final int action_show_pins = 2131492990;

    @IdRes
    public static final int action_sort = 2131492991;

    @IdRes
    public static final int action_sort_first_name = 2131492992;

    @IdRes
    public static final int action_sort_group = 2131492993;

    @IdRes
    public static final int action_sort_last_name = 2131492994;

    @IdRes
    public static final int action_survey = 2131492995;

    @IdRes
    public static final int action_take_photo = 2131492996;

    @IdRes
    public static final int action_text = 2131492997;

    @IdRes
    public static final int action_view_pdf = 2131492998;

    @IdRes
    public static final int actionbarTitle = 2131492999;

    @IdRes
    public static final int actionbar_tab_background = 2131493000;

    @IdRes
    public static final int actionbar_tab_background_holder = 2131493001;

    @IdRes
    public static final int actionbar_tab_title = 2131493002;

    @IdRes
    public static final int actions = 2131493003;

    @IdRes
    public static final int activity_chooser_view_content = 2131493004;

    @IdRes
    public static final int activity_dynamiclistview_listview = 2131493005;

    @IdRes
    public static final int activity_expandablelistitem_card_content = 2131493006;

    @IdRes
    public static final int activity_expandablelistitem_card_title = 2131493007;

    @IdRes
    public static final int add = 2131493008;

    @IdRes
    public static final int addToEventButton = 2131493009;

    @IdRes
    public static final int addToEventButton_text = 2131493010;

    @IdRes
    public static final int add_to_event_image = 2131493011;

    @IdRes
    public static final int adjust_height = 2131493012;

    @IdRes
    public static final int adjust_width = 2131493013;

    @IdRes
    public static final int alertTitle = 2131493014;

    @IdRes
    public static final int alignBounds = 2131493015;

    @IdRes
    public static final int alignMargins = 2131493016;

    @IdRes
    public static final int all = 2131493017;

    @IdRes
    public static final int always = 2131493018;

    @IdRes
    public static final int android_pay = 2131493019;

    @IdRes
    public static final int android_pay_dark = 2131493020;

    @IdRes
    public static final int android_pay_light = 2131493021;

    @IdRes
    public static final int android_pay_light_with_border = 2131493022;

    @IdRes
    public static final int async = 2131493023;

    @IdRes
    public static final int attachbutton = 2131493024;

    @IdRes
    public static final int attender_cell_institution = 2131493025;

    @IdRes
    public static final int attender_cell_photo = 2131493026;

    @IdRes
    public static final int authorHomeButton = 2131493027;

    @IdRes
    public static final int authorHomeButtonBadge = 2131493028;

    @IdRes
    public static final int authorRL = 2131493029;

    @IdRes
    public static final int authorText = 2131493030;

    @IdRes
    public static final int author_author = 2131493031;

    @IdRes
    public static final int author_author_list_email_button = 2131493032;

    @IdRes
    public static final int author_cell_institution = 2131493033;

    @IdRes
    public static final int author_e_info = 2131493034;

    @IdRes
    public static final int author_email = 2131493035;

    @IdRes
    public static final int author_institution = 2131493036;

    @IdRes
    public static final int author_layout_e_info = 2131493037;

    @IdRes
    public static final int author_layout_email = 2131493038;

    @IdRes
    public static final int author_layout_institution = 2131493039;

    @IdRes
    public static final int author_list_grid_view = 2131493040;

    @IdRes
    public static final int author_old = 2131493041;

    @IdRes
    public static final int author_photo = 2131493042;

    @IdRes
    public static final int authors_list_sort_button = 2131493043;

    @IdRes
    public static final int auto = 2131493044;

    @IdRes
    public static final int balance_cell_holder = 2131493045;

    @IdRes
    public static final int balance_cell_points = 2131493046;

    @IdRes
    public static final int balance_cell_right_holder = 2131493047;

    @IdRes
    public static final int balance_cell_sub_title = 2131493048;

    @IdRes
    public static final int balance_cell_title = 2131493049;

    @IdRes
    public static final int balance_group_cell_holder = 2131493050;

    @IdRes
    public static final int balance_group_cell_points = 2131493051;

    @IdRes
    public static final int balance_group_cell_right_holder = 2131493052;

    @IdRes
    public static final int balance_group_cell_sub_title = 2131493053;

    @IdRes
    public static final int balance_group_cell_title = 2131493054;

    @IdRes
    public static final int basic = 2131493055;

    @IdRes
    public static final int beginning = 2131493056;

    /**
     * A name used as it stands; only its ID value is given here.
     */
    @IdRes
    public static final int blah = 2131493057;

    @IdRes
    public static final int blocking = 2131493058;

    @IdRes
    public static final int book_now = 2131493059;

    @IdRes
    public static final int bottom = 2131493060;

    @IdRes
    public static final int bottom_line = 2131493061;

    @IdRes
    public static final int bottom_padding = 2131493062;

    @IdRes
    public static final int button2 = 2131493063;

    @IdRes
    public static final int buttonPanel = 2131493064;

    @IdRes
    public static final int buttons_holder = 2131493065;

    @IdRes
    public static final int buyButton = 2131493066;

    @IdRes
    public static final int buy_now = 2131493067;

    @IdRes
    public static final int buy_with = 2131493068;

    @IdRes
    public static final int buy_with_google = 2131493069;

    @IdRes
    public static final int cae_add_project_holder = 2131493070;

    @IdRes
    public static final int cae_background_image = 2131493071;

    @IdRes
    public static final int cae_fetch_project_holder = 2131493072;

    @IdRes
    public static final int cae_lower_holder = 2131493073;

    @IdRes
    public static final int cae_progress = 2131493074;

    @IdRes
    public static final int cae_project_code = 2131493075;

    /**
     * Last view ID, 0x7F0C00D4. That makes 212 consecutive entries from Button01.
     */
    @IdRes
    public static final int cae_project_code_holder = 2131493076;
  }

  /**
   * Integer resource IDs, type 0x7F0D... Each field names an integer value stored in the
   * resources, not the value itself. The actual number has to be read with Resources.getInteger.
   * Using one of these fields directly as a duration, count or version would yield a large
   * constant near 2131558401 instead.
   */
  public static final class integer {
    /**
     * First integer entry, 0x7F0D0001. Entries run consecutively to 0x7F0D0018 (24 names).
     */
    @IntegerRes
    public static final int abc_config_activityDefaultDur = 2131558401;

    @IntegerRes
    public static final int abc_config_activityShortDur = 2131558402;

    @IntegerRes
    public static final int abc_max_action_buttons = 2131558403;

    @IntegerRes
    public static final int app_bar_elevation_anim_duration = 2131558404;

    @IntegerRes
    public static final int bottom_sheet_slide_duration = 2131558405;

    @IntegerRes
    public static final int cancel_button_image_alpha = 2131558406;

    /**
     * Both card flip entries are separate resources. Any relation between the full and half times
     * is kept only by their stored values, not by these IDs.
     */
    @IntegerRes
    public static final int card_flip_time_full = 2131558407;

    @IntegerRes
    public static final int card_flip_time_half = 2131558408;

    /**
     * Landscape and portrait column counts are separate resources. Code choosing between them has
     * to read the value that matches the current orientation.
     */
    @IntegerRes
    public static final int cols_landscape = 2131558409;

    @IntegerRes
    public static final int cols_portrait = 2131558410;

    @IntegerRes
    public static final int config_tooltipAnimTime = 2131558411;

    @IntegerRes
    public static final int default_circle_indicator_orientation = 2131558412;

    @IntegerRes
    public static final int default_title_indicator_footer_indicator_style = 2131558413;

    @IntegerRes
    public static final int default_title_indicator_line_position = 2131558414;

    @IntegerRes
    public static final int default_underline_indicator_fade_delay = 2131558415;

    @IntegerRes
    public static final int default_underline_indicator_fade_length = 2131558416;

    @IntegerRes
    public static final int design_snackbar_text_max_lines = 2131558417;

    /**
     * This is the ID of the resource holding the Play services version. Comparing it directly
     * against an installed version number compares an ID, not a version.
     */
    @IntegerRes
    public static final int google_play_services_version = 2131558418;

    @IntegerRes
    public static final int hide_password_duration = 2131558419;

    @IntegerRes
    public static final int jump_to_section_id = 2131558420;

    @IntegerRes
    public static final int mr_controller_volume_group_list_animation_duration_ms = 2131558421;

    /**
     * Separate from cols_landscape and cols_portrait; the three IDs point at distinct integer
     * resources.
     */
    @IntegerRes
    public static final int num_cols = 2131558422;

    @IntegerRes
    public static final int show_password_duration = 2131558423;

    /**
     * Last integer entry, 0x7F0D0018. Like every field here, it must match the resource table
     * exactly, or Resources.getInteger reads the wrong entry or throws.
     */
    @IntegerRes
    public static final int status_bar_notification_info_maxnum = 2131558424;
  }
}
