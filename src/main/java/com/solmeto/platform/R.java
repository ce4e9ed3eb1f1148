package com.solmeto.platform;

public final class R {
  private R() {}
  public static final class color {
    private color() {}

    public static int colorPrimary = 0x7f060060;
    public static int colorPrimaryDark = 0x7f060062;
    public static int iconBackground = 0x7f0600b0;
    public static int notification_icon_color = 0x7f060345;
    public static int splashscreen_background = 0x7f0603b8;
  }

  public static final class drawable {
    private drawable() {}

    public static int __node_modules_exporouter_assets_arrow_down = 0x7f08004f;
    public static int __node_modules_exporouter_assets_error = 0x7f080050;
    public static int __node_modules_exporouter_assets_file = 0x7f080051;
    public static int __node_modules_exporouter_assets_forward = 0x7f080052;
    public static int __node_modules_exporouter_assets_pkg = 0x7f080053;
    public static int __node_modules_exporouter_assets_sitemap = 0x7f080054;
    public static int __node_modules_exporouter_assets_unmatched = 0x7f080055;
    public static int __node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f080056;
    public static int __node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f080057;
    public static int __node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f080058;
    public static int __node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f080059;
    public static int __node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f08005a;
    public static int assets_onboarding_slide1ecosystem = 0x7f0800ab;
    public static int assets_onboarding_slide2store = 0x7f0800ac;
    public static int assets_onboarding_slide3shortcut = 0x7f0800ad;
    public static int ic_launcher_background = 0x7f080122;
    public static int notification_icon = 0x7f08018b;
    public static int rn_edit_text_material = 0x7f0802a3;
    public static int splashscreen_logo = 0x7f0802af;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0b0052;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f100000;
    public static int ic_launcher_foreground = 0x7f100001;
    public static int ic_launcher_round = 0x7f100002;
  }

  public static final class raw {
    private raw() {}

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 0x7f120000;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 0x7f120001;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 0x7f120002;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 0x7f120003;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 0x7f120004;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 0x7f120005;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 0x7f120006;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 0x7f120007;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 0x7f120008;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 0x7f120009;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 0x7f12000a;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 0x7f12000b;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 0x7f12000c;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 0x7f12000d;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 0x7f12000e;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 0x7f12000f;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 0x7f120010;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 0x7f120011;
    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 0x7f120012;
    public static int keep = 0x7f120014;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f130025;
    public static int expo_splash_screen_resize_mode = 0x7f130116;
    public static int expo_splash_screen_status_bar_translucent = 0x7f130117;
    public static int react_native_dev_server_ip = 0x7f1303b4;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f14000d;
    public static int Theme_App_SplashScreen = 0x7f140289;
  }
}
