/*
 * Abstract settings for the logging system. Callers get them only through the Builder, whose
 * newBuilder returns the LogParamImpl builder. Every setter returns the builder for chaining, and
 * build produces the immutable view. FileNode reads the folder, prefix, size and count; nodes get
 * a built line only when isBuildLogLine is true.
 */
package com.huawei.game.replay.common.log;

import com.huawei.game.replay.common.log.impl.LogParamImpl;

import java.util.List;

/**
 * The logging settings: level, nodes, and the log files' folder, prefix, size and count.
 */
public abstract class LogParam {
    /**
     * Returns the settings as text, for writing them out.
     */
    public abstract String dump();

    public abstract boolean isBuildLogLine();

    public abstract int getLevel();

    public abstract boolean isTraceStack();

    public abstract List<LogNode> getLogNodeList();

    public abstract String getLogDir();

    public abstract String getFilePrefix();

    /**
     * Maximum size of one log file in bytes, compared by FileNode against byte counts.
     */
    public abstract int getFileSize();

    /**
     * How many files FileNode keeps, the current one included.
     */
    public abstract int getFileCount();

    public abstract static class Builder {
        public static Builder newBuilder() {
            return new LogParamImpl.BuilderImpl();
        }

        public abstract Builder setBuildLogLine(boolean isBuildLogLine);

        public abstract Builder setLevel(int logLevel);

        public abstract Builder setTraceStack(boolean isTraceStack);

        /**
         * Adds to the list rather than replacing it, so repeated calls register several nodes.
         */
        public abstract Builder addLogNode(LogNode logNode);

        public abstract Builder setLogDir(String logDir);

        public abstract Builder setFilePrefix(String filePrefix);

        public abstract Builder setFileSize(int fileSize);

        public abstract Builder setFileCount(int fileCount);

        public abstract LogParam build();
    }
}
