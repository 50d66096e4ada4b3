/*
 * Declares the operations that YJAPI forwards, for an implementation to carry out. They cover SDK
 * start-up, sign-in and accounts, payment and subscriptions, ads, community and forum pages,
 * sharing, customer service, and the Activity lifecycle. Permission handling matches
 * PermissionRequester: the request side takes its ResultCallback and a text code, and the result
 * side takes the int code Android delivers. Several features take a callback or listener instead
 * of returning a value, so their outcomes arrive later.
 */
package com.pridevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fenmevel.core.YJAPI;
import com.fenmevel.core.YLPayParams;
import com.fenmevel.core.YLUserExtraData;
import com.pridevio.sdk.ADParams;
import com.pridevio.sdk.XJGameTaskInfo;
import com.pridevio.sdk.XJMonitoringParams;
import com.pridevio.sdk.bean.XJShareUserExtraData;
import com.pridevio.sdk.callback.ADCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.callback.StatusCallBack;
import com.pridevio.sdk.callback.XJGameTaskCallback;
import com.pridevio.sdk.listener.CustomerServiceListener;

/**
 * What the game's calls on YJAPI do.
 */
public interface Presenter {
    /**
     * The callback is the only return path for initialization.
     */
    void initSDK(Activity activity, YJAPI.SDKCallBack callBack);

    /**
     * Takes Android's own int code, as produced by PermissionRequester, not the caller's text
     * code.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    boolean hasPermission(String permission);

    /**
     * Same parameters as PermissionRequester.request, minus the instance, so an implementation can
     * pass them straight through.
     */
    void requestPermission(Activity activity, String requestCode, PermissionRequester.ResultCallback callback,
            String rationale, String... permissions);

    void login(Activity activity);

    void logout(Activity activity);

    boolean isLogged();

    void switchAccount(Activity activity);

    String getDevId();

    String getPromotionId();

    void submitExtendData(Activity activity, YLUserExtraData extraData);

    void openCommunity(Activity activity);

    void openTapTapReview();

    void chatMonitoring(XJMonitoringParams params);

    void openCustomerService(Activity activity, YLUserExtraData extras);

    /**
     * The status comes back through statusCallback.
     */
    void subscriptionProductStatus(Activity activity, YLPayParams payParams, StatusCallBack statusCallBack);

    void addCustomerServiceListener(CustomerServiceListener listener);

    /**
     * No activity is passed, unlike MWADs.showRewardVideoAd, so an implementation has to supply
     * one itself.
     */
    void showRewardVideoAd(ADParams params, ADCallback callback);

    void addChannelRecoveryViewCallback(MethodPasserCallback callback);

    void onGameTaskNotify(Activity activity, XJGameTaskInfo taskInfo);

    void exit(Activity activity);

    void closeForumPage(String sceneId);

    /**
     * From here on, the methods mirror the Activity callbacks of the same names, each with the
     * activity it came from.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void openForumPage(String sceneId);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void registerGameTaskCallback(XJGameTaskCallback callback);

    void pay(Activity activity, YLPayParams payParams);

    void deleteAccount();

    String getPkgId();

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * Returns a Context for the given one, matching the Activity attachBaseContext pattern.
     */
    Context getConfigurationContext(Context context);

    void switchServer(Activity activity);

    void setScreenOrientation(int orientation);

    void handleIntent(Activity activity);

    int getAge();

    void shareMessage(Activity activity, XJShareUserExtraData data);

    void shareImage(Activity activity, XJShareUserExtraData data);
}
