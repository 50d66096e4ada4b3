package com.huawei.hms.baselegacyapi;

public final class R {
    private R() {
    }

    public static final class color {
        public static int emui_color_gray_1 = 2130903521;

        public static int emui_color_gray_10 = 2130903522;

        public static int emui_color_gray_7 = 2130903528;

        private color() {
        }
    }

    public static final class id {
        public static int enable_service_text = 2131100162;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_endisable_service = 2131165265;

        private layout() {
        }
    }

    public static final class string {
        public static int hms_apk_not_installed_hints = 2131296788;

        public static int hms_bindfaildlg_message = 2131296789;

        public static int hms_bindfaildlg_title = 2131296790;

        public static int hms_confirm = 2131296796;

        public static int hms_is_spoof = 2131296814;

        public static int hms_spoof_hints = 2131296817;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Translucent = 2131362250;

        private style() {
        }
    }
}
