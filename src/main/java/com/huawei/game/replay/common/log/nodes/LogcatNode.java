/*
 * A log node that prints each record to logcat, ignoring the built line and using its own tag and
 * message.
 */
package com.huawei.game.replay.common.log.nodes;

import android.content.Context;
import android.util.Log;

import com.huawei.game.replay.common.log.LogNode;
import com.huawei.game.replay.common.log.LogParam;

/**
 * Prints to logcat.
 */
public class LogcatNode implements LogNode {
    @Override
    public void init(Context context, LogParam param) {
    }

    @Override
    public void println(String logLine, int level, String tag, String message, Throwable throwable) {
        // A throwable's stack is put on the lines after the message; a null throwable leaves the
        // message as it is.
        String text = throwable == null ? message : message + System.lineSeparator()
                + Log.getStackTraceString(throwable);
        Log.println(level, tag, text);
    }
}
