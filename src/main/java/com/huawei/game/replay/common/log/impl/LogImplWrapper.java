/*
 * Acts as the per-module front end of logging and feeds the shared LogImpl singleton. Each call
 * first asks LogImpl whether the level passes. If it does and line building is on, a
 * LogLineBuilder formats a line from the call depth, module, level, tag and message. The tag is
 * then prefixed with the module name, and everything goes to LogImpl.println, which hands it to
 * the nodes.
 */
package com.huawei.game.replay.common.log.impl;

import android.text.TextUtils;

/**
 * 日志输出包装类
 */
public class LogImplWrapper {
    /**
     * 基类的基本调用深度
     */
    public static final int BASE_CALL_DEPTH = 7;

    public final int mCallDepth;

    public final String mModule;

    /**
     * Every wrapper reads settings from, and writes through, the same LogImpl singleton.
     */
    public final LogImpl mLogImpl = LogImpl.getInstance();

    /**
     * 构造方法
     *
     * @param module 模块
     * @param callDepth 调用深度
     */
    public LogImplWrapper(String module, int callDepth) {
        this.mCallDepth = BASE_CALL_DEPTH + callDepth;
        this.mModule = module;
    }

    private LogLineBuilder buildRecord(int level, String tag, String message) {
        LogLineBuilder logLineBuilder = new LogLineBuilder(mCallDepth, mModule, level, tag);
        logLineBuilder.append(message);
        return logLineBuilder;
    }

    /**
     * 判断指定日志级别的日志是否能打印
     *
     * @param level 日志级别
     * @return 能打印：true，否则：false
     */
    public boolean isLoggable(int level) {
        return mLogImpl.isLoggable(level);
    }

    /**
     * 输出指定类型日志
     *
     * @param level 日志级别
     * @param tag 调用者
     * @param message 日志消息
     * @param throwable 异常
     */
    public void println(int level, String tag, String message, Throwable throwable) {
        // Checking the level first avoids building any string for filtered calls.
        if (mLogImpl.isLoggable(level)) {
            String logLine = null;
            if (mLogImpl.isIsBuildLogLine()) {
                LogLineBuilder logLineBuilder = buildRecord(level, tag, message);
                // The throwable joins the built line only when trace-stack is on, yet it is still
                // passed to the nodes either way.
                if (mLogImpl.isTraceStack()) {
                    logLineBuilder.append(throwable);
                }
                // When line building is off, logLine stays null and nodes receive null.
                logLine = logLineBuilder.head() + logLineBuilder.body();
            }

            // With module "Net" and tag "Http", nodes see the tag "Net/Http". An empty module, as
            // in Log's wrapper, leaves the tag unchanged.
            if (TextUtils.isEmpty(mModule)) {
                mLogImpl.println(logLine, level, tag, message, throwable);
            } else {
                mLogImpl.println(logLine, level, mModule + "/" + tag, message, throwable);
            }
        }
    }

    /**
     * 输出指定类型日志
     *
     * @param level 日志级别
     * @param tag 调用者
     * @param message 日志消息
     */
    public void println(int level, String tag, String message) {
        // Same path as the four-argument overload, minus the stack step, and nodes receive a null
        // throwable.
        if (mLogImpl.isLoggable(level)) {
            String logLine = null;
            if (mLogImpl.isIsBuildLogLine()) {
                LogLineBuilder logLineBuilder = buildRecord(level, tag, message);
                logLine = logLineBuilder.head() + logLineBuilder.body();
            }
            if (TextUtils.isEmpty(mModule)) {
                mLogImpl.println(logLine, level, tag, message, null);
            } else {
                mLogImpl.println(logLine, level, mModule + "/" + tag, message, null);
            }
        }
    }
}
