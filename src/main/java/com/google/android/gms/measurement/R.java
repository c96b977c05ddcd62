package com.google.android.gms.measurement;

public final class R {
  public static final class attr {
    public static final int adSize = 2130772021;
    public static final int adSizes = 2130772022;
    public static final int adUnitId = 2130772023;
    public static final int buttonSize = 2130772150;
    public static final int circleCrop = 2130772106;
    public static final int colorScheme = 2130772151;
    public static final int imageAspectRatio = 2130772105;
    public static final int imageAspectRatioAdjust = 2130772104;
    public static final int scopeUris = 2130772152;
  }
  public static final class color {
    public static final int common_action_bar_splitter = 2131755041;
    public static final int common_google_signin_btn_text_dark = 2131755158;
    public static final int common_google_signin_btn_text_dark_default = 2131755042;
    public static final int common_google_signin_btn_text_dark_disabled = 2131755043;
    public static final int common_google_signin_btn_text_dark_focused = 2131755044;
    public static final int common_google_signin_btn_text_dark_pressed = 2131755045;
    public static final int common_google_signin_btn_text_light = 2131755159;
    public static final int common_google_signin_btn_text_light_default = 2131755046;
    public static final int common_google_signin_btn_text_light_disabled = 2131755047;
    public static final int common_google_signin_btn_text_light_focused = 2131755048;
    public static final int common_google_signin_btn_text_light_pressed = 2131755049;
    public static final int common_plus_signin_btn_text_dark = 2131755160;
    public static final int common_plus_signin_btn_text_dark_default = 2131755050;
    public static final int common_plus_signin_btn_text_dark_disabled = 2131755051;
    public static final int common_plus_signin_btn_text_dark_focused = 2131755052;
    public static final int common_plus_signin_btn_text_dark_pressed = 2131755053;
    public static final int common_plus_signin_btn_text_light = 2131755161;
    public static final int common_plus_signin_btn_text_light_default = 2131755054;
    public static final int common_plus_signin_btn_text_light_disabled = 2131755055;
    public static final int common_plus_signin_btn_text_light_focused = 2131755056;
    public static final int common_plus_signin_btn_text_light_pressed = 2131755057;
  }
  public static final class dimen {
  }
  public static final class drawable {
    public static final int cast_ic_notification_0 = 2130837601;
    public static final int cast_ic_notification_1 = 2130837602;
    public static final int cast_ic_notification_2 = 2130837603;
    public static final int cast_ic_notification_connecting = 2130837604;
    public static final int cast_ic_notification_on = 2130837605;
    public static final int common_full_open_on_phone = 2130837611;
    public static final int common_google_signin_btn_icon_dark = 2130837612;
    public static final int common_google_signin_btn_icon_dark_disabled = 2130837613;
    public static final int common_google_signin_btn_icon_dark_focused = 2130837614;
    public static final int common_google_signin_btn_icon_dark_normal = 2130837615;
    public static final int common_google_signin_btn_icon_dark_pressed = 2130837616;
    public static final int common_google_signin_btn_icon_light = 2130837617;
    public static final int common_google_signin_btn_icon_light_disabled = 2130837618;
    public static final int common_google_signin_btn_icon_light_focused = 2130837619;
    public static final int common_google_signin_btn_icon_light_normal = 2130837620;
    public static final int common_google_signin_btn_icon_light_pressed = 2130837621;
    public static final int common_google_signin_btn_text_dark = 2130837622;
    public static final int common_google_signin_btn_text_dark_disabled = 2130837623;
    public static final int common_google_signin_btn_text_dark_focused = 2130837624;
    public static final int common_google_signin_btn_text_dark_normal = 2130837625;
    public static final int common_google_signin_btn_text_dark_pressed = 2130837626;
    public static final int common_google_signin_btn_text_light = 2130837627;
    public static final int common_google_signin_btn_text_light_disabled = 2130837628;
    public static final int common_google_signin_btn_text_light_focused = 2130837629;
    public static final int common_google_signin_btn_text_light_normal = 2130837630;
    public static final int common_google_signin_btn_text_light_pressed = 2130837631;
    public static final int common_ic_googleplayservices = 2130837632;
    public static final int common_plus_signin_btn_icon_dark = 2130837633;
    public static final int common_plus_signin_btn_icon_dark_disabled = 2130837634;
    public static final int common_plus_signin_btn_icon_dark_focused = 2130837635;
    public static final int common_plus_signin_btn_icon_dark_normal = 2130837636;
    public static final int common_plus_signin_btn_icon_dark_pressed = 2130837637;
    public static final int common_plus_signin_btn_icon_light = 2130837638;
    public static final int common_plus_signin_btn_icon_light_disabled = 2130837639;
    public static final int common_plus_signin_btn_icon_light_focused = 2130837640;
    public static final int common_plus_signin_btn_icon_light_normal = 2130837641;
    public static final int common_plus_signin_btn_icon_light_pressed = 2130837642;
    public static final int common_plus_signin_btn_text_dark = 2130837643;
    public static final int common_plus_signin_btn_text_dark_disabled = 2130837644;
    public static final int common_plus_signin_btn_text_dark_focused = 2130837645;
    public static final int common_plus_signin_btn_text_dark_normal = 2130837646;
    public static final int common_plus_signin_btn_text_dark_pressed = 2130837647;
    public static final int common_plus_signin_btn_text_light = 2130837648;
    public static final int common_plus_signin_btn_text_light_disabled = 2130837649;
    public static final int common_plus_signin_btn_text_light_focused = 2130837650;
    public static final int common_plus_signin_btn_text_light_normal = 2130837651;
    public static final int common_plus_signin_btn_text_light_pressed = 2130837652;
  }
  public static final class id {
    public static final int adjust_height = 2131820614;
    public static final int adjust_width = 2131820615;
    public static final int auto = 2131820624;
    public static final int cast_notification_id = 2131820549;
    public static final int dark = 2131820625;
    public static final int icon_only = 2131820621;
    public static final int light = 2131820626;
    public static final int none = 2131820579;
    public static final int normal = 2131820575;
    public static final int standard = 2131820622;
    public static final int wide = 2131820623;
    public static final int wrap_content = 2131820629;
  }
  public static final class integer {
    public static final int google_play_services_version = 2131623945;
  }
  public static final class layout {
  }
  public static final class raw {
    public static final int gtm_analytics = 2131296257;
  }
  public static final class string {
    public static final int accept = 2131361924;
    public static final int auth_google_play_services_client_facebook_display_name = 2131361954;
    public static final int auth_google_play_services_client_google_display_name = 2131361955;
    public static final int cast_notification_connected_message = 2131361956;
    public static final int cast_notification_connecting_message = 2131361957;
    public static final int cast_notification_disconnect = 2131361958;
    public static final int common_google_play_services_api_unavailable_text = 2131361811;
    public static final int common_google_play_services_enable_button = 2131361812;
    public static final int common_google_play_services_enable_text = 2131361813;
    public static final int common_google_play_services_enable_title = 2131361814;
    public static final int common_google_play_services_install_button = 2131361815;
    public static final int common_google_play_services_install_text_phone = 2131361816;
    public static final int common_google_play_services_install_text_tablet = 2131361817;
    public static final int common_google_play_services_install_title = 2131361818;
    public static final int common_google_play_services_invalid_account_text = 2131361819;
    public static final int common_google_play_services_invalid_account_title = 2131361820;
    public static final int common_google_play_services_network_error_text = 2131361821;
    public static final int common_google_play_services_network_error_title = 2131361822;
    public static final int common_google_play_services_notification_ticker = 2131361823;
    public static final int common_google_play_services_restricted_profile_text = 2131361824;
    public static final int common_google_play_services_restricted_profile_title = 2131361825;
    public static final int common_google_play_services_sign_in_failed_text = 2131361826;
    public static final int common_google_play_services_sign_in_failed_title = 2131361827;
    public static final int common_google_play_services_unknown_issue = 2131361828;
    public static final int common_google_play_services_unsupported_text = 2131361829;
    public static final int common_google_play_services_unsupported_title = 2131361830;
    public static final int common_google_play_services_update_button = 2131361831;
    public static final int common_google_play_services_update_text = 2131361832;
    public static final int common_google_play_services_update_title = 2131361833;
    public static final int common_google_play_services_updating_text = 2131361834;
    public static final int common_google_play_services_updating_title = 2131361835;
    public static final int common_google_play_services_wear_update_text = 2131361836;
    public static final int common_open_on_phone = 2131361837;
    public static final int common_signin_button_text = 2131361838;
    public static final int common_signin_button_text_long = 2131361839;
    public static final int create_calendar_message = 2131361961;
    public static final int create_calendar_title = 2131361962;
    public static final int decline = 2131361963;
    public static final int store_picture_message = 2131361996;
    public static final int store_picture_title = 2131361997;
  }
  public static final class style {
    public static final int Theme_IAPTheme = 2131558662;
  }
  public static final class styleable {
    public static final int[] AdsAttrs = { 2130772021, 2130772022, 2130772023 };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView = { 2130772104, 2130772105, 2130772106 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int[] SignInButton = { 2130772150, 2130772151, 2130772152 };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }
}
