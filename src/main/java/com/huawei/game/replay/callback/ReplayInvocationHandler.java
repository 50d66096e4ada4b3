/*
 * Runs each proxied call on target through the callback thread pool instead of on the caller's
 * thread, and returns to the caller at once.
 */
package com.huawei.game.replay.callback;

import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.game.replay.common.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ReplayInvocationHandler
 *
 */
public class ReplayInvocationHandler implements InvocationHandler {
    public static final String TAG = "com.huawei.game.replay.callback.ReplayInvocationHandler";

    public Object target;

    /**
     * ReplayInvocationHandler
     *
     * @param target target
     */
    public ReplayInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        SdkThreadPool.CALL_BACK_THREAD_POOL.defaultExecutor().execute(() -> {
            try {
                // Failures inside the target are logged here and never reach the caller.
                method.invoke(target, args);
            } catch (IllegalAccessException | InvocationTargetException e) {
                LogUtils.e(TAG, "call back event error.", e);
            }
         });
        // Always null, because the result is not awaited; a proxied method with a primitive return
        // type would make the proxy throw NullPointerException.
        return null;
    }
}
