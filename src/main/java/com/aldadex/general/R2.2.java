package com.aldadex.general;

import android.support.annotation.DrawableRes;

/**
 * Resource identifiers used by the application.
 */
public final class R2 {
    /**
     * Every field here is a static final int with a constant initializer, so Java treats each one
     * as a compile-time constant. Its value is copied into every class that reads it, so after a
     * value changes every reader must be recompiled or it keeps the old number. Because they are
     * constants, these fields may also be used in case labels and annotation arguments.
     */
    public static final class drawable {
        @DrawableRes public static final int mic_icon=0x7f0901fe;
        @DrawableRes public static final int modal_rounded_corners=0x7f0901ff;
        /**
         * This is where the count crosses a byte boundary: 0x7f0901fe, then 0x7f0901ff, then
         * 0x7f090200 here. The low part is a 16-bit count, so code must not read only the last
         * byte of these values.
         */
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
        @DrawableRes public static final int splash_1080=0x7f090255;
        @DrawableRes public static final int splash_android=0x7f090256;
        @DrawableRes public static final int splash_ipad=0x7f090257;
        @DrawableRes public static final int splash_iphone=0x7f090258;
        @DrawableRes public static final int splash_iphone5=0x7f090259;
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
         * This last entry ends a run of 123 consecutive values, from 0x7f0901fe to 0x7f090278
         * (0x278 - 0x1fe = 0x7a = 122 steps). A range check must include both endpoints, because a
         * half-open range would leave out this entry.
         */
        @DrawableRes public static final int www_icon=0x7f090278;
    }
}
