package com.solvovo.parser;

/**
 * 资源引用类
 */
public final class R {
    
    private R() {
        // 防止实例化
    }
    
    /**
     * 颜色资源
     */
    public static final class color {
        public static int primary = 0x7f040013;
        public static int primary_dark = 0x7f040014;
        public static int primary_light = 0x7f040015;
        public static int accent = 0x7f040000;
        public static int surface = 0x7f040019;
        public static int transparent = 0x7f04001e;
        public static int text_primary = 0x7f04001c;
        public static int text_secondary = 0x7f04001d;
        public static int text_hint = 0x7f04001b;
        public static int success = 0x7f040018;
        public static int warning = 0x7f040021;
        public static int error = 0x7f040007;
        public static int background = 0x7f040003;
        public static int surface_variant = 0x7f04001a;
        public static int black_overlay = 0x7f040004;
        
        private color() {}
    }
    
    /**
     * 字符串资源
     */
    public static final class string {
        public static int app_name = 0x7f0d0004;
        public static int slogan = 0x7f0d00b9;
        public static int slogan_sub = 0x7f0d00ba;
        public static int nav_parse = 0x7f0d00a2;
        public static int nav_history = 0x7f0d00a0;
        public static int nav_download = 0x7f0d009f;
        public static int nav_mine = 0x7f0d00a1;
        public static int btn_parse = 0x7f0d000b;
        public static int btn_clear = 0x7f0d0007;
        public static int btn_paste = 0x7f0d000c;
        public static int btn_retry = 0x7f0d000d;
        public static int btn_save = 0x7f0d000e;
        public static int btn_download = 0x7f0d0009;
        public static int btn_cancel = 0x7f0d0006;
        public static int btn_confirm = 0x7f0d0008;
        public static int btn_back = 0x7f0d0005;
        public static int btn_download_all = 0x7f0d000a;
        public static int input_hint = 0x7f0d0066;
        public static int parsing = 0x7f0d00a7;
        public static int error_network = 0x7f0d0023;
        public static int error_token_invalid = 0x7f0d0028;
        public static int error_quota_exceeded = 0x7f0d0026;
        public static int error_rate_limited = 0x7f0d0027;
        public static int error_parse_failed = 0x7f0d0025;
        public static int error_unsupported = 0x7f0d0029;
        public static int error_no_url = 0x7f0d0024;
        public static int error_max_retry = 0x7f0d0022;
        public static int error_url_format = 0x7f0d002a;
        public static int retrying = 0x7f0d00aa;
        public static int history_title = 0x7f0d0063;
        public static int history_empty = 0x7f0d0062;
        public static int history_delete = 0x7f0d0061;
        public static int history_clear_all = 0x7f0d0060;
        public static int download_title = 0x7f0d0020;
        public static int download_empty = 0x7f0d001d;
        public static int download_pause = 0x7f0d001e;
        public static int download_retry = 0x7f0d001f;
        public static int download_cancel = 0x7f0d001a;
        public static int download_completed = 0x7f0d001b;
        public static int download_downloading = 0x7f0d001c;
        public static int settings_title = 0x7f0d00b8;
        public static int settings_backend = 0x7f0d00ad;
        public static int settings_backend_hint = 0x7f0d00ae;
        public static int settings_refresh_token = 0x7f0d00b5;
        public static int settings_svip = 0x7f0d00b7;
        public static int settings_clear_cache = 0x7f0d00af;
        public static int settings_clear_download = 0x7f0d00b0;
        public static int settings_clear_history = 0x7f0d00b1;
        public static int settings_about = 0x7f0d00ac;
        public static int settings_config = 0x7f0d00b2;
        public static int settings_config_status = 0x7f0d00b3;
        public static int settings_last_update = 0x7f0d00b4;
        public static int about_version = 0x7f0d0002;
        public static int about_description = 0x7f0d0000;
        public static int about_open_source = 0x7f0d0001;
        public static int svip_title = 0x7f0d00c1;
        public static int svip_feature_1 = 0x7f0d00bc;
        public static int svip_feature_2 = 0x7f0d00bd;
        public static int svip_feature_3 = 0x7f0d00be;
        public static int svip_feature_4 = 0x7f0d00bf;
        public static int svip_feature_5 = 0x7f0d00c0;
        public static int settings_storage = 0x7f0d00b6;
    
        
        private string() {}
    }
    
    /**
     * 样式资源
     */
    public static final class style {
        public static int Theme_Solvovo = 0x7f0e002d;
        public static int Theme_Solvovo_Splash = 0x7f0e002e;
        
        private style() {}
    }
    
    /**
     * Drawable 资源
     */
    public static final class drawable {
        public static int ic_launcher_background = 0x7f060056;
        public static int ic_launcher_foreground = 0x7f060057;
        
        private drawable() {}
    }
    
    /**
     * Mipmap 资源
     */
    public static final class mipmap {
        public static int ic_launcher = 0x7f0b0000;
        public static int ic_launcher_round = 0x7f0b0001;
        
        private mipmap() {}
    }
    
    /**
     * XML 资源
     */
    public static final class xml {
        public static int network_security_config = 0x7f100003;
        public static int data_extraction_rules = 0x7f100001;
        public static int backup_rules = 0x7f100000;
        public static int file_paths = 0x7f100002;
        
        private xml() {}
    }
}
