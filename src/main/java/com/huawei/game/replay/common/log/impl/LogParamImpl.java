/*
 * Holds the logging settings read by LogImpl and the nodes, each with a default. The only way to
 * fill it shown here is BuilderImpl. Its setters write straight into one LogParamImpl and silently
 * ignore values outside their allowed range, so the defaults stay. build hands back that same
 * object, and LogImpl.init reads the node list, level, trace-stack and line-building flags from
 * it.
 */
package com.huawei.game.replay.common.log.impl;

import android.text.TextUtils;

import com.huawei.game.replay.common.log.LogNode;
import com.huawei.game.replay.common.log.LogParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志参数实现类
 */
public class LogParamImpl extends LogParam {
    /**
     * Used as the exclusive upper bound in setFileSize and as the default for mFileSize.
     */
    public static final int MAX_LOG_FILE_SIZE = 10 * 1024 * 1024;

    /**
     * Exclusive upper bound in setFileCount, so accepted counts run from 1 to 49.
     */
    public static final int MAX_LOG_COUNT = 50;

    public static final int DEFAULT_LOG_FILE_SIZE = 10 * 1024 * 1024;

    public static final int DEFAULT_LOG_COUNT = 10;

    /**
     * Nodes are kept in the order added, and duplicates are kept. LogImpl.init adds this list's
     * nodes to its own list.
     */
    public final List<LogNode> mLogNodeList = new ArrayList<>();

    // 以下为全局参数
    public int mLevel = android.util.Log.INFO;

    public boolean mIsTraceStack = false;

    public boolean mIsBuildLogLine = true;

    public String mLogDir = "/FilesDir/Log";

    public String mFilePrefix = "Log";

    public int mFileSize = MAX_LOG_FILE_SIZE;

    public int mFileCount = DEFAULT_LOG_COUNT;

    @Override
    public String dump() {
        return "LogParam: {"
                + "  Level: " + mLevel + System.lineSeparator()
                + "  IsTraceStack: " + mIsTraceStack + System.lineSeparator()
                + "  LogNodeList(Size): " + mLogNodeList.size() + System.lineSeparator()
                + "  LogDir: " + mLogDir + System.lineSeparator()
                + "  FilePrefix: " + mFilePrefix + System.lineSeparator()
                + "  FileSize: " + mFileSize + System.lineSeparator()
                + "  FileCount: " + mFileCount + System.lineSeparator()
                + "}";
    }

    @Override
    public boolean isBuildLogLine() {
        return mIsBuildLogLine;
    }

    @Override
    public int getLevel() {
        return mLevel;
    }

    @Override
    public boolean isTraceStack() {
        return mIsTraceStack;
    }

    @Override
    public List<LogNode> getLogNodeList() {
        return mLogNodeList;
    }

    @Override
    public String getLogDir() {
        return mLogDir;
    }

    @Override
    public String getFilePrefix() {
        return mFilePrefix;
    }

    @Override
    public int getFileSize() {
        return mFileSize;
    }

    @Override
    public int getFileCount() {
        return mFileCount;
    }

    /**
     * 日志参数建造者
     */
    public static final class BuilderImpl extends LogParam.Builder {
        public final LogParamImpl mLogParamImpl;

        public BuilderImpl() {
            mLogParamImpl = new LogParamImpl();
        }

        @Override
        public LogParam.Builder setBuildLogLine(boolean isBuildLogLine) {
            mLogParamImpl.mIsBuildLogLine = isBuildLogLine;
            return this;
        }

        @Override
        public LogParam.Builder setLevel(int logLevel) {
            // Only VERBOSE (2) through ERROR (6) are accepted; for example, ASSERT (7) is ignored
            // and the level stays INFO.
            if (logLevel >= android.util.Log.VERBOSE && logLevel <= android.util.Log.ERROR) {
                mLogParamImpl.mLevel = logLevel;
            }
            return this;
        }

        @Override
        public LogParam.Builder setTraceStack(boolean isTraceStack) {
            mLogParamImpl.mIsTraceStack = isTraceStack;
            return this;
        }

        @Override
        public LogParam.Builder addLogNode(LogNode logNode) {
            // Appended without any check, so the same node added twice receives every line twice.
            mLogParamImpl.mLogNodeList.add(logNode);
            return this;
        }

        @Override
        public LogParam.Builder setLogDir(String logDir) {
            mLogParamImpl.mLogDir = logDir;
            return this;
        }

        @Override
        public LogParam.Builder setFilePrefix(String filePrefix) {
            // The prefix must be 1 to 32 word characters (letters, digits, underscore). "game_log"
            // is stored, while "my-log" or a 33-character name leaves "Log" in place.
            if (TextUtils.isEmpty(filePrefix) || !filePrefix.matches("\\w{1,32}")) {
                return this;
            }
            mLogParamImpl.mFilePrefix = filePrefix;
            return this;
        }

        @Override
        public LogParam.Builder setFileSize(int fileSize) {
            // Accepts 1 byte up to one byte under 10 MiB; 5 MiB is stored, while 0, negatives or
            // 10 MiB itself keep the current size.
            if (fileSize > 0 && fileSize < MAX_LOG_FILE_SIZE) {
                mLogParamImpl.mFileSize = fileSize;
            }
            return this;
        }

        @Override
        public LogParam.Builder setFileCount(int fileCount) {
            // For example, 20 is stored, while 0 or 50 keeps the current count of 10.
            if (fileCount > 0 && fileCount < MAX_LOG_COUNT) {
                mLogParamImpl.mFileCount = fileCount;
            }
            return this;
        }

        @Override
        public LogParamImpl build() {
            // Returns the same instance on every call, so setters used after build still change
            // the param already handed out.
            return mLogParamImpl;
        }
    }
}
