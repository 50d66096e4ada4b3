/*
 * A log destination; init is called with the settings before any println.
 */
package com.huawei.game.replay.common.log;

import android.content.Context;

/**
 * Where log lines go.
 */
public interface LogNode {
    /**
     * Receives the settings once; nodes read what they need here, such as file paths.
     */
    void init(Context context, LogParam param);

    /**
     * @param logLine the built line, or null when line building is off
     */
    void println(String logLine, int level, String tag, String message, Throwable throwable);
}
