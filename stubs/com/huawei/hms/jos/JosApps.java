// Stand-in for HMS JOS (app init, anti-addiction, app update) (a plain stand-in) (not served by any registry): the app init succeeds and no update is found, unless a test's own call (failNextInits, setUpgradeInfo) says otherwise; the anti-addiction callback of the last init can be told that play time is up (playTimeUp).
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

public class JosApps {
    /**
     * The update check's status when there is nothing newer.
     */
    public static final int NO_UPGRADE_INFO = 3;

    /**
     * Its status when there is.
     */
    public static final int HAS_UPGRADE_INFO = 7;

    private static final Deque<Integer> INIT_FAILURES = new ArrayDeque<>();

    private static volatile ApkUpgradeInfo upgradeInfo;

    private static volatile ApkUpgradeInfo shownUpdate;

    private static volatile AppParams lastParams;

    private static volatile int initCount;

    /**
     * The next inits fail with these status codes, one each, in order.
     */
    public static synchronized void failNextInits(int... statusCodes) {
        INIT_FAILURES.clear();
        Arrays.stream(statusCodes).forEach(INIT_FAILURES::add);
    }

    public static void setUpgradeInfo(ApkUpgradeInfo info) {
        upgradeInfo = info;
        shownUpdate = null;
    }

    /**
     * @return the update whose dialog was shown, or null
     */
    public static ApkUpgradeInfo getShownUpdate() {
        return shownUpdate;
    }

    public static int getInitCount() {
        return initCount;
    }

    /**
     * Tells the last init's anti-addiction callback that the player's play time is up.
     */
    public static void playTimeUp() {
        lastParams.antiAddictionCallback.onExit();
    }

    private static synchronized Integer nextFailure() {
        return INIT_FAILURES.poll();
    }

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return params -> {
            lastParams = params;
            initCount++;
            Integer failure = nextFailure();
            // Completes at once without contacting HMS Core and fails only with a code queued by
            // failNextInits.
            return failure == null ? Tasks.fromResult(null)
                    : Tasks.fromException(new ApiException(failure, "init failed"));
        };
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient() {
            @Override
            public void checkAppUpdate(Context context, com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack callBack) {
                Intent result = new Intent();
                ApkUpgradeInfo info = upgradeInfo;
                result.putExtra("status", info == null ? NO_UPGRADE_INFO : HAS_UPGRADE_INFO);
                if (info != null) {
                    result.putExtra("updatesdk_update_info", info);
                }
                // The callback runs at once on the caller's thread, where HMS answers later from
                // its update service.
                callBack.onUpdateInfo(result);
            }

            @Override
            public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
                // Only records the update, and no dialog is shown, unlike HMS.
                shownUpdate = info;
            }
        };
    }
}
