/*
 * Gives each named pool its own fixed-size executor, built once when the enum loads and shared by
 * every caller for the life of the process. Threads are daemon, so a pool never keeps the process
 * alive, and each is named after its constant with a running number.
 */
package com.huawei.game.replay.common.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's thread pools, each with daemon threads named after it.
 */
public enum SdkThreadPool {
    /**
     * One thread, so callbacks reach the game in the order they were raised.
     */
    CALL_BACK_THREAD_POOL(1),

    CALL_THREAD_POOL(2),

    /**
     * HttpTaskUtils.await runs a request here and is released by listeners on this pool too, so it
     * needs more than one thread.
     */
    HTTPS_THREAD_POOL(4),

    DEFAULT_THREAD_POOL(4);

    public final ExecutorService executor;

    SdkThreadPool(int threads) {
        // One counter per pool, so thread names read CALL_BACK_THREAD_POOL-1, HTTPS_THREAD_POOL-1
        // to -4, and so on.
        AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(threads, runnable -> {
            Thread thread = new Thread(runnable, name() + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public ExecutorService defaultExecutor() {
        return executor;
    }
}
