/*
 * Throttles taps across the whole app with one static timestamp: a call within a second of the
 * last accepted one is reported as a repeat.
 */
package com.pridevio;

import android.content.Context;
import android.os.SystemClock;

/**
 * Tells a repeated tap from a real one.
 */
public final class ClickUtils {
    public static final long MIN_INTERVAL_MS = 1000L;

    private static long lastClickTime;

    private ClickUtils() {
    }

    /**
     * @return true when the last accepted call was less than a second ago
     */
    public static synchronized boolean isFastClick(Context context) {
        long now = SystemClock.elapsedRealtime();
        // 0 means nothing accepted yet. elapsedRealtime counts from boot and ignores wall-clock
        // changes. Example: accepted at 10_000, a call at 10_600 returns true and keeps 10_000, so
        // a call at 11_000 is accepted.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
