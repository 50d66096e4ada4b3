/*
 * Wraps another LogNode so that its init and println run on one private background thread rather
 * than the caller's thread. Because the executor has a single thread, calls reach the inner node
 * one at a time and in submission order. A queued init therefore finishes before any println
 * queued after it.
 */
package com.huawei.game.replay.common.log;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 通过单线程执行同步的内部节点
 */
public final class ThreadLogNode implements LogNode {
    public final LogNode mLogNode;
    public final Executor mExecutor;

    /**
     * 构造方法
     *
     * @param logNode 内部节点
     */
    public ThreadLogNode(LogNode logNode) {
        this.mLogNode = logNode;
        this.mExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void init(Context context, LogParam param) {
        mExecutor.execute(() -> mLogNode.init(context, param));
    }

    @Override
    public void println(String logLine, int level, String tag, String message, Throwable throwable) {
        mExecutor.execute(() -> mLogNode.println(logLine, level, tag, message, throwable));
    }
}
