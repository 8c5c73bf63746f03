/*
 * Maps names to int resource references for an Android app, grouped by resource kind into seven
 * static nested classes: string, id, integer, drawable, color, bool and attr. Every entry is a
 * public static final int with a constant initializer, so it is a compile-time constant: it can
 * serve as a switch case label or an annotation value, and its number is copied into each class
 * compiled against it. A value changed here therefore reaches other code only once that code is
 * recompiled. The support annotation on each field (@StringRes, @IdRes and so on) lets lint check
 * that a reference of one kind is not passed where another kind is expected. Nothing here runs
 * code or holds mutable state, so there is no call order to respect: entries are read and handed
 * to platform lookups such as Resources.getString or View.findViewById.
 */
package com.aldadex.general;

import android.support.annotation.AttrRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;

/**
 * Declared final and holding nothing but the nested classes, it serves only as a namespace: code
 * names an entry as R2.<kind>.<name>, for example R2.id.action_send. Taken class by class, the
 * value ranges never overlap. attr (0x7f040001 to 0x7f040013) lies below bool, bool below color,
 * and color below drawable, which reaches 0x7f090278, that is 2131296888. That is below id (from
 * 2131492865), id is below integer (from 2131558401), and integer is below string (from
 * 2132083024). So one switch may mix case labels from different kinds without a duplicate-label
 * compile error.
 */
public final class R2 {
  /**
   * Holds 105 string references. The first, profile_scan_qr, is 2132083024 and the last,
   * zxing_msg_default_status, is 2132083128; each value is one more than the one above it, so
   * 2132083128 − 2132083024 + 1 = 105. Names run in ASCII order: digits (48 to 57) before
   * uppercase letters (65 to 90), uppercase before '_' (95), and '_' before lowercase letters (97
   * to 122). An entry is a reference, not text; the text comes from a call such as
   * Context.getString(int) or TextView.setText(int).
   */
  public static final class string {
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
     * Java names are case-sensitive, so this constant must be written with the capital E;
     * remove_from_my_event would not compile. The capital does not disturb the ordering, because
     * the name already differs from its neighbours reminders and restart_with_internet at an
     * earlier character.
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

    /**
     * Comes after search_schedule_string rather than right after search, because '_' (95) sorts
     * below 'i' (105). Its value, 2132083048, is still exactly one more than
     * search_schedule_string's 2132083047.
     */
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

    /**
     * Follows send_unsuccessful for the same reason searching follows search_schedule_string: the
     * names send_ and sending first differ at the fifth character, where '_' (95) sorts below 'i'
     * (105).
     */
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

    /**
     * sort and its ten sort_ variants occupy 2132083080 through 2132083090, in name order. For
     * example, sort_title (2132083089) precedes sort_type (2132083090) because 'i' sorts below
     * 'y'. Each is a separate reference that must be looked up on its own.
     */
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

    /**
     * Sits at 2132083093, just before start at 2132083094, because the names first differ at the
     * fifth character, where 'B' (66) sorts below 't' (116). Unlike most names in this class it
     * uses camel case and must be spelled exactly that way.
     */
    @StringRes
    public static final int starButtons = 2132083093;

    @StringRes
    public static final int start = 2132083094;

    /**
     * A string reference. R2.integer holds a separate status_bar_notification_info_maxnum with its
     * own value, 2131558424, and nothing in this file links the two, so each must be read through
     * its own kind of lookup: getString for this one, getInteger for the other.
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

    @StringRes
    public static final int zero_to_sixteen_years = 2132083124;

    @StringRes
    public static final int zxing_app_name = 2132083125;

    @StringRes
    public static final int zxing_button_ok = 2132083126;

    @StringRes
    public static final int zxing_msg_camera_framework_bug = 2132083127;

    /**
     * Highest string value and the largest constant in the file at 2132083128. It is still below
     * Integer.MAX_VALUE (2147483647), so, like every value here, it is a positive int and fits
     * without overflow.
     */
    @StringRes
    public static final int zxing_msg_default_status = 2132083128;
  }

  /**
   * Holds 212 view-id references, from Button01 at 2131492865 to cae_project_code_holder at
   * 2131493076, one apart in listing order. These are the ints compared with View.getId() or
   * passed to View.findViewById(int). findViewById returns null when the searched view tree has no
   * view with that id, so using an entry that belongs to another layout fails at run time with a
   * null, not at compile time.
   */
  public static final class id {
    /**
     * Names starting with an uppercase letter come first because uppercase letters sort below
     * lowercase ones. The last of them, TouchView at 2131492899, is directly followed by
     * aboutHomeButton at 2131492900.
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
     * Ordering goes by characters, not by number. LinearLayout1 (2131492880) falls between
     * LinearLayout09 (2131492879) and LinearLayout10 (2131492881), because '1' follows '0' and a
     * name sorts before any longer name it begins.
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

    /**
     * By the same rule, RelativeLayout1 follows RelativeLayout02, and RelativeLayout2 comes before
     * RelativeLayoutBackground, because the digit '2' (50) sorts below 'B' (66).
     */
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

    @IdRes
    public static final int aboutHomeButton = 2131492900;

    @IdRes
    public static final int aboutHomeButtonBadge = 2131492901;

    /**
     * abstractHomeButton (2131492902) and abstractHomeButtonBadge (2131492903) are distinct ids. A
     * name that extends another refers to a different view, so a lookup must name the exact one it
     * needs.
     */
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

    /**
     * Placed after every abstract_ name because '_' (95) sorts below 's' (115). That is why it
     * lands at 2131492930, after abstract_view_share_abstract_button at 2131492929.
     */
    @IdRes
    public static final int abstractsRL = 2131492930;

    /**
     * Precedes every action_ name because '0' (48) sorts below '_' (95).
     */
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

    /**
     * action_diagnoses_search, action_list_search, action_program_search and
     * action_self_test_search are distinct ids from this one. A switch on a menu item id that
     * lists only action_search does not handle the others; each must have its own case label.
     */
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

    /**
     * All action_ entries end at action_view_pdf (2131492998) before this one at 2131492999,
     * because '_' (95) sorts below 'b' (98). Within the actionbar group, actionbarTitle precedes
     * actionbar_tab_background because 'T' (84) sorts below '_'.
     */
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

    /**
     * add, addToEventButton, addToEventButton_text and add_to_event_image are four separate ids,
     * 2131493008 to 2131493011. The camel-case forms sort first because 'T' (84) sorts below '_'
     * (95).
     */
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
     * Last id, at 2131493076. The next value up in the file, 2131558401, belongs to R2.integer, so
     * an id can never equal an integer reference.
     */
    @IdRes
    public static final int cae_project_code_holder = 2131493076;
  }

  /**
   * Holds 24 integer-resource references, 2131558401 to 2131558424. The int only identifies the
   * resource; the number it names must be read with Resources.getInteger(int). Using the reference
   * itself as a count or duration would feed a value of about two billion into that computation.
   */
  public static final class integer {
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
     * card_flip_time_full (2131558407) and card_flip_time_half (2131558408) are two independent
     * references. Nothing in this file makes one resource value half of the other, so each must be
     * read on its own.
     */
    @IntegerRes
    public static final int card_flip_time_full = 2131558407;

    @IntegerRes
    public static final int card_flip_time_half = 2131558408;

    /**
     * cols_landscape, cols_portrait and the later num_cols are three unrelated references as far
     * as this file shows. Reading one does not yield the others.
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

    @IntegerRes
    public static final int google_play_services_version = 2131558418;

    @IntegerRes
    public static final int hide_password_duration = 2131558419;

    @IntegerRes
    public static final int jump_to_section_id = 2131558420;

    @IntegerRes
    public static final int mr_controller_volume_group_list_animation_duration_ms = 2131558421;

    @IntegerRes
    public static final int num_cols = 2131558422;

    @IntegerRes
    public static final int show_password_duration = 2131558423;

    /**
     * Last integer reference, at 2131558424. With the first at 2131558401, that gives 24 entries.
     */
    @IntegerRes
    public static final int status_bar_notification_info_maxnum = 2131558424;
  }

    public static final class drawable {
        @DrawableRes public static final int mic_icon=0x7f0901fe;
        @DrawableRes public static final int modal_rounded_corners=0x7f0901ff;
        @DrawableRes public static final int modal_rounded_corners_top=0x7f090200;
        @DrawableRes public static final int movie_icon=0x7f090201;
        @DrawableRes public static final int mr_dialog_material_background_dark=0x7f090202;
        @DrawableRes public static final int mr_dialog_material_background_light=0x7f090203;
        @DrawableRes public static final int mr_ic_audiotrack_light=0x7f090204;
        @DrawableRes public static final int mr_ic_cast_dark=0x7f090205;
        @DrawableRes public static final int mr_ic_cast_light=0x7f090206;
        @DrawableRes public static final int mr_ic_close_dark=0x7f090207;
        @DrawableRes public static final int mr_ic_close_light=0x7f090208;
        @DrawableRes public static final int mr_ic_media_route_connecting_mono_dark=0x7f090209;
        @DrawableRes public static final int mr_ic_media_route_connecting_mono_light=0x7f09020a;
        @DrawableRes public static final int mr_ic_media_route_mono_dark=0x7f09020b;
        @DrawableRes public static final int mr_ic_media_route_mono_light=0x7f09020c;
        @DrawableRes public static final int mr_ic_pause_dark=0x7f09020d;
        @DrawableRes public static final int mr_ic_pause_light=0x7f09020e;
        @DrawableRes public static final int mr_ic_play_dark=0x7f09020f;
        @DrawableRes public static final int mr_ic_play_light=0x7f090210;
        @DrawableRes public static final int my_event_icon=0x7f090211;
        @DrawableRes public static final int my_meeting_icon=0x7f090212;
        @DrawableRes public static final int nav_back=0x7f090213;
        @DrawableRes public static final int navbar_tint=0x7f090214;
        @DrawableRes public static final int navbar_tint_reverse=0x7f090215;
        @DrawableRes public static final int navigation_button=0x7f090216;
        @DrawableRes public static final int navigation_empty_icon=0x7f090217;
        @DrawableRes public static final int near_me_icon=0x7f090218;
        @DrawableRes public static final int note_background=0x7f090219;
        @DrawableRes public static final int note_icon=0x7f09021a;
        @DrawableRes public static final int notes_icon=0x7f09021b;
        @DrawableRes public static final int notification_action_background=0x7f09021c;
        @DrawableRes public static final int notification_bg=0x7f09021d;
        @DrawableRes public static final int notification_bg_low=0x7f09021e;
        @DrawableRes public static final int notification_bg_low_normal=0x7f09021f;
        @DrawableRes public static final int notification_bg_low_pressed=0x7f090220;
        @DrawableRes public static final int notification_bg_normal=0x7f090221;
        @DrawableRes public static final int notification_bg_normal_pressed=0x7f090222;
        @DrawableRes public static final int notification_icon=0x7f090223;
        @DrawableRes public static final int notification_icon_background=0x7f090224;
        @DrawableRes public static final int notification_template_icon_bg=0x7f090225;
        @DrawableRes public static final int notification_template_icon_low_bg=0x7f090226;
        @DrawableRes public static final int notification_tile_bg=0x7f090227;
        @DrawableRes public static final int notify_panel_notification_icon_bg=0x7f090228;
        @DrawableRes public static final int operation_reminder_switch=0x7f090229;
        @DrawableRes public static final int outgoing_message_bg=0x7f09022a;
        @DrawableRes public static final int phone_icon=0x7f09022b;
        @DrawableRes public static final int pil_ner=0x7f09022c;
        @DrawableRes public static final int pin=0x7f09022d;
        @DrawableRes public static final int pin_favorited=0x7f09022e;
        @DrawableRes public static final int pin_selected=0x7f09022f;
        @DrawableRes public static final int place_icon=0x7f090230;
        @DrawableRes public static final int places_ic_clear=0x7f090231;
        @DrawableRes public static final int places_ic_search=0x7f090232;
        @DrawableRes public static final int plus_icon=0x7f090233;
        @DrawableRes public static final int posts_icon=0x7f090234;
        @DrawableRes public static final int powered_by=0x7f090235;
        @DrawableRes public static final int powered_by_aic=0x7f090236;
        @DrawableRes public static final int powered_by_google_dark=0x7f090237;
        @DrawableRes public static final int powered_by_google_light=0x7f090238;
        @DrawableRes public static final int program_icon=0x7f090239;
        @DrawableRes public static final int qb_splash_bg=0x7f09023a;
        @DrawableRes public static final int qb_splash_hero=0x7f09023b;
        @DrawableRes public static final int qb_splash_link=0x7f09023c;
        @DrawableRes public static final int qr_icon=0x7f09023d;
        @DrawableRes public static final int question_mark_icon=0x7f09023e;
        @DrawableRes public static final int question_mark_icon_selected=0x7f09023f;
        @DrawableRes public static final int radio_checked=0x7f090240;
        @DrawableRes public static final int radio_unchecked=0x7f090241;
        @DrawableRes public static final int rating_stars=0x7f090242;
        @DrawableRes public static final int recommend_icon=0x7f090243;
        /**
         * R2.drawable.red (0x7f090244) and R2.color.red (0x7f0600c3) are different constants. The
         * enclosing class, not the bare name, selects the resource, and lint flags either one if
         * it is passed where the other kind is annotated.
         */
        @DrawableRes public static final int red=0x7f090244;
        @DrawableRes public static final int red_dot=0x7f090245;
        @DrawableRes public static final int room_icon=0x7f090246;
        @DrawableRes public static final int room_icon_selected=0x7f090247;
        @DrawableRes public static final int rss_icon=0x7f090248;
        @DrawableRes public static final int scavengerhunt_icon=0x7f090249;
        @DrawableRes public static final int schedule_icon=0x7f09024a;
        @DrawableRes public static final int schedule_icon_2=0x7f09024b;
        @DrawableRes public static final int scrollbar_handle_accelerated_anim2=0x7f09024c;
        @DrawableRes public static final int search_icon=0x7f09024d;
        @DrawableRes public static final int settings_icon=0x7f09024e;
        @DrawableRes public static final int share_icon=0x7f09024f;
        @DrawableRes public static final int slide_background_repeat=0x7f090250;
        @DrawableRes public static final int speaker_background=0x7f090251;
        @DrawableRes public static final int spinner=0x7f090252;
        @DrawableRes public static final int spinner_background=0x7f090253;
        @DrawableRes public static final int spinner_popup_background=0x7f090254;
        /**
         * splash_1080 precedes splash_android because '1' (49) sorts below 'a' (97). The splash
         * group runs from 0x7f090255 to 0x7f090259.
         */
        @DrawableRes public static final int splash_1080=0x7f090255;
        @DrawableRes public static final int splash_android=0x7f090256;
        @DrawableRes public static final int splash_ipad=0x7f090257;
        @DrawableRes public static final int splash_iphone=0x7f090258;
        @DrawableRes public static final int splash_iphone5=0x7f090259;
        /**
         * star, star_extra, star_icon, star_mod, star_modified and star_selected are six separate
         * drawables, 0x7f09025a to 0x7f09025f. Sharing a prefix does not make one stand for
         * another.
         */
        @DrawableRes public static final int star=0x7f09025a;
        @DrawableRes public static final int star_extra=0x7f09025b;
        @DrawableRes public static final int star_icon=0x7f09025c;
        @DrawableRes public static final int star_mod=0x7f09025d;
        @DrawableRes public static final int star_modified=0x7f09025e;
        @DrawableRes public static final int star_selected=0x7f09025f;
        @DrawableRes public static final int tab_button_normal_gradient=0x7f090260;
        @DrawableRes public static final int tab_button_selected_gradient=0x7f090261;
        @DrawableRes public static final int tick_selected=0x7f090262;
        @DrawableRes public static final int tick_unselected=0x7f090263;
        @DrawableRes public static final int tiled_background=0x7f090264;
        @DrawableRes public static final int time_icon=0x7f090265;
        @DrawableRes public static final int toolbar_gradient=0x7f090266;
        @DrawableRes public static final int tooltip_frame_dark=0x7f090267;
        @DrawableRes public static final int tooltip_frame_light=0x7f090268;
        @DrawableRes public static final int top_mini=0x7f090269;
        @DrawableRes public static final int twitter_icon=0x7f09026a;
        @DrawableRes public static final int uncheck_icon=0x7f09026b;
        @DrawableRes public static final int uncheckedbox_icon=0x7f09026c;
        @DrawableRes public static final int video_icon=0x7f09026d;
        /**
         * The double underscore is part of the name and must be written as is. The seven vpi__
         * drawables run from 0x7f09026e to 0x7f090274.
         */
        @DrawableRes public static final int vpi__tab_indicator=0x7f09026e;
        @DrawableRes public static final int vpi__tab_selected_focused_holo=0x7f09026f;
        @DrawableRes public static final int vpi__tab_selected_holo=0x7f090270;
        @DrawableRes public static final int vpi__tab_selected_pressed_holo=0x7f090271;
        @DrawableRes public static final int vpi__tab_unselected_focused_holo=0x7f090272;
        @DrawableRes public static final int vpi__tab_unselected_holo=0x7f090273;
        @DrawableRes public static final int vpi__tab_unselected_pressed_holo=0x7f090274;
        @DrawableRes public static final int white_rounded_corners=0x7f090275;
        @DrawableRes public static final int workshop_icon=0x7f090276;
        @DrawableRes public static final int wristwatch_icon=0x7f090277;
        /**
         * Last drawable reference, at 0x7f090278. Color references all lie below 0x7f06012a, so no
         * drawable shares a value with a color.
         */
        @DrawableRes public static final int www_icon=0x7f090278;
    }

    public static final class color {
        /**  Shadow gradient colors for CardView.
         */
        @ColorRes
        public static final int cardview_shadow_end_color=0x7f06002e;
        /**  Start shadow color 
         */
        @ColorRes
        public static final int cardview_shadow_start_color=0x7f06002f;
        /**
         * cellButtonBack, cellButtonBackPressed and cellButtonFront are three independent entries,
         * 0x7f060030 to 0x7f060032. A pressed appearance needs its own reference, which is read
         * separately.
         */
        @ColorRes
        public static final int cellButtonBack=0x7f060030;
        @ColorRes
        public static final int cellButtonBackPressed=0x7f060031;
        @ColorRes
        public static final int cellButtonFront=0x7f060032;
        @ColorRes
        public static final int cellDark=0x7f060033;
        @ColorRes
        public static final int cellLabelDefault=0x7f060034;
        @ColorRes
        public static final int cellLabelMain=0x7f060035;
        @ColorRes
        public static final int cellLight=0x7f060036;
        @ColorRes
        public static final int cmeStarSelected=0x7f060037;
        @ColorRes
        public static final int colorSpanningSchedule=0x7f060038;
        @ColorRes
        public static final int common_action_bar_splitter=0x7f060039;
        /**
         * The bare name and its four suffixed siblings (_default, _disabled, _focused, _pressed)
         * are five separate references, 0x7f06003a to 0x7f06003e, and the same holds for the
         * _light group that follows. Naming the bare one does not select among the others within
         * this file.
         */
        @ColorRes
        public static final int common_google_signin_btn_text_dark=0x7f06003a;
        @ColorRes
        public static final int common_google_signin_btn_text_dark_default=0x7f06003b;
        @ColorRes
        public static final int common_google_signin_btn_text_dark_disabled=0x7f06003c;
        @ColorRes
        public static final int common_google_signin_btn_text_dark_focused=0x7f06003d;
        @ColorRes
        public static final int common_google_signin_btn_text_dark_pressed=0x7f06003e;
        @ColorRes
        public static final int common_google_signin_btn_text_light=0x7f06003f;
        @ColorRes
        public static final int common_google_signin_btn_text_light_default=0x7f060040;
        @ColorRes
        public static final int common_google_signin_btn_text_light_disabled=0x7f060041;
        @ColorRes
        public static final int common_google_signin_btn_text_light_focused=0x7f060042;
        @ColorRes
        public static final int common_google_signin_btn_text_light_pressed=0x7f060043;
        @ColorRes
        public static final int common_plus_signin_btn_text_dark=0x7f060044;
        @ColorRes
        public static final int common_plus_signin_btn_text_dark_default=0x7f060045;
        @ColorRes
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f060046;
        @ColorRes
        public static final int common_plus_signin_btn_text_dark_focused=0x7f060047;
        @ColorRes
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f060048;
        @ColorRes
        public static final int common_plus_signin_btn_text_light=0x7f060049;
        @ColorRes
        public static final int common_plus_signin_btn_text_light_default=0x7f06004a;
        @ColorRes
        public static final int common_plus_signin_btn_text_light_disabled=0x7f06004b;
        @ColorRes
        public static final int common_plus_signin_btn_text_light_focused=0x7f06004c;
        @ColorRes
        public static final int common_plus_signin_btn_text_light_pressed=0x7f06004d;
        @ColorRes
        public static final int createAccountButtonBack=0x7f06004e;
        @ColorRes
        public static final int createAccountButtonFront=0x7f06004f;
        @ColorRes
        public static final int defaultIcon=0x7f060050;
        /**  CirclePageIndicator default colors 
         */
        @ColorRes
        public static final int default_circle_indicator_fill_color=0x7f060051;
        @ColorRes
        public static final int default_circle_indicator_page_color=0x7f060052;
        @ColorRes
        public static final int default_circle_indicator_stroke_color=0x7f060053;
        /**  LineIndicator default colors 
         */
        @ColorRes
        public static final int default_line_indicator_selected_color=0x7f060054;
        @ColorRes
        public static final int default_line_indicator_unselected_color=0x7f060055;
        /**  TitlePageIndicator default colors 
         */
        @ColorRes
        public static final int default_title_indicator_footer_color=0x7f060056;
        @ColorRes
        public static final int default_title_indicator_selected_color=0x7f060057;
        @ColorRes
        public static final int default_title_indicator_text_color=0x7f060058;
        /**  UnderlinePageIndicator default colors 
         */
        @ColorRes
        public static final int default_underline_indicator_selected_color=0x7f060059;
        @ColorRes
        public static final int design_bottom_navigation_shadow_color=0x7f06005a;
        @ColorRes
        public static final int design_error=0x7f06005b;
        @ColorRes
        public static final int design_fab_shadow_end_color=0x7f06005c;
        @ColorRes
        public static final int design_fab_shadow_mid_color=0x7f06005d;
        @ColorRes
        public static final int design_fab_shadow_start_color=0x7f06005e;
        @ColorRes
        public static final int design_fab_stroke_end_inner_color=0x7f06005f;
        @ColorRes
        public static final int design_fab_stroke_end_outer_color=0x7f060060;
        @ColorRes
        public static final int design_fab_stroke_top_inner_color=0x7f060061;
        @ColorRes
        public static final int design_fab_stroke_top_outer_color=0x7f060062;
        @ColorRes
        public static final int design_snackbar_background_color=0x7f060063;
        @ColorRes
        public static final int design_tint_password_toggle=0x7f060064;
        @ColorRes
        public static final int dim_foreground_disabled_material_dark=0x7f060065;
        @ColorRes
        public static final int dim_foreground_disabled_material_light=0x7f060066;
        @ColorRes
        public static final int dim_foreground_material_dark=0x7f060067;
        @ColorRes
        public static final int dim_foreground_material_light=0x7f060068;
        @ColorRes
        public static final int disclosure=0x7f060069;
        @ColorRes
        public static final int error_color_material=0x7f06006a;
        @ColorRes
        public static final int foreground_material_dark=0x7f06006b;
        @ColorRes
        public static final int foreground_material_light=0x7f06006c;
        @ColorRes
        public static final int forgotPasswordButtonBack=0x7f06006d;
        @ColorRes
        public static final int forgotPasswordButtonFront=0x7f06006e;
        @ColorRes
        public static final int gray=0x7f06006f;
        @ColorRes
        public static final int green_dark=0x7f060070;
        /**  Schedule Color Constants 
         */
        @ColorRes
        public static final int gsEventBackgroundCenter=0x7f060071;
        @ColorRes
        public static final int gsEventBackgroundEnd=0x7f060072;
        @ColorRes
        public static final int gsEventBackgroundStart=0x7f060073;
        @ColorRes
        public static final int gsHourLine=0x7f060074;
        @ColorRes
        public static final int gsRoomBackground=0x7f060075;
        @ColorRes
        public static final int gsTimeBackground=0x7f060076;
        @ColorRes
        public static final int highlighted_text_material_dark=0x7f060077;
        @ColorRes
        public static final int highlighted_text_material_light=0x7f060078;
        @ColorRes
        public static final int hint_foreground_material_dark=0x7f060079;
        @ColorRes
        public static final int hint_foreground_material_light=0x7f06007a;
        /**  Holo colors 
         */
        @ColorRes
        public static final int holo_blue_bright=0x7f06007b;
        @ColorRes
        public static final int holo_blue_dark=0x7f06007c;
        @ColorRes
        public static final int holo_blue_light=0x7f06007d;
        @ColorRes
        public static final int holo_gray_bright=0x7f06007e;
        @ColorRes
        public static final int holo_gray_light=0x7f06007f;
        @ColorRes
        public static final int holo_green_dark=0x7f060080;
        @ColorRes
        public static final int holo_green_light=0x7f060081;
        @ColorRes
        public static final int holo_orange_dark=0x7f060082;
        @ColorRes
        public static final int holo_orange_light=0x7f060083;
        @ColorRes
        public static final int holo_purple=0x7f060084;
        @ColorRes
        public static final int holo_red_dark=0x7f060085;
        @ColorRes
        public static final int holo_red_light=0x7f060086;
        @ColorRes
        public static final int homeBackground=0x7f060087;
        @ColorRes
        public static final int homeBackgroundBottom=0x7f060088;
        @ColorRes
        public static final int homeBackgroundTop=0x7f060089;
        @ColorRes
        public static final int homeButtonBack=0x7f06008a;
        @ColorRes
        public static final int homeButtonFront=0x7f06008b;
        @ColorRes
        public static final int homeButtonText=0x7f06008c;
        @ColorRes
        public static final int loginButtonBack=0x7f06008d;
        @ColorRes
        public static final int loginButtonFront=0x7f06008e;
        /**  Map Marker Color Constants 
         */
        @ColorRes
        public static final int mapPinFavorited=0x7f06008f;
        @ColorRes
        public static final int mapPinNormal=0x7f060090;
        @ColorRes
        public static final int mapPinSelected=0x7f060091;
        @ColorRes
        public static final int material_blue_grey_800=0x7f060092;
        @ColorRes
        public static final int material_blue_grey_900=0x7f060093;
        @ColorRes
        public static final int material_blue_grey_950=0x7f060094;
        @ColorRes
        public static final int material_deep_teal_200=0x7f060095;
        @ColorRes
        public static final int material_deep_teal_500=0x7f060096;
        @ColorRes
        public static final int material_grey_100=0x7f060097;
        @ColorRes
        public static final int material_grey_300=0x7f060098;
        @ColorRes
        public static final int material_grey_50=0x7f060099;
        @ColorRes
        public static final int material_grey_600=0x7f06009a;
        @ColorRes
        public static final int material_grey_800=0x7f06009b;
        @ColorRes
        public static final int material_grey_850=0x7f06009c;
        @ColorRes
        public static final int material_grey_900=0x7f06009d;
        /**  CalendarView Colors 
         */
        @ColorRes
        public static final int mcv_text_date_dark=0x7f06009e;
        @ColorRes
        public static final int mcv_text_date_light=0x7f06009f;
        @ColorRes
        public static final int md_btn_selected=0x7f0600a0;
        @ColorRes
        public static final int md_btn_selected_dark=0x7f0600a1;
        @ColorRes
        public static final int md_divider_black=0x7f0600a2;
        @ColorRes
        public static final int md_divider_white=0x7f0600a3;
        @ColorRes
        public static final int md_edittext_error=0x7f0600a4;
        @ColorRes
        public static final int md_material_blue_600=0x7f0600a5;
        @ColorRes
        public static final int md_material_blue_800=0x7f0600a6;
        @ColorRes
        public static final int mentometerButtonABack=0x7f0600a7;
        @ColorRes
        public static final int mentometerButtonBBack=0x7f0600a8;
        @ColorRes
        public static final int navigationBarBack=0x7f0600a9;
        @ColorRes
        public static final int navigationBarBackTint=0x7f0600aa;
        @ColorRes
        public static final int navigationBarFront=0x7f0600ab;
        @ColorRes
        public static final int navigationButtonBack=0x7f0600ac;
        @ColorRes
        public static final int navigationButtonBackPressed=0x7f0600ad;
        @ColorRes
        public static final int navigationButtonFront=0x7f0600ae;
        @ColorRes
        public static final int notification_action_color_filter=0x7f0600af;
        @ColorRes
        public static final int notification_icon_bg_color=0x7f0600b0;
        @ColorRes
        public static final int notification_material_background_media_default_color=0x7f0600b1;
        @ColorRes
        public static final int place_autocomplete_prediction_primary_text=0x7f0600b2;
        @ColorRes
        public static final int place_autocomplete_prediction_primary_text_highlight=0x7f0600b3;
        @ColorRes
        public static final int place_autocomplete_prediction_secondary_text=0x7f0600b4;
        @ColorRes
        public static final int place_autocomplete_search_hint=0x7f0600b5;
        @ColorRes
        public static final int place_autocomplete_search_text=0x7f0600b6;
        @ColorRes
        public static final int place_autocomplete_separator=0x7f0600b7;
        @ColorRes
        public static final int poweredByBackground=0x7f0600b8;
        @ColorRes
        public static final int primary_dark_material_dark=0x7f0600b9;
        @ColorRes
        public static final int primary_dark_material_light=0x7f0600ba;
        @ColorRes
        public static final int primary_material_dark=0x7f0600bb;
        @ColorRes
        public static final int primary_material_light=0x7f0600bc;
        @ColorRes
        public static final int primary_text_default_material_dark=0x7f0600bd;
        @ColorRes
        public static final int primary_text_default_material_light=0x7f0600be;
        @ColorRes
        public static final int primary_text_disabled_material_dark=0x7f0600bf;
        @ColorRes
        public static final int primary_text_disabled_material_light=0x7f0600c0;
        @ColorRes
        public static final int radio_button_selected_color=0x7f0600c1;
        @ColorRes
        public static final int radio_button_unselected_color=0x7f0600c2;
        @ColorRes
        public static final int red=0x7f0600c3;
        @ColorRes
        public static final int ripple_material_dark=0x7f0600c4;
        @ColorRes
        public static final int ripple_material_light=0x7f0600c5;
        /**  Schedule Day Color Constants 
         */
        @ColorRes
        public static final int scheduleDayBackNormal=0x7f0600c6;
        @ColorRes
        public static final int scheduleDayBackSelected=0x7f0600c7;
        @ColorRes
        public static final int scheduleDayTextNormal=0x7f0600c8;
        @ColorRes
        public static final int scheduleDayTextSelected=0x7f0600c9;
        @ColorRes
        public static final int secondary_text_default_material_dark=0x7f0600ca;
        @ColorRes
        public static final int secondary_text_default_material_light=0x7f0600cb;
        @ColorRes
        public static final int secondary_text_disabled_material_dark=0x7f0600cc;
        @ColorRes
        public static final int secondary_text_disabled_material_light=0x7f0600cd;
        @ColorRes
        public static final int signInBackgroundBottom=0x7f0600ce;
        @ColorRes
        public static final int signInBackgroundTop=0x7f0600cf;
        @ColorRes
        public static final int signInButtonBackground=0x7f0600d0;
        @ColorRes
        public static final int signInButtonForeground=0x7f0600d1;
        @ColorRes
        public static final int signInFieldBackground=0x7f0600d2;
        @ColorRes
        public static final int signInFieldForeground=0x7f0600d3;
        @ColorRes
        public static final int slidingMenuDivider=0x7f0600d4;
        @ColorRes
        public static final int slidingMenuHeaderBackground=0x7f0600d5;
        @ColorRes
        public static final int slidingMenuHeaderFront=0x7f0600d6;
        @ColorRes
        public static final int slidingMenuMainBackground=0x7f0600d7;
        @ColorRes
        public static final int slidingMenuMainFront=0x7f0600d8;
        @ColorRes
        public static final int slidingMenuText=0x7f0600d9;
        @ColorRes
        public static final int splashBackgroundBottom=0x7f0600da;
        @ColorRes
        public static final int splashBackgroundTop=0x7f0600db;
        @ColorRes
        public static final int splashSpinner=0x7f0600dc;
        @ColorRes
        public static final int splashText=0x7f0600dd;
        /**  Star Counter Colors 
         */
        @ColorRes
        public static final int starCounterNormal=0x7f0600de;
        @ColorRes
        public static final int starCounterSelected=0x7f0600df;
        @ColorRes
        public static final int starNormal=0x7f0600e0;
        @ColorRes
        public static final int starSelected=0x7f0600e1;
        @ColorRes
        public static final int switch_thumb_disabled_material_dark=0x7f0600e2;
        @ColorRes
        public static final int switch_thumb_disabled_material_light=0x7f0600e3;
        @ColorRes
        public static final int switch_thumb_material_dark=0x7f0600e4;
        @ColorRes
        public static final int switch_thumb_material_light=0x7f0600e5;
        @ColorRes
        public static final int switch_thumb_normal_material_dark=0x7f0600e6;
        @ColorRes
        public static final int switch_thumb_normal_material_light=0x7f0600e7;
        /**  Tab Colors 
         */
        @ColorRes
        public static final int tabButtonNormal=0x7f0600e8;
        @ColorRes
        public static final int tabButtonSelected=0x7f0600e9;
        @ColorRes
        public static final int tabImageNormal=0x7f0600ea;
        @ColorRes
        public static final int tabImageSelected=0x7f0600eb;
        @ColorRes
        public static final int tabImageStarSelected=0x7f0600ec;
        @ColorRes
        public static final int tabImageStarUnselected=0x7f0600ed;
        @ColorRes
        public static final int tabTextNormal=0x7f0600ee;
        @ColorRes
        public static final int tabTextSelected=0x7f0600ef;
        @ColorRes
        public static final int tabbedViewCellGroupBackground=0x7f0600f0;
        @ColorRes
        public static final int tabbedViewCellGroupForeground=0x7f0600f1;
        @ColorRes
        public static final int tabbedViewCellSingleBackground=0x7f0600f2;
        @ColorRes
        public static final int tabbedViewCellSingleForeground=0x7f0600f3;
        @ColorRes
        public static final int tabbedViewCellSingleImageNormal=0x7f0600f4;
        @ColorRes
        public static final int tabbedViewCellSingleImageSelected=0x7f0600f5;
        @ColorRes
        public static final int tabbedViewMainInfoBackground=0x7f0600f6;
        @ColorRes
        public static final int tabbedViewMainInfoForeground=0x7f0600f7;
        @ColorRes
        public static final int tabbedViewMainMidBackground=0x7f0600f8;
        @ColorRes
        public static final int tabbedViewMainMidForeground=0x7f0600f9;
        @ColorRes
        public static final int tabbedViewMainTopBackground=0x7f0600fa;
        @ColorRes
        public static final int tabbedViewMainTopForeground=0x7f0600fb;
        @ColorRes
        public static final int tabbedViewSegmentBackgroundNormal=0x7f0600fc;
        @ColorRes
        public static final int tabbedViewSegmentBackgroundSelected=0x7f0600fd;
        @ColorRes
        public static final int tabbedViewSegmentForegroundNormal=0x7f0600fe;
        @ColorRes
        public static final int tabbedViewSegmentForegroundSelected=0x7f0600ff;
        @ColorRes
        public static final int tableHeaderBack=0x7f060100;
        @ColorRes
        public static final int tableHeaderFront=0x7f060101;
        @ColorRes
        public static final int tableSeparatorColor=0x7f060102;
        @ColorRes
        public static final int tooltip_background_dark=0x7f060103;
        @ColorRes
        public static final int tooltip_background_light=0x7f060104;
        /**
         * Reading this entry through getColor gives whatever color the resource defines. The int
         * 0x7f060105 is only the reference, and passing it to a color-int parameter would paint a
         * color built from those bits rather than the named one.
         */
        @ColorRes
        public static final int transparent=0x7f060105;
        @ColorRes
        public static final int vpi__background_holo_dark=0x7f060106;
        @ColorRes
        public static final int vpi__background_holo_light=0x7f060107;
        @ColorRes
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f060108;
        @ColorRes
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f060109;
        @ColorRes
        public static final int vpi__bright_foreground_holo_dark=0x7f06010a;
        @ColorRes
        public static final int vpi__bright_foreground_holo_light=0x7f06010b;
        @ColorRes
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f06010c;
        @ColorRes
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f06010d;
        @ColorRes
        public static final int vpi__dark_theme=0x7f06010e;
        @ColorRes
        public static final int vpi__light_theme=0x7f06010f;
        @ColorRes
        public static final int wallet_bright_foreground_disabled_holo_light=0x7f060110;
        @ColorRes
        public static final int wallet_bright_foreground_holo_dark=0x7f060111;
        @ColorRes
        public static final int wallet_bright_foreground_holo_light=0x7f060112;
        @ColorRes
        public static final int wallet_dim_foreground_disabled_holo_dark=0x7f060113;
        @ColorRes
        public static final int wallet_dim_foreground_holo_dark=0x7f060114;
        @ColorRes
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f060115;
        @ColorRes
        public static final int wallet_dim_foreground_inverse_holo_dark=0x7f060116;
        @ColorRes
        public static final int wallet_highlighted_text_holo_dark=0x7f060117;
        @ColorRes
        public static final int wallet_highlighted_text_holo_light=0x7f060118;
        @ColorRes
        public static final int wallet_hint_foreground_holo_dark=0x7f060119;
        @ColorRes
        public static final int wallet_hint_foreground_holo_light=0x7f06011a;
        @ColorRes
        public static final int wallet_holo_blue_light=0x7f06011b;
        @ColorRes
        public static final int wallet_link_text_light=0x7f06011c;
        @ColorRes
        public static final int wallet_primary_text_holo_light=0x7f06011d;
        @ColorRes
        public static final int wallet_secondary_text_holo_dark=0x7f06011e;
        @ColorRes
        public static final int white=0x7f06011f;
        @ColorRes
        public static final int zxing_custom_possible_result_points=0x7f060120;
        @ColorRes
        public static final int zxing_custom_result_view=0x7f060121;
        @ColorRes
        public static final int zxing_custom_viewfinder_laser=0x7f060122;
        @ColorRes
        public static final int zxing_custom_viewfinder_mask=0x7f060123;
        @ColorRes
        public static final int zxing_possible_result_points=0x7f060124;
        @ColorRes
        public static final int zxing_result_view=0x7f060125;
        @ColorRes
        public static final int zxing_status_text=0x7f060126;
        @ColorRes
        public static final int zxing_transparent=0x7f060127;
        @ColorRes
        public static final int zxing_viewfinder_laser=0x7f060128;
        /**
         * Last color reference, at 0x7f060129. The zxing_ group ends the class because 'z' is the
         * highest first letter used.
         */
        @ColorRes
        public static final int zxing_viewfinder_mask=0x7f060129;
    }

    /**
     * Holds 15 boolean-resource references, 0x7f050001 to 0x7f05000f. Each is an int, so Java will
     * not accept one as an if condition. The flag it names is read with Resources.getBoolean(int),
     * so the answer can differ by device configuration while the reference here stays fixed.
     */
    public static final class bool {
        @BoolRes
        public static final int abc_action_bar_embed_tabs=0x7f050001;
        /**
         * abc_action_bar_embed_tabs_pre_jb (0x7f050002) is a separate resource from
         * abc_action_bar_embed_tabs (0x7f050001) just above. Reading one does not consult the
         * other.
         */
        @BoolRes
        public static final int abc_action_bar_embed_tabs_pre_jb=0x7f050002;
        @BoolRes
        public static final int abc_action_bar_expanded_action_views_exclusive=0x7f050003;
        @BoolRes
        public static final int abc_allow_stacked_button_bar=0x7f050004;
        @BoolRes
        public static final int abc_config_actionMenuItemAllCaps=0x7f050005;
        @BoolRes
        public static final int abc_config_allowActionMenuItemTextWithIcon=0x7f050006;
        @BoolRes
        public static final int abc_config_closeDialogWhenTouchOutside=0x7f050007;
        @BoolRes
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent=0x7f050008;
        /**  Circle Page Indicator attrs 
         */
        @BoolRes
        public static final int default_circle_indicator_centered=0x7f050009;
        @BoolRes
        public static final int default_circle_indicator_snap=0x7f05000a;
        @BoolRes
        public static final int default_line_indicator_centered=0x7f05000b;
        @BoolRes
        public static final int default_title_indicator_selected_bold=0x7f05000c;
        /**  UnderlinePageIndicator default attributes 
         */
        @BoolRes
        public static final int default_underline_indicator_fades=0x7f05000d;
        /**
         * Named like a flag but, like the rest of this class, it is an int reference. if
         * (R2.bool.is_multi_app) does not compile, and R2.bool.is_multi_app != 0 is true whatever
         * the resource holds, because 0x7f05000e is never zero.
         */
        @BoolRes
        public static final int is_multi_app=0x7f05000e;
        /**
         * Last bool reference, at 0x7f05000f. "md" comes after "is", so it ends the list.
         */
        @BoolRes
        public static final int md_is_tablet=0x7f05000f;
    }

    /**
     * Holds 19 theme-attribute references, 0x7f040001 to 0x7f040013. An attribute reference names
     * a slot that a theme fills in, so its value is found with Theme.resolveAttribute or
     * obtainStyledAttributes against the current theme, and the same entry can yield different
     * resources under different themes.
     */
    public static final class attr {
        /**
         * First because its name starts with an uppercase letter, which sorts below every
         * lowercase-first name in the class.
         */
        @AttrRes
        public static final int MediaRouteControllerWindowBackground=0x7f040001;
        @AttrRes
        public static final int actionBarDivider=0x7f040002;
        @AttrRes
        public static final int actionBarItemBackground=0x7f040003;
        @AttrRes
        public static final int actionBarPopupTheme=0x7f040004;
        /**
         * Shows the ordering rule inside one prefix: actionBarSize, actionBarSplitStyle and
         * actionBarStyle follow 'i' < 'p' < 't', and then actionBarTabBarStyle comes next because
         * 'S' (83) sorts below 'T' (84).
         */
        @AttrRes
        public static final int actionBarSize=0x7f040005;
        @AttrRes
        public static final int actionBarSplitStyle=0x7f040006;
        @AttrRes
        public static final int actionBarStyle=0x7f040007;
        @AttrRes
        public static final int actionBarTabBarStyle=0x7f040008;
        @AttrRes
        public static final int actionBarTabStyle=0x7f040009;
        @AttrRes
        public static final int actionBarTabTextStyle=0x7f04000a;
        @AttrRes
        public static final int actionBarTheme=0x7f04000b;
        @AttrRes
        public static final int actionBarWidgetTheme=0x7f04000c;
        @AttrRes
        public static final int actionButtonStyle=0x7f04000d;
        @AttrRes
        public static final int actionDropDownStyle=0x7f04000e;
        @AttrRes
        public static final int actionLayout=0x7f04000f;
        @AttrRes
        public static final int actionMenuTextAppearance=0x7f040010;
        @AttrRes
        public static final int actionMenuTextColor=0x7f040011;
        @AttrRes
        public static final int actionModeBackground=0x7f040012;
        /**
         * Last attribute reference, at 0x7f040013. With the first at 0x7f040001, that gives 19
         * entries, the lowest range in the file.
         */
        @AttrRes
        public static final int actionModeCloseButtonStyle=0x7f040013;
    }
}
