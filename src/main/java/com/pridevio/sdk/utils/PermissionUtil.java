/*
 * Checks and requests single runtime permissions through PermissionRequester. It turns the
 * requester's answer into the passer's onPass or onFail, so the caller sees one yes-or-no outcome
 * per permission.
 */
package com.pridevio.sdk.utils;

import android.app.Activity;

import com.pridevio.PermissionRequester;
import com.pridevio.sdk.base.BaseMethodPasser;

import java.util.Arrays;

/**
 * One permission at a time, through PermissionRequester.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean checkPermission(Activity activity, String permission) {
        return PermissionRequester.getInstance().hasPermission(activity, permission);
    }

    public static void requestPermission(Activity activity, String permission, String requestCode, String rationale,
            BaseMethodPasser passer) {
        // The answer's own code is ignored and only the granted list decides. The result is onPass
        // if the list names this permission, and onFail otherwise, including when other
        // permissions were granted.
        PermissionRequester.getInstance().request(activity, requestCode, (code, granted) -> {
            if (Arrays.asList(granted).contains(permission)) {
                passer.onPass();
            } else {
                passer.onFail();
            }
        }, rationale, permission);
    }
}
