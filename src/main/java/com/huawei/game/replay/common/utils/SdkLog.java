package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.log.LogAdaptor;

/**
 * Sdk Log打日志封装
 *
 */
public class SdkLog extends LogAdaptor {

    /**
     * Lazily initialized holder of the singleton instance
     */
    public static class SingleTon {
        /**
         * Holder class: the JVM creates the instance on first access to SingleTon, and class
         * initialization makes this thread safe.
         */
        public static SdkLog instance = new SdkLog();
    }

    private SdkLog() {
        super("PGRS", 1);
    }

    public static SdkLog getInstance() {
        return SingleTon.instance;
    }
}
