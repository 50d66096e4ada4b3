package com.huawei.game.replay.common.grs;

import android.content.Context;

import com.huawei.game.replay.common.BuildConfig;
import com.huawei.game.replay.common.constants.Constants;
import com.huawei.game.replay.common.utils.StringUtils;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

public class GrsManager {
    public static final GrsManager INSTANCE = new GrsManager();

    /**
     * Static and shared by every caller. It is null until init() gets a non-null context, and
     * again after clear().
     */
    public static GrsClient grsClient = null;

    public static final String CONTACT = "/";

    public static final String CN = "CN";

    /**
     * clear Cache
     */
    public void clear(){
        grsClient = null;
    }

    /**
     * getLandingPageUrl
     * @param defaultUrl defaultUrl
     * @return landing page url
     */
    public String getLandingPageUrl(final String defaultUrl) {
        if (grsClient == null) {
            return defaultUrl;
        }
        // A blocking lookup, run only once init() has created the client.
        String url = grsClient.synGetGrsUrl(BuildConfig.GRS_SERVICE_NAME, Constants.LANDING_PAGE_KEY);
        if (StringUtils.isNotEmpty(url)) {
            String[] split = defaultUrl.split(CONTACT, 4);
            return url + CONTACT + split[split.length - 1];
        }
        return defaultUrl;
    }

    /**
     * get Pgs Url
     * @return pgs gateway url
     */
    public String getPgsUrl() {
        // The system property replay.pgsGateWay, when set, takes the place of BuildConfig.pgsGateWay.
        final String defaultUrl = System.getProperty("replay.pgsGateWay", BuildConfig.pgsGateWay);
        if (GrsManager.grsClient == null) {
            return defaultUrl;
        }
        String backupUrl = GrsManager.grsClient.synGetGrsUrl(BuildConfig.GRS_SERVICE_NAME, Constants.PGS_KEY);
        // A non-empty GRS value replaces the default. Null or empty falls back to it.
        if (StringUtils.isNotEmpty(backupUrl)) {
            return backupUrl;
        }
        return defaultUrl;
    }

    /**
     * GRS Init
     * @param context android context
     */
    public void init(Context context){
        // The first successful init wins, and later contexts are ignored until clear().
        if(grsClient != null){
            return;
        }
        if(context == null){
            return;
        }
        final GrsBaseInfo info = new GrsBaseInfo();
        // Both registration and serving country are fixed to CN.
        info.setRegCountry(CN);
        info.setSerCountry(CN);
        grsClient = new GrsClient(context, info);
    }

    public static GrsManager getInstance(){
        return INSTANCE;
    }

}
