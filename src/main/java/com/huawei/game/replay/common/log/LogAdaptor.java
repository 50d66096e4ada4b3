package com.huawei.game.replay.common.log;

import com.huawei.game.replay.common.log.impl.LogImplWrapper;

/**
 * 日志打印适配器，每个模块持有一个该对象，从而方便使用该模块的日志
 */
public abstract class LogAdaptor {
    /**
     * Each module holds its own wrapper, so its tags are prefixed with the module name.
     */
    public final LogImplWrapper mLogImplWrapper;

    public LogAdaptor(String module, int callDepth) {
        // callDepth is added to the base depth of 7, e.g. 1 gives 8.
        this.mLogImplWrapper = new LogImplWrapper(module, callDepth);
    }

    /**
     * 打印VERBOSE级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     */
    public void v(String tag, String message) {
        mLogImplWrapper.println(android.util.Log.VERBOSE, tag, message);
    }

    /**
     * 打印VERBOSE级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     * @param throwable 异常
     */
    public void v(String tag, String message, Throwable throwable) {
        mLogImplWrapper.println(android.util.Log.VERBOSE, tag, message, throwable);
    }

    /**
     * 打印DEBUG级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     */
    public void d(String tag, String message) {
        mLogImplWrapper.println(android.util.Log.DEBUG, tag, message);
    }

    /**
     * 打印DEBUG级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     * @param throwable 异常
     */
    public void d(String tag, String message, Throwable throwable) {
        mLogImplWrapper.println(android.util.Log.DEBUG, tag, message, throwable);
    }

    /**
     * 打印INFO级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     */
    public void i(String tag, String message) {
        mLogImplWrapper.println(android.util.Log.INFO, tag, message);
    }

    /**
     * 打印INFO级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     * @param throwable 异常
     */
    public void i(String tag, String message, Throwable throwable) {
        mLogImplWrapper.println(android.util.Log.INFO, tag, message, throwable);
    }

    /**
     * 打印WARN级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     */
    public void w(String tag, String message) {
        mLogImplWrapper.println(android.util.Log.WARN, tag, message);
    }

    /**
     * 打印WARN级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     * @param throwable 异常
     */
    public void w(String tag, String message, Throwable throwable) {
        mLogImplWrapper.println(android.util.Log.WARN, tag, message, throwable);
    }

    /**
     * 打印WARN级别的日志
     *
     * @param tag 调用者
     * @param throwable 异常
     */
    public void w(String tag, Throwable throwable) {
        // Logs an empty message; only the throwable carries the content.
        mLogImplWrapper.println(android.util.Log.WARN, tag, "", throwable);
    }

    /**
     * 打印ERROR级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     */
    public void e(String tag, String message) {
        mLogImplWrapper.println(android.util.Log.ERROR, tag, message);
    }

    /**
     * 打印ERROR级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     * @param throwable 异常
     */
    public void e(String tag, String message, Throwable throwable) {
        mLogImplWrapper.println(android.util.Log.ERROR, tag, message, throwable);
    }

    /**
     * 判断指定一个日志级别的日志是否能打印，假如要且最容易耗时的日志操作，强烈建议使用此方法来判断
     *
     * @param level 日志级别
     * @return 能打印：true，否则：false
     */
    public boolean isLoggable(int level) {
        // Uses the global threshold; the module does not have its own level.
        return mLogImplWrapper.isLoggable(level);
    }
}
