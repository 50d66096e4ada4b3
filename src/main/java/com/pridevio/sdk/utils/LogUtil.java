/*
 * Writes the SDK's log lines under one tag. Info and error lines are always written; debug lines
 * are written only while the switch set through setOpenLog is on.
 */
package com.pridevio.sdk.utils;

import android.util.Log;

/**
 * The SDK's log; debug lines only while the game has turned logging on.
 */
public final class LogUtil {
    public static final String TAG = "PRIDEVIO_SDK";

    /**
     * Volatile, so a switch made on one thread is seen by logging threads without locking.
     */
    private static volatile boolean openLog;

    private LogUtil() {
    }

    public static boolean isOpenLog() {
        return openLog;
    }

    public static void setOpenLog(boolean open) {
        openLog = open;
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Object... args) {
        // String.format runs only when arguments are given, so a message holding a bare % and no
        // arguments is logged as it is instead of throwing.
        Log.e(TAG, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void d(String msg, Object... args) {
        if (openLog) {
            Log.d(TAG, args.length == 0 ? msg : String.format(msg, args));
        }
    }
}
