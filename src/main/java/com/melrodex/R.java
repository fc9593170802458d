package com.melrodex;

public final class R {

    public static final class attr {

        public static final int fastScrollEnabled = 2130968778;
        public static final int fastScrollHorizontalThumbDrawable = 2130968779;
        public static final int fastScrollHorizontalTrackDrawable = 2130968780;
        public static final int fastScrollVerticalThumbDrawable = 2130968781;
        public static final int fastScrollVerticalTrackDrawable = 2130968782;
        public static final int font = 2130968783;
        public static final int fontProviderAuthority = 2130968785;
        public static final int fontProviderCerts = 2130968786;
        public static final int fontProviderFetchStrategy = 2130968787;
        public static final int fontProviderFetchTimeout = 2130968788;
        public static final int fontProviderPackage = 2130968789;
        public static final int fontProviderQuery = 2130968790;
        public static final int fontStyle = 2130968791;
        public static final int fontWeight = 2130968792;
        public static final int layoutManager = 2130968825;
        public static final int reverseLayout = 2130968949;
        public static final int spanCount = 2130968980;
        public static final int stackFromEnd = 2130968986;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {

        public static final int notification_action_color_filter = 2131099867;
        public static final int notification_icon_bg_color = 2131099868;
        public static final int ripple_material_light = 2131099881;
        public static final int secondary_text_default_material_light = 2131099883;
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165288;
        public static final int compat_button_inset_vertical_material = 2131165289;
        public static final int compat_button_padding_horizontal_material = 2131165290;
        public static final int compat_button_padding_vertical_material = 2131165291;
        public static final int compat_control_corner_material = 2131165292;
        public static final int fastscroll_default_thickness = 2131165342;
        public static final int fastscroll_margin = 2131165343;
        public static final int fastscroll_minimum_range = 2131165344;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165368;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165369;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165370;
        public static final int notification_action_icon_size = 2131165391;
        public static final int notification_action_text_size = 2131165392;
        public static final int notification_big_circle_margin = 2131165393;
        public static final int notification_content_margin_start = 2131165394;
        public static final int notification_large_icon_height = 2131165395;
        public static final int notification_large_icon_width = 2131165396;
        public static final int notification_main_column_padding_top = 2131165397;
        public static final int notification_media_narrow_margin = 2131165398;
        public static final int notification_right_icon_size = 2131165399;
        public static final int notification_right_side_padding_top = 2131165400;
        public static final int notification_small_icon_background_padding = 2131165401;
        public static final int notification_small_icon_size_as_large = 2131165402;
        public static final int notification_subtext_size = 2131165403;
        public static final int notification_top_pad = 2131165404;
        public static final int notification_top_pad_large_text = 2131165405;
    }

    public static final class drawable {

        public static final int notification_action_background = 2131231167;
        public static final int notification_bg = 2131231168;
        public static final int notification_bg_low = 2131231169;
        public static final int notification_bg_low_normal = 2131231170;
        public static final int notification_bg_low_pressed = 2131231171;
        public static final int notification_bg_normal = 2131231172;
        public static final int notification_bg_normal_pressed = 2131231173;
        public static final int notification_icon_background = 2131231175;
        public static final int notification_template_icon_bg = 2131231176;
        public static final int notification_template_icon_low_bg = 2131231177;
        public static final int notification_tile_bg = 2131231178;
        public static final int notify_panel_notification_icon_bg = 2131231179;
    }

    public static final class id {

        public static final int action_container = 2131296273;
        public static final int action_divider = 2131296275;
        public static final int action_image = 2131296276;
        public static final int action_text = 2131296287;
        public static final int actions = 2131296288;
        public static final int async = 2131296307;
        public static final int blocking = 2131296321;
        public static final int chronometer = 2131296425;
        public static final int forever = 2131296602;
        public static final int icon = 2131296638;
        public static final int icon_group = 2131296639;
        public static final int info = 2131296700;
        public static final int italic = 2131296703;
        public static final int item_touch_helper_previous_elevation = 2131296707;
        public static final int line1 = 2131296785;
        public static final int line3 = 2131296786;
        public static final int normal = 2131297008;
        public static final int notification_background = 2131297009;
        public static final int notification_main_column = 2131297012;
        public static final int notification_main_column_container = 2131297013;
        public static final int right_icon = 2131297159;
        public static final int right_side = 2131297160;
        public static final int text = 2131297327;
        public static final int text2 = 2131297329;
        public static final int time = 2131297348;
        public static final int title = 2131297353;
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 2131361801;
    }

    public static final class layout {

        public static final int notification_action = 2131427785;
        public static final int notification_action_tombstone = 2131427786;
        public static final int notification_template_custom_big = 2131427793;
        public static final int notification_template_icon_group = 2131427794;
        public static final int notification_template_part_chronometer = 2131427798;
        public static final int notification_template_part_time = 2131427799;
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 2131689897;
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131755283;
        public static final int TextAppearance_Compat_Notification_Info = 2131755284;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755286;
        public static final int TextAppearance_Compat_Notification_Time = 2131755289;
        public static final int TextAppearance_Compat_Notification_Title = 2131755291;
        public static final int Widget_Compat_NotificationActionContainer = 2131755417;
        public static final int Widget_Compat_NotificationActionText = 2131755418;
    }

    public static final class styleable {

        public static final int[] FontFamily = { 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 2130968783, 2130968791, 2130968792 };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] RecyclerView = {
                16842948, 16842993, 2130968778, 2130968779,
                2130968780, 2130968781, 2130968782, 2130968825,
                2130968949, 2130968980, 2130968986 };
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }
}
