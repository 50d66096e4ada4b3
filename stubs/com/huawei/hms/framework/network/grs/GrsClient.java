// Stand-in for the HMS GRS (global route service) client (not served by any registry). Its route
// table is a setting: the system property "grs.SERVICE.KEY" gives the URL of KEY in SERVICE, so a
// run points the SDK at servers on this machine.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public class GrsClient {
    /**
     * Both arguments are ignored, unlike HMS, which routes by the countries set in the base info.
     */
    public GrsClient(Context context, GrsBaseInfo info) {
    }

    /**
     * @return the URL routed for the service and key, or null when the table has none
     */
    public String synGetGrsUrl(String serviceName, String key) {
        return System.getProperty("grs." + serviceName + "." + key);
    }
}
