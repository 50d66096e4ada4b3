/*
 * Builds one log line. The constructor captures the time and the calling frame at once, before the
 * stack changes. The caller then appends the message and a throwable to the body, and reads head
 * and body to form the full line.
 */
package com.huawei.game.replay.common.log.impl;

import android.os.Process;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Builds one log line: a head with time, process/thread, level, module/tag and the calling
 * place, and a body with the message and the stack of a throwable.
 */
public class LogLineBuilder {
    /**
     * Indexed by android.util.Log priority: 2 is V, 3 D, 4 I, 5 W, 6 E, 7 A; 0 and 1 have no
     * letter.
     */
    private static final String LEVELS = "??VDIWEA";

    private final int level;

    private final String module;

    private final String tag;

    private final String caller;

    /**
     * The time the builder was created, not the time head is called.
     */
    private final long time = System.currentTimeMillis();

    private final StringBuilder body = new StringBuilder();

    /**
     * @param callDepth how many frames below LogAdaptor's caller's caller the logging code
     *                  reaches, counted as LogImplWrapper does (base 7, plus the module's depth)
     */
    public LogLineBuilder(int callDepth, String module, int level, String tag) {
        this.level = level;
        this.module = module;
        this.tag = tag;
        this.caller = findCaller(callDepth);
    }

    private static String findCaller(int callDepth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // stack[0] is this method, stack[1] the constructor; the base depth of 7 counts the
        // frames from the constructor to the caller of Log, two less.
        int index = callDepth - 2;
        if (index < stack.length) {
            StackTraceElement element = stack[index];
            return element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName()
                    + ":" + element.getLineNumber() + ")";
        }
        // If the stack is shallower than the requested depth, the caller part of the head is
        // empty.
        return "";
    }

    public LogLineBuilder append(String message) {
        body.append(message);
        return this;
    }

    public LogLineBuilder append(Throwable throwable) {
        if (throwable != null) {
            // A null throwable is skipped; otherwise the stack starts on a new line after the
            // message.
            body.append(System.lineSeparator()).append(Log.getStackTraceString(throwable));
        }
        return this;
    }

    public String head() {
        // A new formatter on every call, because SimpleDateFormat is not thread-safe to share.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(time);
        // Example: level 5 gives W; level 9 or -1 falls back to ?.
        char levelChar = level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
        // Example: module net and tag Http give net/Http; a null or empty module gives just Http.
        String name = module == null || module.isEmpty() ? tag : module + "/" + tag;
        // The thread id is that of the thread calling head, which can differ from the one that
        // created the builder.
        return date + " " + Process.myPid() + "-" + Thread.currentThread().getId() + " " + levelChar + "/" + name
                + " [" + caller + "] ";
    }

    public String body() {
        return body.toString();
    }
}
