/*
 * Fans every log call out to a list of LogNode sinks. Before init the list holds a single
 * LogcatNode. init replaces that list with the nodes from the LogParam, initialises each one, and
 * then writes a header block with package, version, process and time. The level, trace-stack and
 * line-building queries read the LogParam stored by init, and fall back to INFO, false and false
 * before then. mLogNodesLock guards the node list so that init's replacement and println's
 * iteration do not overlap.
 */
package com.huawei.game.replay.common.log.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.game.replay.common.log.LogNode;
import com.huawei.game.replay.common.log.LogParam;
import com.huawei.game.replay.common.log.nodes.LogcatNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 日志功能实现类
 */
public class LogImpl {
    public static final String TAG = "LogImpl";

    public static final LogImpl INSTANCE = new LogImpl();

    /**
     * Seeded with one LogcatNode by the constructor so logging works before init; init clears it.
     */
    public final List<LogNode> mLogNodes = new ArrayList<>();

    public final Object mLogNodesLock = new Object();

    /**
     * Set once by init; any later init returns early and keeps the first parameters and nodes.
     */
    public boolean mIsInitialized = false;

    /**
     * Null until init, which is what the query methods test to pick their defaults.
     */
    public LogParam mLogParam;

    public LogImpl() {
        mLogNodes.add(new LogcatNode());
    }

    /**
     * 获取本类的唯一实例
     *
     * @return 实例
     */
    public static LogImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化工作
     *
     * @param context 全局上下文，必须为Application的上下文
     * @param param 日志参数
     */
    public void init(Context context, LogParam param) {
        // The null check comes before the initialised check, so null arguments throw even on a
        // repeat call.
        if (context == null || param == null) {
            throw new NullPointerException("context or param must not be null.");
        }
        if (mIsInitialized) {
            return;
        }
        mLogParam = param;
        synchronized (mLogNodesLock) {
            // Clearing drops the default LogcatNode; if the param supplies an empty list, no node
            // receives output afterwards.
            mLogNodes.clear();
            mLogNodes.addAll(param.getLogNodeList());
            for (LogNode logNode : mLogNodes) {
                // Nodes are initialised while the lock is held, so concurrent println calls wait
                // until every node has been set up. For a ThreadLogNode this step only queues the
                // init.
                logNode.init(context, param);
            }
        }
        mIsInitialized = true;
        // The header goes through the newly installed nodes.
        logHead(context);
    }

    /**
     * 打印应用的基本信息
     *
     * @param context 上下文
     */
    private void logHead(Context context) {
        final String space = "==================================================";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        String content = System.lineSeparator()
                + space + System.lineSeparator()
                + "== Package: " + context.getPackageName() + System.lineSeparator()
                + "== Version: " + getPackageVersion(context) + System.lineSeparator()
                + "== Process: " + getProcess(context) + System.lineSeparator()
                + "== Time: " + format.format(System.currentTimeMillis()) + System.lineSeparator() +
                space + System.lineSeparator();
        // The header is passed as both logLine and message, with an empty tag and no throwable. It
        // calls println directly, so it skips the level check and reaches every node.
        println(content, Log.INFO, "", content, null);
    }

    /**
     * 获取应用的版本信息，如 100 : 1.0.0
     *
     * @param context 上下文
     * @return 版本信息
     */
    public static String getPackageVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.e(TAG, "Failed to get instance of PackageManager.");
            return "";
        }

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName;
                // For example, versionCode 100 with versionName "1.0.0" gives "100 : 1.0.0"; a
                // null versionName gives "100 : ".
                return String.valueOf(packageInfo.versionCode) + " : " + (versionName == null ? "" : versionName);
            } else {
                Log.e(TAG, "Failed to read Package-Info(versionName and versionCode).");
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException exception) {
            Log.e(TAG, "An error occurred while read Package-Info(versionName and versionCode).", exception);
        }
        return "";
    }

    /**
     * 获取当前进程，如 2580 : processName
     *
     * @param context 全局上下文，必须为Application的上下文
     * @return 当前进程
     */
    public static String getProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            Log.e(TAG, "Failed to get instance of ActivityManager.");
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessList = manager.getRunningAppProcesses();
        if (runningAppProcessList != null) {
            int currentPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessList) {
                // Matches this process by pid and skips entries with an empty name. For pid 2580
                // the result is "2580 : " followed by the name. A null list or no match yields an
                // empty string.
                if ((runningAppProcessInfo.pid == currentPid) && !TextUtils.isEmpty(runningAppProcessInfo.processName)) {
                    return currentPid + " : " + runningAppProcessInfo.processName;
                }
            }
        }
        Log.e(TAG, "Failed to get the current process name.");
        return "";
    }

    /**
     * 是否打印日志行
     *
     * @return 打印日志行：true，否则：false
     */
    public boolean isIsBuildLogLine() {
        if (mLogParam != null) {
            return mLogParam.isBuildLogLine();
        }
        return false;
    }

    /**
     * 判断指定一个日志级别的日志是否能打印，假如要且最容易耗时的日志操作，强烈建议使用此方法来判断
     *
     * @param level 日志级别
     * @return 能打印：true，否则：false
     */
    public boolean isLoggable(int level) {
        if (mLogParam != null) {
            // Compares against android.util.Log constants (VERBOSE 2 up to ERROR 6). With level
            // WARN (5), DEBUG (3) is rejected and ERROR (6) passes.
            return level >= mLogParam.getLevel();
        }
        return level >= Log.INFO;
    }

    /**
     * 是否打印异常栈
     *
     * @return 打印异常栈：true，否则：false
     */
    public boolean isTraceStack() {
        if (mLogParam != null) {
            return mLogParam.isTraceStack();
        }
        return false;
    }

    /**
     * 输出指定类型日志
     *
     * @param logLine 日志行
     * @param level 日志级别
     * @param tag 调用者
     * @param message 日志消息
     * @param throwable 异常
     */
    public void println(String logLine, int level, String tag, String message, Throwable throwable) {
        // Nodes receive each line in list order. Because the lock is held, a slow node stalls
        // logging on every other thread.
        synchronized (mLogNodesLock) {
            for (LogNode logNode : mLogNodes) {
                logNode.println(logLine, level, tag, message, throwable);
            }
        }
    }
}
