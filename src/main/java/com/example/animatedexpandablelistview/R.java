package com.example.animatedexpandablelistview;

public final class R {

    public static final class styleable {
        public static final int[] FontFamily = {2130903223, 2130903224, 2130903225, 2130903226, 2130903227, 2130903228};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {2130903220, 2130903229, 2130903230};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099722;
        public static final int activity_vertical_margin = 2131099723;
        public static final int compat_button_inset_horizontal_material = 2131099728;
        public static final int compat_button_inset_vertical_material = 2131099729;
        public static final int compat_button_padding_horizontal_material = 2131099730;
        public static final int compat_button_padding_vertical_material = 2131099731;
        public static final int compat_control_corner_material = 2131099732;
        public static final int notification_action_icon_size = 2131099834;
        public static final int notification_action_text_size = 2131099835;
        public static final int notification_big_circle_margin = 2131099836;
        public static final int notification_content_margin_start = 2131099837;
        public static final int notification_large_icon_height = 2131099838;
        public static final int notification_large_icon_width = 2131099839;
        public static final int notification_main_column_padding_top = 2131099840;
        public static final int notification_media_narrow_margin = 2131099841;
        public static final int notification_right_icon_size = 2131099842;
        public static final int notification_right_side_padding_top = 2131099843;
        public static final int notification_small_icon_background_padding = 2131099844;
        public static final int notification_small_icon_size_as_large = 2131099845;
        public static final int notification_subtext_size = 2131099846;
        public static final int notification_top_pad = 2131099847;
        public static final int notification_top_pad_large_text = 2131099848;
    }

    public static final class drawable {
        public static final int ic_launcher = 2131165448;
        public static final int notification_action_background = 2131165660;
        public static final int notification_bg = 2131165661;
        public static final int notification_bg_low = 2131165662;
        public static final int notification_bg_low_normal = 2131165663;
        public static final int notification_bg_low_pressed = 2131165664;
        public static final int notification_bg_normal = 2131165665;
        public static final int notification_bg_normal_pressed = 2131165666;
        public static final int notification_icon_background = 2131165668;
        public static final int notification_template_icon_bg = 2131165669;
        public static final int notification_template_icon_low_bg = 2131165670;
        public static final int notification_tile_bg = 2131165671;
        public static final int notify_panel_notification_icon_bg = 2131165672;
    }

    public static final class id {
        public static final int action0 = 2131230792;
        public static final int action_container = 2131230809;
        public static final int action_divider = 2131230813;
        public static final int action_image = 2131230825;
        public static final int action_text = 2131230858;
        public static final int actions = 2131230864;
        public static final int async = 2131230880;
        public static final int blocking = 2131230915;
        public static final int cancel_action = 2131230935;
        public static final int chronometer = 2131230961;
        public static final int end_padder = 2131231077;
        public static final int forever = 2131231157;
        public static final int icon = 2131231221;
        public static final int icon_group = 2131231222;
        public static final int info = 2131231231;
        public static final int italic = 2131231244;
        public static final int line1 = 2131231259;
        public static final int line3 = 2131231260;
        public static final int media_actions = 2131231333;
        public static final int normal = 2131231378;
        public static final int notification_background = 2131231388;
        public static final int notification_main_column = 2131231389;
        public static final int notification_main_column_container = 2131231390;
        public static final int right_icon = 2131231558;
        public static final int right_side = 2131231560;
        public static final int status_bar_latest_event_content = 2131231808;
        public static final int text = 2131231817;
        public static final int text2 = 2131231818;
        public static final int textHint = 2131231819;
        public static final int textTitle = 2131231822;
        public static final int time = 2131231841;
        public static final int title = 2131231858;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296277;
    }

    public static final class layout {
        public static final int activity_main = 2131361831;
        public static final int group_item = 2131361928;
        public static final int list_item = 2131361935;
        public static final int notification_action = 2131361972;
        public static final int notification_action_tombstone = 2131361973;
        public static final int notification_media_action = 2131361974;
        public static final int notification_media_cancel_action = 2131361975;
        public static final int notification_template_big_media = 2131361976;
        public static final int notification_template_big_media_custom = 2131361977;
        public static final int notification_template_big_media_narrow = 2131361978;
        public static final int notification_template_big_media_narrow_custom = 2131361979;
        public static final int notification_template_custom_big = 2131361980;
        public static final int notification_template_icon_group = 2131361981;
        public static final int notification_template_lines_media = 2131361982;
        public static final int notification_template_media = 2131361983;
        public static final int notification_template_media_custom = 2131361984;
        public static final int notification_template_part_chronometer = 2131361985;
        public static final int notification_template_part_time = 2131361986;
    }

    public static final class string {
        public static final int action_settings = 2131558443;
        public static final int app_name = 2131558449;
        public static final int hello_world = 2131558602;
        public static final int status_bar_notification_info_overflow = 2131558780;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131623944;
        public static final int AppTheme = 2131623945;
        public static final int TextAppearance_Compat_Notification = 2131624213;
        public static final int TextAppearance_Compat_Notification_Info = 2131624214;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624215;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624216;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624217;
        public static final int TextAppearance_Compat_Notification_Media = 2131624218;
        public static final int TextAppearance_Compat_Notification_Time = 2131624219;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624220;
        public static final int TextAppearance_Compat_Notification_Title = 2131624221;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624222;
        public static final int Widget_Compat_NotificationActionContainer = 2131624345;
        public static final int Widget_Compat_NotificationActionText = 2131624346;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034305;
        public static final int notification_icon_bg_color = 2131034306;
        public static final int notification_material_background_media_default_color = 2131034307;
        public static final int primary_text_default_material_dark = 2131034313;
        public static final int ripple_material_light = 2131034321;
        public static final int secondary_text_default_material_dark = 2131034326;
        public static final int secondary_text_default_material_light = 2131034327;
    }

    public static final class attr {
        public static final int font = 2130903220;
        public static final int fontProviderAuthority = 2130903223;
        public static final int fontProviderCerts = 2130903224;
        public static final int fontProviderFetchStrategy = 2130903225;
        public static final int fontProviderFetchTimeout = 2130903226;
        public static final int fontProviderPackage = 2130903227;
        public static final int fontProviderQuery = 2130903228;
        public static final int fontStyle = 2130903229;
        public static final int fontWeight = 2130903230;
    }
}
