// Stand-in for HMS ads identifier (not served by any registry): a plain stand-in: the id of a device that limits ad tracking (all zeros).
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // The same fixed id is returned on every device, unlike HMS, which reads the device's own
        // identifier.
        return new Info("00000000-0000-0000-0000-000000000000");
    }

    public static class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
