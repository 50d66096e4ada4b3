/*
 * Sets up the logging framework from an InitParam and forwards level-named calls to the SdkLog
 * singleton. When logging is enabled, init fills in a default log path, builds a LogParam that
 * writes to logcat and to files, and passes it to Log.init. Both the default path and Log.init use
 * the context held by SDKContextCache.
 */
package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.constants.Constants;
import com.huawei.game.replay.common.log.Log;
import com.huawei.game.replay.common.log.LogParam;
import com.huawei.game.replay.common.model.InitParam;

public class LogUtils {

    public static void init(InitParam param) {
        // When logging is disabled, init returns before anything else, so Log is never initialized
        // and the param's path stays as given.
        if (!param.isLogEnable()) {
            return;
        }

        if (StringUtils.isEmpty(param.getLogPath())) {
            // Writing the path back into param lets the caller see the directory actually used,
            // which is the app files dir plus the log directory constant.
            param.setLogPath(SDKContextCache.getInstance().getContext().getFilesDir() + Constants.LogConfig.LOG_DIRECTORY);
        }

        // File size, file count and level are copied from param unchanged.
        LogParam logParam = LogParam.Builder.newBuilder()
                .setLogDir(param.getLogPath())
                .addLogNode(Log.LOGCAT_NODE)
                .addLogNode(Log.FILE_NODE)
                .setFilePrefix(Constants.LogConfig.LOG_FILE_PREFIX)
                .setFileSize(param.getLogSize())
                .setFileCount(param.getLogFileCount())
                .setLevel(param.getLogLevel()).build();
        Log.init(SDKContextCache.getInstance().getContext(), logParam);


    }

    public static void d(String tag, String msg) {
        SdkLog.getInstance().d(tag, msg);
    }


    public static void e(String tag, String msg) {
        SdkLog.getInstance().e(tag, msg);
    }


    public static void i(String tag, String msg) {
        SdkLog.getInstance().i(tag, msg);
    }


    public static void v(String tag, String msg) {
        SdkLog.getInstance().v(tag, msg);
    }


    public static void w(String tag, String msg) {
        SdkLog.getInstance().w(tag, msg);
    }


    public static void e(String tag, String msg, Throwable tr) {
        SdkLog.getInstance().e(tag, msg, tr);
    }


    public static void w(String tag, String msg, Throwable tr) {
        SdkLog.getInstance().w(tag, msg, tr);
    }
}
