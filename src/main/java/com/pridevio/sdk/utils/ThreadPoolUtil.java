/*
 * Runs delayed one-off tasks on a single background scheduler thread that the whole class shares.
 */
package com.pridevio.sdk.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolUtil {
    /**
     * There is one daemon thread, so scheduled tasks run one after another: a long task delays the
     * later ones. The thread never keeps the process alive on its own.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PRIDEVIO_SCHEDULER");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolUtil() {
    }

    /**
     * Runs the task once, after the delay in seconds.
     */
    public static void schedule(Runnable task, long delaySeconds) {
        SCHEDULER.schedule(task, delaySeconds, TimeUnit.SECONDS);
    }
}
