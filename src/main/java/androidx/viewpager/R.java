package androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    private attr() { }

    public static int alpha = 0x7f03002e;
    public static int font = 0x7f0301fe;
    public static int fontProviderAuthority = 0x7f030200;
    public static int fontProviderCerts = 0x7f030201;
    public static int fontProviderFetchStrategy = 0x7f030203;
    public static int fontProviderFetchTimeout = 0x7f030204;
    public static int fontProviderPackage = 0x7f030205;
    public static int fontProviderQuery = 0x7f030206;
    public static int fontStyle = 0x7f030208;
    public static int fontVariationSettings = 0x7f030209;
    public static int fontWeight = 0x7f03020a;
    public static int ttcIndex = 0x7f0304d1;
  }

  public static final class color {
    private color() { }

    public static int notification_action_color_filter = 0x7f050303;
    public static int notification_icon_bg_color = 0x7f050304;
    public static int ripple_material_light = 0x7f050310;
    public static int secondary_text_default_material_light = 0x7f050312;
  }

  public static final class dimen {
    private dimen() { }

    public static int compat_button_inset_horizontal_material = 0x7f060056;
    public static int compat_button_inset_vertical_material = 0x7f060057;
    public static int compat_button_padding_horizontal_material = 0x7f060058;
    public static int compat_button_padding_vertical_material = 0x7f060059;
    public static int compat_control_corner_material = 0x7f06005a;
    public static int compat_notification_large_icon_max_height = 0x7f06005b;
    public static int compat_notification_large_icon_max_width = 0x7f06005c;
    public static int notification_action_icon_size = 0x7f06030c;
    public static int notification_action_text_size = 0x7f06030d;
    public static int notification_big_circle_margin = 0x7f06030e;
    public static int notification_content_margin_start = 0x7f06030f;
    public static int notification_large_icon_height = 0x7f060310;
    public static int notification_large_icon_width = 0x7f060311;
    public static int notification_main_column_padding_top = 0x7f060312;
    public static int notification_media_narrow_margin = 0x7f060313;
    public static int notification_right_icon_size = 0x7f060314;
    public static int notification_right_side_padding_top = 0x7f060315;
    public static int notification_small_icon_background_padding = 0x7f060316;
    public static int notification_small_icon_size_as_large = 0x7f060317;
    public static int notification_subtext_size = 0x7f060318;
    public static int notification_top_pad = 0x7f060319;
    public static int notification_top_pad_large_text = 0x7f06031a;
  }

  public static final class drawable {
    private drawable() { }

    public static int notification_action_background = 0x7f0700f8;
    public static int notification_bg = 0x7f0700f9;
    public static int notification_bg_low = 0x7f0700fa;
    public static int notification_bg_low_normal = 0x7f0700fb;
    public static int notification_bg_low_pressed = 0x7f0700fc;
    public static int notification_bg_normal = 0x7f0700fd;
    public static int notification_bg_normal_pressed = 0x7f0700fe;
    public static int notification_icon_background = 0x7f0700ff;
    public static int notification_template_icon_bg = 0x7f070101;
    public static int notification_template_icon_low_bg = 0x7f070102;
    public static int notification_tile_bg = 0x7f070103;
    public static int notify_panel_notification_icon_bg = 0x7f070104;
  }

  public static final class id {
    private id() { }

    public static int action_container = 0x7f08003b;
    public static int action_divider = 0x7f08003d;
    public static int action_image = 0x7f08003e;
    public static int action_text = 0x7f080044;
    public static int actions = 0x7f080045;
    public static int async = 0x7f080055;
    public static int blocking = 0x7f080062;
    public static int chronometer = 0x7f08008c;
    public static int forever = 0x7f0800e7;
    public static int icon = 0x7f0800fb;
    public static int icon_group = 0x7f0800fc;
    public static int info = 0x7f080105;
    public static int italic = 0x7f080109;
    public static int line1 = 0x7f080113;
    public static int line3 = 0x7f080114;
    public static int normal = 0x7f080169;
    public static int notification_background = 0x7f08016b;
    public static int notification_main_column = 0x7f08016c;
    public static int notification_main_column_container = 0x7f08016d;
    public static int right_icon = 0x7f08019d;
    public static int right_side = 0x7f08019e;
    public static int tag_transition_group = 0x7f0801ed;
    public static int tag_unhandled_key_event_manager = 0x7f0801ee;
    public static int tag_unhandled_key_listeners = 0x7f0801ef;
    public static int text = 0x7f0801f1;
    public static int text2 = 0x7f0801f2;
    public static int time = 0x7f080201;
    public static int title = 0x7f080202;
  }

  public static final class integer {
    private integer() { }

    public static int status_bar_notification_info_maxnum = 0x7f090044;
  }

  public static final class layout {
    private layout() { }

    public static int notification_action = 0x7f0b0073;
    public static int notification_action_tombstone = 0x7f0b0074;
    public static int notification_template_custom_big = 0x7f0b0075;
    public static int notification_template_icon_group = 0x7f0b0076;
    public static int notification_template_part_chronometer = 0x7f0b0077;
    public static int notification_template_part_time = 0x7f0b0078;
  }

  public static final class string {
    private string() { }

    public static int status_bar_notification_info_overflow = 0x7f1000b8;
  }

  public static final class style {
    private style() { }

    public static int TextAppearance_Compat_Notification = 0x7f1101c3;
    public static int TextAppearance_Compat_Notification_Info = 0x7f1101c4;
    public static int TextAppearance_Compat_Notification_Line2 = 0x7f1101c5;
    public static int TextAppearance_Compat_Notification_Time = 0x7f1101c6;
    public static int TextAppearance_Compat_Notification_Title = 0x7f1101c7;
    public static int Widget_Compat_NotificationActionContainer = 0x7f110330;
    public static int Widget_Compat_NotificationActionText = 0x7f110331;
  }

  public static final class styleable {
    private styleable() { }

    public static int[] ColorStateListItem = { 0x010101a5, 0x0101031f, 0x01010647, 0x7f03002e, 0x7f030275 };
    public static int ColorStateListItem_android_color = 0;
    public static int ColorStateListItem_android_alpha = 1;
    public static int ColorStateListItem_android_lStar = 2;
    public static int ColorStateListItem_alpha = 3;
    public static int ColorStateListItem_lStar = 4;
    public static int[] FontFamily = { 0x7f030200, 0x7f030201, 0x7f030202, 0x7f030203, 0x7f030204, 0x7f030205, 0x7f030206, 0x7f030207 };
    public static int FontFamily_fontProviderAuthority = 0;
    public static int FontFamily_fontProviderCerts = 1;
    public static int FontFamily_fontProviderFallbackQuery = 2;
    public static int FontFamily_fontProviderFetchStrategy = 3;
    public static int FontFamily_fontProviderFetchTimeout = 4;
    public static int FontFamily_fontProviderPackage = 5;
    public static int FontFamily_fontProviderQuery = 6;
    public static int FontFamily_fontProviderSystemFontFamily = 7;
    public static int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0301fe, 0x7f030208, 0x7f030209, 0x7f03020a, 0x7f0304d1 };
    public static int FontFamilyFont_android_font = 0;
    public static int FontFamilyFont_android_fontWeight = 1;
    public static int FontFamilyFont_android_fontStyle = 2;
    public static int FontFamilyFont_android_ttcIndex = 3;
    public static int FontFamilyFont_android_fontVariationSettings = 4;
    public static int FontFamilyFont_font = 5;
    public static int FontFamilyFont_fontStyle = 6;
    public static int FontFamilyFont_fontVariationSettings = 7;
    public static int FontFamilyFont_fontWeight = 8;
    public static int FontFamilyFont_ttcIndex = 9;
    public static int[] GradientColor = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
    public static int GradientColor_android_startColor = 0;
    public static int GradientColor_android_endColor = 1;
    public static int GradientColor_android_type = 2;
    public static int GradientColor_android_centerX = 3;
    public static int GradientColor_android_centerY = 4;
    public static int GradientColor_android_gradientRadius = 5;
    public static int GradientColor_android_tileMode = 6;
    public static int GradientColor_android_centerColor = 7;
    public static int GradientColor_android_startX = 8;
    public static int GradientColor_android_startY = 9;
    public static int GradientColor_android_endX = 10;
    public static int GradientColor_android_endY = 11;
    public static int[] GradientColorItem = { 0x010101a5, 0x01010514 };
    public static int GradientColorItem_android_color = 0;
    public static int GradientColorItem_android_offset = 1;
  }
}
