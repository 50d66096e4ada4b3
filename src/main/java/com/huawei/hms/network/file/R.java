package com.huawei.hms.network.file;

public final class R {
    private R() {
    }

    public static final class array {
        public static int huawei_module_network_services = 2130903041;

        private array() {
        }
    }

    public static final class string {
        public static int networkkit_httpdns_domain = 2131296938;

        public static int spec_ip_0 = 2131296957;

        public static int spec_ip_1 = 2131296958;

        public static int spec_ip_2 = 2131296959;

        private string() {
        }
    }
}
