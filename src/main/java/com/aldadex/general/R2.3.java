package com.aldadex.general;

import android.support.annotation.AttrRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;

/**
 * This file holds one section of the R2 resource-ID class. It declares the nested
 * color, bool and attr classes, each with constant resource IDs for its kind of resource.
 */
public final class R2 {
    /**
     * Each ID packs three fields: the top byte 0x7f marks the app's own package, the next byte is
     * the resource type, and the low 16 bits are the entry index within that type. For
     * cardview_shadow_end_color, 0x7f06002e gives type 0x06 and entry 0x002e, which is 46. Every
     * color here has type byte 0x06, and the entries run from 0x002e to 0x0129 without gaps, one
     * per name.
     */
    public static final class color {
        /**  Shadow gradient colors for CardView.
         */
        @ColorRes
        public static final int cardview_shadow_end_color=0x7f06002e;
        /**  Start shadow color 
         */
        @ColorRes
        public static final int cardview_shadow_start_color=0x7f06002f;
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
         * Every field is static final int with a literal value, so javac copies the number into
         * each class that reads it. A changed ID takes effect in those callers only after they are
         * recompiled. Being compile-time constants, the fields can also serve as switch labels and
         * annotation arguments.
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
        /**
         * The _dark and _light names are separate entries with separate IDs. Nothing here chooses
         * between them; the caller has to pick the one that matches its theme.
         */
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
        /**
         * An ID resolves at run time only if the packaged resource table holds an entry with that
         * exact value. Looking up an ID with no entry throws Resources.NotFoundException instead
         * of returning a default.
         */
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
        @ColorRes
        public static final int zxing_viewfinder_mask=0x7f060129;
    }

    /**
     * A bool ID is not itself true or false; the value is read with Resources.getBoolean. Because
     * every ID here is nonzero, testing the ID itself, such as md_is_tablet at 0x7f05000f, would
     * always come out true. Bool entries use type byte 0x05 and run from 0x0001 to 0x000f, 15 in
     * all.
     */
    public static final class bool {
        @BoolRes
        public static final int abc_action_bar_embed_tabs=0x7f050001;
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
        @BoolRes
        public static final int is_multi_app=0x7f05000e;
        /**
         * One ID stands for every configuration variant of a resource. Which value Resources
         * returns depends on the configuration in effect at the time of the call, so a value read
         * once will not follow a later configuration change.
         */
        @BoolRes
        public static final int md_is_tablet=0x7f05000f;
    }

    /**
     * An attr ID names a theme attribute rather than a value. actionBarSize, for example, yields a
     * dimension only after it is resolved against the current theme, and the result can differ
     * between themes while the ID stays 0x7f040005. Attr entries use type byte 0x04 and run from
     * 0x0001 to 0x0013, 19 in all.
     */
    public static final class attr {
        /**
         * Names are ordered by character code, so capitalized names sort before lowercase ones.
         * That is why MediaRouteControllerWindowBackground takes entry 0x0001, ahead of
         * actionBarDivider at 0x0002. Inserting a name by hand would mean moving every later ID in
         * this class up by one to keep that order.
         */
        @AttrRes
        public static final int MediaRouteControllerWindowBackground=0x7f040001;
        @AttrRes
        public static final int actionBarDivider=0x7f040002;
        @AttrRes
        public static final int actionBarItemBackground=0x7f040003;
        @AttrRes
        public static final int actionBarPopupTheme=0x7f040004;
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
        @AttrRes
        public static final int actionModeCloseButtonStyle=0x7f040013;
    }

}
