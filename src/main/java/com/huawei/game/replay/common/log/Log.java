package com.huawei.game.replay.common.log;

import android.content.Context;

import com.huawei.game.replay.common.log.impl.LogImpl;
import com.huawei.game.replay.common.log.impl.LogImplWrapper;
import com.huawei.game.replay.common.log.nodes.FileNode;
import com.huawei.game.replay.common.log.nodes.LogcatNode;

/**
 * 日志辅助类
 */
public final class Log {
    /**
     * Shared node instances; each keeps its own state, so the same object is reused wherever it is
     * added.
     */
    public static final LogNode LOGCAT_NODE = new LogcatNode();
    /**
     * File writes go through a single background thread so callers never wait on disk I/O and
     * lines keep their call order.
     */
    public static final LogNode FILE_NODE = new ThreadLogNode(new FileNode());
    /**
     * Empty module means tags are passed through without a prefix; call depth 0 gives 7 in total.
     */
    public static final LogImplWrapper LOG_WRAPPER = new LogImplWrapper("", 0);

    /**
     * 初始化日志工具
     *
     * @param context 全局上下文，必须为Application的上下文
     * @param param 日志参数
     */
    public static void init(Context context, LogParam param) {
        // Only the first call takes effect; later calls are ignored by LogImpl.
        LogImpl.getInstance().init(context, param);
    }

    /**
     * 判断指定一个日志级别的日志是否能打印，假如要且最容易耗时的日志操作，强烈建议使用此方法来判断
     *
     * @param level 日志级别
     * @return 能打印：true，否则：false
     */
    public static boolean isLoggable(int level) {
        // Before init the threshold is INFO, so VERBOSE and DEBUG are dropped.
        return LOG_WRAPPER.isLoggable(level);
    }

    /**
     * 打印VERBOSE级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     */
    public static void v(String tag, String message) {
        LOG_WRAPPER.println(android.util.Log.VERBOSE, tag, message);
    }

    /**
     * 打印VERBOSE级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     * @param throwable 异常
     */
    public static void v(String tag, String message, Throwable throwable) {
        LOG_WRAPPER.println(android.util.Log.VERBOSE, tag, message, throwable);
    }

    /**
     * 打印DEBUG级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     */
    public static void d(String tag, String message) {
        LOG_WRAPPER.println(android.util.Log.DEBUG, tag, message);
    }

    /**
     * 打印DEBUG级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     * @param throwable 异常
     */
    public static void d(String tag, String message, Throwable throwable) {
        LOG_WRAPPER.println(android.util.Log.DEBUG, tag, message, throwable);
    }

    /**
     * 打印INFO级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     */
    public static void i(String tag, String message) {
        LOG_WRAPPER.println(android.util.Log.INFO, tag, message);
    }

    /**
     * 打印INFO级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     * @param throwable 异常
     */
    public static void i(String tag, String message, Throwable throwable) {
        LOG_WRAPPER.println(android.util.Log.INFO, tag, message, throwable);
    }

    /**
     * 打印WARN级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     */
    public static void w(String tag, String message) {
        LOG_WRAPPER.println(android.util.Log.WARN, tag, message);
    }

    /**
     * 打印WARN级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     * @param throwable 异常
     */
    public static void w(String tag, String message, Throwable throwable) {
        LOG_WRAPPER.println(android.util.Log.WARN, tag, message, throwable);
    }

    /**
     * 打印WARN级别的日志
     *
     * @param tag 调用者
     * @param throwable 异常
     */
    public static void w(String tag, Throwable throwable) {
        // An empty message is logged so that only the throwable carries content.
        LOG_WRAPPER.println(android.util.Log.WARN, tag, "", throwable);
    }

    /**
     * 打印ERROR级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     */
    public static void e(String tag, String message) {
        LOG_WRAPPER.println(android.util.Log.ERROR, tag, message);
    }

    /**
     * 打印ERROR级别的日志
     *
     * @param tag 调用者
     * @param message 日志消息
     * @param throwable 异常
     */
    public static void e(String tag, String message, Throwable throwable) {
        LOG_WRAPPER.println(android.util.Log.ERROR, tag, message, throwable);
    }
}
