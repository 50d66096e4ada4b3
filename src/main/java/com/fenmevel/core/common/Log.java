/*
 * Sends warnings to logcat under one fixed tag.
 */
package com.fenmevel.core.common;

/**
 * The facade's log.
 */
public final class Log {
    public static final String TAG = "YJSDK";

    private Log() {
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }
}
