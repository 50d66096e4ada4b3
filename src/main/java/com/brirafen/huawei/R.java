package com.brirafen.huawei;

public final class R {
    private R() {}
    public static final class drawable {
        private drawable() {}
        public static int xj_rounded_top_layout = 0x7f0503d6;
        public static int xj_white_ffffff_radius20 = 0x7f05000f;
    }
    public static final class id {
        private id() {}
        public static int tv_xj_subscription_agreement_agree = 0x7f0604a4;
        public static int tv_xj_subscription_agreement_refuse = 0x7f0604a5;
        public static int wb_xj_subscription_agreement = 0x7f0604d9;
    }
    public static final class layout {
        private layout() {}
        public static int xj_huawei_subscription_agreement_layout = 0x7f070169;
    }
    public static final class style {
        private style() {}
        public static int hms_transparent_activity = 0x7f0a046e;
    }
}
