package androidx.fragment;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int fragment_fast_out_extra_slow_in = 2130772008;
  }

  public static final class animator {
    private animator() {}

    public static int fragment_close_enter = 2131755027;

    public static int fragment_close_exit = 2131755028;

    public static int fragment_fade_enter = 2131755029;

    public static int fragment_fade_exit = 2131755030;

    public static int fragment_open_enter = 2131755031;

    public static int fragment_open_exit = 2131755032;
  }

  public static final class attr {
    private attr() {}

    public static int alpha = 2130837552;

    public static int font = 2130837641;

    public static int fontProviderAuthority = 2130837643;

    public static int fontProviderCerts = 2130837644;

    public static int fontProviderFetchStrategy = 2130837645;

    public static int fontProviderFetchTimeout = 2130837646;

    public static int fontProviderPackage = 2130837647;

    public static int fontProviderQuery = 2130837648;

    public static int fontStyle = 2130837649;

    public static int fontVariationSettings = 2130837650;

    public static int fontWeight = 2130837651;

    public static int ttcIndex = 2130837788;
  }

  public static final class color {
    private color() {}

    public static int notification_action_color_filter = 2130903254;

    public static int notification_icon_bg_color = 2130903255;

    public static int ripple_material_light = 2130903265;

    public static int secondary_text_default_material_light = 2130903267;
  }

  public static final class dimen {
    private dimen() {}

    public static int compat_button_inset_horizontal_material = 2130968843;

    public static int compat_button_inset_vertical_material = 2130968844;

    public static int compat_button_padding_horizontal_material = 2130968845;

    public static int compat_button_padding_vertical_material = 2130968846;

    public static int compat_control_corner_material = 2130968847;

    public static int compat_notification_large_icon_max_height = 2130968848;

    public static int compat_notification_large_icon_max_width = 2130968849;

    public static int notification_action_icon_size = 2130968865;

    public static int notification_action_text_size = 2130968866;

    public static int notification_big_circle_margin = 2130968867;

    public static int notification_content_margin_start = 2130968868;

    public static int notification_large_icon_height = 2130968869;

    public static int notification_large_icon_width = 2130968870;

    public static int notification_main_column_padding_top = 2130968871;

    public static int notification_media_narrow_margin = 2130968872;

    public static int notification_right_icon_size = 2130968873;

    public static int notification_right_side_padding_top = 2130968874;

    public static int notification_small_icon_background_padding = 2130968875;

    public static int notification_small_icon_size_as_large = 2130968876;

    public static int notification_subtext_size = 2130968877;

    public static int notification_top_pad = 2130968878;

    public static int notification_top_pad_large_text = 2130968879;
  }

  public static final class drawable {
    private drawable() {}

    public static int notification_action_background = 2131034220;

    public static int notification_bg = 2131034221;

    public static int notification_bg_low = 2131034222;

    public static int notification_bg_low_normal = 2131034277;

    public static int notification_bg_low_pressed = 2131034278;

    public static int notification_bg_normal = 2131034279;

    public static int notification_bg_normal_pressed = 2131034280;

    public static int notification_icon_background = 2131034223;

    public static int notification_template_icon_bg = 2131034224;

    public static int notification_template_icon_low_bg = 2131034225;

    public static int notification_tile_bg = 2131034226;

    public static int notify_panel_notification_icon_bg = 2131034281;
  }

  public static final class id {
    private id() {}

    public static int accessibility_action_clickable_span = 2131099801;

    public static int accessibility_custom_action_0 = 2131099802;

    public static int accessibility_custom_action_1 = 2131099803;

    public static int accessibility_custom_action_10 = 2131099804;

    public static int accessibility_custom_action_11 = 2131099805;

    public static int accessibility_custom_action_12 = 2131099806;

    public static int accessibility_custom_action_13 = 2131099807;

    public static int accessibility_custom_action_14 = 2131099808;

    public static int accessibility_custom_action_15 = 2131099809;

    public static int accessibility_custom_action_16 = 2131099810;

    public static int accessibility_custom_action_17 = 2131099811;

    public static int accessibility_custom_action_18 = 2131099812;

    public static int accessibility_custom_action_19 = 2131099813;

    public static int accessibility_custom_action_2 = 2131099814;

    public static int accessibility_custom_action_20 = 2131099815;

    public static int accessibility_custom_action_21 = 2131099816;

    public static int accessibility_custom_action_22 = 2131099817;

    public static int accessibility_custom_action_23 = 2131099818;

    public static int accessibility_custom_action_24 = 2131099819;

    public static int accessibility_custom_action_25 = 2131099820;

    public static int accessibility_custom_action_26 = 2131099821;

    public static int accessibility_custom_action_27 = 2131099822;

    public static int accessibility_custom_action_28 = 2131099823;

    public static int accessibility_custom_action_29 = 2131099824;

    public static int accessibility_custom_action_3 = 2131099825;

    public static int accessibility_custom_action_30 = 2131099826;

    public static int accessibility_custom_action_31 = 2131099827;

    public static int accessibility_custom_action_4 = 2131099828;

    public static int accessibility_custom_action_5 = 2131099829;

    public static int accessibility_custom_action_6 = 2131099830;

    public static int accessibility_custom_action_7 = 2131099831;

    public static int accessibility_custom_action_8 = 2131099832;

    public static int accessibility_custom_action_9 = 2131099833;

    public static int action_container = 2131099841;

    public static int action_divider = 2131099843;

    public static int action_image = 2131099844;

    public static int action_text = 2131099850;

    public static int actions = 2131099851;

    public static int async = 2131099856;

    public static int blocking = 2131099858;

    public static int chronometer = 2131099864;

    public static int dialog_button = 2131099872;

    public static int forever = 2131099878;

    public static int fragment_container_view_tag = 2131100285;

    public static int icon = 2131099883;

    public static int icon_group = 2131099884;

    public static int info = 2131099887;

    public static int italic = 2131099888;

    public static int line1 = 2131099890;

    public static int line3 = 2131099891;

    public static int normal = 2131099899;

    public static int notification_background = 2131099900;

    public static int notification_main_column = 2131099901;

    public static int notification_main_column_container = 2131099902;

    public static int right_icon = 2131099909;

    public static int right_side = 2131099910;

    public static int special_effects_controller_view_tag = 2131100750;

    public static int tag_accessibility_actions = 2131099938;

    public static int tag_accessibility_clickable_spans = 2131099939;

    public static int tag_accessibility_heading = 2131099940;

    public static int tag_accessibility_pane_title = 2131099941;

    public static int tag_screen_reader_focusable = 2131099942;

    public static int tag_transition_group = 2131099943;

    public static int tag_unhandled_key_event_manager = 2131099944;

    public static int tag_unhandled_key_listeners = 2131099945;

    public static int text = 2131099946;

    public static int text2 = 2131099947;

    public static int time = 2131099950;

    public static int title = 2131099951;

    public static int view_tree_lifecycle_owner = 2131100855;

    public static int view_tree_saved_state_registry_owner = 2131100856;

    public static int view_tree_view_model_store_owner = 2131100857;

    public static int visible_removing_fragment_view_tag = 2131100859;
  }

  public static final class integer {
    private integer() {}

    public static int status_bar_notification_info_maxnum = 2131558405;
  }

  public static final class layout {
    private layout() {}

    public static int custom_dialog = 2131165254;

    public static int notification_action = 2131165255;

    public static int notification_action_tombstone = 2131165256;

    public static int notification_template_custom_big = 2131165257;

    public static int notification_template_icon_group = 2131165258;

    public static int notification_template_part_chronometer = 2131165259;

    public static int notification_template_part_time = 2131165260;
  }

  public static final class string {
    private string() {}

    public static int status_bar_notification_info_overflow = 2131296500;
  }

  public static final class style {
    private style() {}

    public static int TextAppearance_Compat_Notification = 2131362057;

    public static int TextAppearance_Compat_Notification_Info = 2131362058;

    public static int TextAppearance_Compat_Notification_Line2 = 2131362059;

    public static int TextAppearance_Compat_Notification_Time = 2131362060;

    public static int TextAppearance_Compat_Notification_Title = 2131362061;

    public static int Widget_Compat_NotificationActionContainer = 2131362169;

    public static int Widget_Compat_NotificationActionText = 2131362170;
  }

  public static final class styleable {
    private styleable() {}

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color = 0;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int[] ColorStateListItem = { 16843173, 16843551, 16844359, 2130837552, 2130838427 };

    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130837641, 2130837649, 2130837650, 2130837651, 2130837788 };

    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFetchStrategy = 2;

    public static int FontFamily_fontProviderFetchTimeout = 3;

    public static int FontFamily_fontProviderPackage = 4;

    public static int FontFamily_fontProviderQuery = 5;

    public static int FontFamily_fontProviderSystemFontFamily = 6;

    public static int[] FontFamily = { 2130837643, 2130837644, 2130837645, 2130837646, 2130837647, 2130837648, 2130838060 };

    public static int[] Fragment = { 16842755, 16842960, 16842961 };

    public static int FragmentContainerView_android_name = 0;

    public static int FragmentContainerView_android_tag = 1;

    public static int[] FragmentContainerView = { 16842755, 16842961 };

    public static int Fragment_android_id = 1;

    public static int Fragment_android_name = 0;

    public static int Fragment_android_tag = 2;

    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;

    public static int[] GradientColorItem = { 16843173, 16844052 };

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor = 0;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    public static int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
  }
}
