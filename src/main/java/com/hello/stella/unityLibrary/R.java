package com.hello.stella.unityLibrary;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int adaptive_icon = 0x7f060059;
        public static final int default_icon_front = 0x7f0600c5;
        private drawable() {}

    }

    public static final class mipmap {
        public static final int default_icon = 0x7f0b0002;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0c0053;
        public static final int default_web_client_id = 0x7f0c0085;
        public static final int firebase_database_url = 0x7f0c0088;
        public static final int game_view_content_description = 0x7f0c008d;
        public static final int gcm_defaultSenderId = 0x7f0c008e;
        public static final int google_api_key = 0x7f0c008f;
        public static final int google_app_id = 0x7f0c0090;
        public static final int google_crash_reporting_api_key = 0x7f0c0091;
        public static final int google_storage_bucket = 0x7f0c0092;
        public static final int project_id = 0x7f0c0162;

        private string() {}
    }

    public static final class style {
        public static final int BaseUnityTheme = 0x7f0d00a2;
        public static final int UnityThemeSelector = 0x7f0d011f;
        public static final int UnityThemeSelector_Translucent = 0x7f0d0120;

        private style() {}
    }

    public static final class xml {
        public static final int network_security_config = 0x7f0f0000;

        private xml() {}
    }


}
