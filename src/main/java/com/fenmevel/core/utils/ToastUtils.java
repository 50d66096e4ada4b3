/*
 * Shows toasts safely from background threads.
 */
package com.fenmevel.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    /**
     * Shows a short toast, from any thread.
     */
    public static void toastShow(Context context, String msg) {
        // Posts to the main looper, so even a call made on the main thread shows the toast only
        // after the current message finishes.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }
}
