/*
 * Keeps one process-wide requester that turns each permission request into a fresh Android request
 * code and remembers the caller's text code and callback under it. request asks only for the
 * missing permissions. The activity must then pass Android's result to onRequestPermissionsResult,
 * which looks the code up, drops it, and hands the callback the granted subset. A request whose
 * result never comes back stays in the map.
 */
package com.pridevio;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenmevel.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for runtime permissions under the caller's request code (any text), and tells the
 * caller's callback which of them were granted.
 */
public final class PermissionRequester {
    /**
     * Android's request codes, one per request, from here up (16 bits).
     */
    public static final int FIRST_REQUEST_CODE = 0x5100;

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final PermissionRequester INSTANCE = new PermissionRequester();

    private final AtomicInteger nextCode = new AtomicInteger(FIRST_REQUEST_CODE);

    /**
     * Concurrent map because request and onRequestPermissionsResult may run on different threads.
     */
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();

    public interface ResultCallback {
        /**
         * @param result the permissions that were granted
         */
        void onResult(String requestCode, String... result);
    }

    /**
     * Pairs the caller's own text request code with its callback, so the result can be reported
     * under that text code.
     */
    private static final class Pending {
        final String requestCode;

        final ResultCallback callback;

        Pending(String requestCode, ResultCallback callback) {
            this.requestCode = requestCode;
            this.callback = callback;
        }
    }

    private PermissionRequester() {
    }

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not granted yet; with all granted, answers at once.
     *
     * @param rationale shown before the system's prompt when not null or empty
     */
    public void request(Activity activity, String requestCode, ResultCallback callback, String rationale,
            String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                // With nothing missing, the callback gets every permission asked for, not just a
                // subset, and no system prompt appears.
                callback.onResult(requestCode, permissions);
            }
            return;
        }
        if (rationale != null && !rationale.isEmpty()) {
            ToastUtils.toastShow(activity, rationale);
        }
        // Android only accepts request codes that fit in 16 bits. Example: the first codes are
        // 0x5100, 0x5101 and so on; after 0xFFFF the mask makes the next one 0.
        int code = nextCode.getAndIncrement() & 0xffff;
        // Stored before the system prompt, so the result always finds its entry.
        pending.put(code, new Pending(requestCode, callback));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), code);
    }

    public void onRequestPermissionsResult(Activity activity, int code, String[] permissions, int[] grantResults) {
        // Removing the entry means a result is delivered at most once; an unknown or repeated
        // code, or a null callback, is ignored.
        Pending request = pending.remove(code);
        if (request == null || request.callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        // Pairs names with results by index and stops at the shorter array. A cancelled prompt
        // with empty arrays gives the callback an empty list.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        request.callback.onResult(request.requestCode, granted.toArray(new String[0]));
    }
}
