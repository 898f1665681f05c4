package com.hello.stella.resources;

public final class R {

  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int adaptive_icon = 2131099737;

    public static final int default_icon_front = 2131099845;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int default_icon = 2131427330;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131492947;

    public static final int default_web_client_id = 2131492997;

    public static final int firebase_database_url = 2131493000;

    public static final int game_view_content_description = 2131493005;

    public static final int gcm_defaultSenderId = 2131493006;

    public static final int google_api_key = 2131493007;

    public static final int google_app_id = 2131493008;

    public static final int google_crash_reporting_api_key = 2131493009;

    public static final int google_storage_bucket = 2131493010;

    public static final int project_id = 2131493218;
  }

  public static final class style {
    private style() {}

    public static final int BaseUnityTheme = 2131558562;

    public static final int UnityThemeSelector = 2131558687;

    public static final int UnityThemeSelector_Translucent = 2131558688;
  }

  public static final class xml {
    private xml() {}

    public static final int network_security_config = 2131689472;
  }
}
