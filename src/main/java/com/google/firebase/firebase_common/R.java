package com.google.firebase.firebase_common;

public final class R {
   private R() {}
   
   public static final class attr {
      private attr() {}
      
      public static final int font = 2130903278;
      public static final int fontProviderAuthority = 2130903280;
      public static final int fontProviderCerts = 2130903281;
      public static final int fontProviderFetchStrategy = 2130903282;
      public static final int fontProviderFetchTimeout = 2130903283;
      public static final int fontProviderPackage = 2130903284;
      public static final int fontProviderQuery = 2130903285;
      public static final int fontStyle = 2130903286;
      public static final int fontWeight = 2130903288;
   }
   
   public static final class bool {
      public static final int abc_action_bar_embed_tabs = 2130968576;
      
      private bool() {}
   }
   
   public static final class color {
      public static final int notification_action_color_filter = 2131034260;
      public static final int notification_icon_bg_color = 2131034261;
      public static final int notification_material_background_media_default_color = 2131034262;
      public static final int primary_text_default_material_dark = 2131034275;
      public static final int ripple_material_light = 2131034284;
      public static final int secondary_text_default_material_dark = 2131034285;
      public static final int secondary_text_default_material_light = 2131034286;
      
      private color() {}
   }
   
   public static final class dimen {
      public static final int compat_button_inset_horizontal_material = 2131099738;
      public static final int compat_button_inset_vertical_material = 2131099739;
      public static final int compat_button_padding_horizontal_material = 2131099740;
      public static final int compat_button_padding_vertical_material = 2131099741;
      public static final int compat_control_corner_material = 2131099742;
      public static final int notification_action_icon_size = 2131099858;
      public static final int notification_action_text_size = 2131099859;
      public static final int notification_big_circle_margin = 2131099860;
      public static final int notification_content_margin_start = 2131099861;
      public static final int notification_large_icon_height = 2131099862;
      public static final int notification_large_icon_width = 2131099863;
      public static final int notification_main_column_padding_top = 2131099864;
      public static final int notification_media_narrow_margin = 2131099865;
      public static final int notification_right_icon_size = 2131099866;
      public static final int notification_right_side_padding_top = 2131099867;
      public static final int notification_small_icon_background_padding = 2131099868;
      public static final int notification_small_icon_size_as_large = 2131099869;
      public static final int notification_subtext_size = 2131099870;
      public static final int notification_top_pad = 2131099871;
      public static final int notification_top_pad_large_text = 2131099872;
      
      private dimen() {}
   }
   
   public static final class drawable {
      public static final int notification_action_background = 2131165388;
      public static final int notification_bg = 2131165389;
      public static final int notification_bg_low = 2131165390;
      public static final int notification_bg_low_normal = 2131165391;
      public static final int notification_bg_low_pressed = 2131165392;
      public static final int notification_bg_normal = 2131165393;
      public static final int notification_bg_normal_pressed = 2131165394;
      public static final int notification_icon_background = 2131165395;
      public static final int notification_template_icon_bg = 2131165396;
      public static final int notification_template_icon_low_bg = 2131165397;
      public static final int notification_tile_bg = 2131165398;
      public static final int notify_panel_notification_icon_bg = 2131165399;
      
      private drawable() {}
   }
   
   public static final class id {
      public static final int action0 = 2131296275;
      public static final int action_container = 2131296283;
      public static final int action_divider = 2131296285;
      public static final int action_image = 2131296286;
      public static final int action_text = 2131296292;
      public static final int actions = 2131296293;
      public static final int async = 2131296304;
      public static final int blocking = 2131296308;
      public static final int cancel_action = 2131296328;
      public static final int chronometer = 2131296347;
      public static final int end_padder = 2131296374;
      public static final int forever = 2131296439;
      public static final int icon = 2131296451;
      public static final int icon_group = 2131296452;
      public static final int info = 2131296457;
      public static final int italic = 2131296461;
      public static final int line1 = 2131296494;
      public static final int line3 = 2131296495;
      public static final int media_actions = 2131296539;
      public static final int normal = 2131296552;
      public static final int notification_background = 2131296553;
      public static final int notification_main_column = 2131296554;
      public static final int notification_main_column_container = 2131296555;
      public static final int right_icon = 2131296628;
      public static final int right_side = 2131296629;
      public static final int status_bar_latest_event_content = 2131296686;
      public static final int text = 2131296699;
      public static final int text2 = 2131296700;
      public static final int time = 2131296712;
      public static final int title = 2131296713;
      
      private id() {}
   }
   
   public static final class integer {
      public static final int cancel_button_image_alpha = 2131361796;
      public static final int google_play_services_version = 2131361800;
      public static final int status_bar_notification_info_maxnum = 2131361807;
      
      private integer() {}
   }
   
   public static final class layout {
      public static final int notification_action = 2131492972;
      public static final int notification_action_tombstone = 2131492973;
      public static final int notification_media_action = 2131492974;
      public static final int notification_media_cancel_action = 2131492975;
      public static final int notification_template_big_media = 2131492976;
      public static final int notification_template_big_media_custom = 2131492977;
      public static final int notification_template_big_media_narrow = 2131492978;
      public static final int notification_template_big_media_narrow_custom = 2131492979;
      public static final int notification_template_custom_big = 2131492980;
      public static final int notification_template_icon_group = 2131492981;
      public static final int notification_template_lines_media = 2131492982;
      public static final int notification_template_media = 2131492983;
      public static final int notification_template_media_custom = 2131492984;
      public static final int notification_template_part_chronometer = 2131492985;
      public static final int notification_template_part_time = 2131492986;
      
      private layout() {}
   }
   
   public static final class string {
      public static final int common_google_play_services_unknown_issue = 2131624050;
      public static final int status_bar_notification_info_overflow = 2131624235;
      
      private string() {}
   }
   
   public static final class style {
      public static final int TextAppearance_Compat_Notification = 2131689758;
      public static final int TextAppearance_Compat_Notification_Info = 2131689759;
      public static final int TextAppearance_Compat_Notification_Info_Media = 2131689760;
      public static final int TextAppearance_Compat_Notification_Line2 = 2131689761;
      public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689762;
      public static final int TextAppearance_Compat_Notification_Media = 2131689763;
      public static final int TextAppearance_Compat_Notification_Time = 2131689764;
      public static final int TextAppearance_Compat_Notification_Time_Media = 2131689765;
      public static final int TextAppearance_Compat_Notification_Title = 2131689766;
      public static final int TextAppearance_Compat_Notification_Title_Media = 2131689767;
      public static final int Widget_Compat_NotificationActionContainer = 2131689939;
      public static final int Widget_Compat_NotificationActionText = 2131689940;
      
      private style() {}
   }
   
   public static final class styleable {
      public static final int[] FontFamily = new int[]{2130903280, 2130903281, 2130903282, 2130903283, 2130903284, 2130903285};
      public static final int FontFamilyFont_android_font = 0;
      public static final int FontFamilyFont_android_fontStyle = 2;
      public static final int FontFamilyFont_android_fontVariationSettings = 4;
      public static final int FontFamilyFont_android_fontWeight = 1;
      public static final int FontFamilyFont_android_ttcIndex = 3;
      public static final int FontFamilyFont_font = 5;
      public static final int FontFamilyFont_fontStyle = 6;
      public static final int FontFamilyFont_fontVariationSettings = 7;
      public static final int FontFamilyFont_fontWeight = 8;
      public static final int FontFamilyFont_ttcIndex = 9;
      public static final int[] FontFamilyFont;
      public static final int FontFamily_fontProviderAuthority = 0;
      public static final int FontFamily_fontProviderCerts = 1;
      public static final int FontFamily_fontProviderFetchStrategy = 2;
      public static final int FontFamily_fontProviderFetchTimeout = 3;
      public static final int FontFamily_fontProviderPackage = 4;
      public static final int FontFamily_fontProviderQuery = 5;
      
      static {
         FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903278, 2130903286, 2130903287, 2130903288, 2130903619};
      }
      
      private styleable() {}
   }
}
