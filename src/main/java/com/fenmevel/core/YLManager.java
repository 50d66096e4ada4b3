/*
 * Keeps the SDK's settings in one shared instance. init loads the properties asset into a single
 * table and copies its host value into ServerHosts.HOST. Every getter then goes through get, where
 * a system property wins over the file. The referrer parameters and promotion id are separate
 * slots that other code fills and reads at any time.
 */
package com.fenmevel.core;

import android.content.Context;

import com.pridevio.ServerHosts;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, from the app's assets (yj_sdk.properties); a run overrides a key KEY with
 * the system property yj.KEY. Also holds what the channel's install attribution found.
 */
public class YLManager {
    public static final String SETTINGS_FILE = "yj_sdk.properties";

    private static final YLManager INSTANCE = new YLManager();

    /**
     * Filled only by init; get reads it without locking, which is possible because Properties is a
     * Hashtable.
     */
    private final Properties settings = new Properties();

    /**
     * Volatile, so a value set on one thread is seen by readers on other threads; null until set.
     */
    private volatile String referrerParams;

    private volatile String promotionId;

    public static YLManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the settings.
     *
     * @return false when the settings cannot be read
     */
    public synchronized boolean init(Context context) {
        // If the asset cannot be opened, the old settings stay, because clear runs only after a
        // successful open; if loading fails midway, the table is left cleared or partly filled.
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            settings.clear();
            settings.load(in);
        } catch (IOException e) {
            return false;
        }
        // Null when the file has no host key and no yj.host override exists; it is set only when
        // init succeeds.
        ServerHosts.HOST = get("host");
        return true;
    }

    public String get(String key) {
        // Example: for the key pay_url, a system property yj.pay_url is returned if present, else
        // the file's pay_url, else null.
        return System.getProperty("yj." + key, settings.getProperty(key));
    }

    public String getSDKUrl() {
        return get("sdk_url");
    }

    public String getPayUrl() {
        return get("pay_url");
    }

    public String getReportUrl() {
        return get("report_url");
    }

    public String getPkgId() {
        return get("pkg_id");
    }

    public void setReferrerParams(String referrerParams) {
        this.referrerParams = referrerParams;
    }

    public String getReferrerParams() {
        return referrerParams;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionId() {
        return promotionId;
    }
}
