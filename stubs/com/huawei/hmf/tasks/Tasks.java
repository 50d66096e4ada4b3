// Stand-in for the HMF tasks library (not served by any registry): makes Tasks.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    private Tasks() {
    }

    /**
     * Runs the callable on the executor; the task fails with what it throws.
     */
    public static <TResult> Task<TResult> callInBackground(Executor executor, Callable<TResult> callable) {
        TaskImpl<TResult> task = new TaskImpl<>();
        executor.execute(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }

    public static <TResult> Task<TResult> fromResult(TResult result) {
        TaskImpl<TResult> task = new TaskImpl<>();
        task.complete(result, null);
        return task;
    }

    public static <TResult> Task<TResult> fromException(Exception exception) {
        TaskImpl<TResult> task = new TaskImpl<>();
        task.complete(null, exception);
        return task;
    }

    /**
     * A task made here only ever succeeds or fails and never reports cancellation, unlike HMF
     * Tasks, whose Task also offers isCanceled and addOnCanceledListener.
     */
    private static final class TaskImpl<TResult> extends Task<TResult> {
        private final List<Runnable> pending = new ArrayList<>();

        private boolean complete;

        private TResult result;

        private Exception exception;

        void complete(TResult value, Exception error) {
            List<Runnable> listeners;
            synchronized (this) {
                result = value;
                exception = error;
                complete = true;
                listeners = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable listener : listeners) {
                listener.run();
            }
        }

        /**
         * Runs the action once the task is complete: now if it is, else when it completes.
         */
        private Task<TResult> whenComplete(Executor executor, Runnable action) {
            Runnable run = () -> executor.execute(action);
            synchronized (this) {
                if (!complete) {
                    pending.add(run);
                    return this;
                }
            }
            run.run();
            return this;
        }

        private static Executor mainThread() {
            Handler handler = new Handler(Looper.getMainLooper());
            return handler::post;
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized TResult getResult() {
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
            return addOnSuccessListener(mainThread(), listener);
        }

        @Override
        public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
            return whenComplete(executor, () -> {
                if (isSuccessful()) {
                    listener.onSuccess(getResult());
                }
            });
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return addOnFailureListener(mainThread(), listener);
        }

        @Override
        public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
            return whenComplete(executor, () -> {
                if (!isSuccessful()) {
                    listener.onFailure(getException());
                }
            });
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            return whenComplete(mainThread(), () -> listener.onComplete(this));
        }
    }
}
