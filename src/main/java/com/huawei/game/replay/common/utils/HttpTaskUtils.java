/*
 * Blocks a caller until an asynchronous task finishes or a timeout passes, then unwraps the
 * outcome. await hooks a SyncListener onto the task, and the task's callbacks release its one-shot
 * latch. getResult then either rethrows the task's exception or returns its result.
 */
package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HttpTaskUtils {
    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit unit) throws Exception {
        // An already completed task skips the latch and goes straight to unwrapping.
        if (!task.isComplete()) {
            SyncListener<TResult> listener = new SyncListener<>();
            // Only the success and failure callbacks are registered, and each is dispatched on the
            // HTTPS pool's executor.
            task.addOnSuccessListener(SdkThreadPool.HTTPS_THREAD_POOL.defaultExecutor(), listener)
                    .addOnFailureListener(SdkThreadPool.HTTPS_THREAD_POOL.defaultExecutor(), listener);
            // A false return means the latch was not released in time; nothing here cancels the
            // task.
            if (!listener.await(timeout, unit)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }
        return getResult(task);
    }

    public static <TResult> TResult getResult(Task<TResult> task) throws Exception {
        // A failed task's exception is rethrown unchanged, so callers see its original type.
        if (task.getException() != null) {
            throw task.getException();
        }
        return task.getResult();
    }

    /**
     * Each callback counts the single-count latch down, so the first completion wakes every
     * waiter.
     */
    public static class SyncListener<TResult> implements OnSuccessListener<TResult>, OnFailureListener, OnCanceledListener {

        public final CountDownLatch countDownLatch;

        public SyncListener() {
            this.countDownLatch = new CountDownLatch(1);
        }

        public void await() throws InterruptedException {
            countDownLatch.await();
        }

        @Override
        public void onCanceled() {
            this.countDownLatch.countDown();
        }

        public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
            return this.countDownLatch.await(timeout, unit);
        }

        @Override
        public final void onFailure(Exception exception) {
            this.countDownLatch.countDown();
        }

        @Override
        public final void onSuccess(TResult result) {
            this.countDownLatch.countDown();
        }
    }
}
