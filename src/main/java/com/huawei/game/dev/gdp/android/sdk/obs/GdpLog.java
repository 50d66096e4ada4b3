/*
 * Writes the widgets' errors and warnings to logcat, prefixing every tag so they can be filtered
 * together.
 */
package com.huawei.game.dev.gdp.android.sdk.obs;

import android.util.Log;

/**
 * The community widgets' log.
 */
public final class GdpLog {
    private static final String PREFIX = "GDP_";

    private GdpLog() {
    }

    public static void error(String tag, String msg) {
        // Example: the tag Pager is logged as GDP_Pager.
        Log.e(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }
}
