/*
 * A single shared entry point for a game SDK: one SdkPresenter is created when the first
 * getInstance() call builds the instance, and every public method forwards its arguments to it.
 * login and pay are synchronized and drop calls that ClickUtils reports as fast clicks.
 * requestPermission converts between int request codes and the Presenter's string codes. The on*
 * methods pass the host activity's lifecycle, intent, permission, configuration and result events
 * on to the same Presenter.
 */
package com.fenmevel.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fenmevel.core.common.Log;
import com.pridevio.ClickUtils;
import com.pridevio.PermissionRequester;
import com.pridevio.Presenter;
import com.pridevio.sdk.ADParams;
import com.pridevio.sdk.XJGameTaskInfo;
import com.pridevio.sdk.XJMonitoringParams;
import com.pridevio.sdk.bean.XJShareUserExtraData;
import com.pridevio.sdk.callback.ADCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.callback.StatusCallBack;
import com.pridevio.sdk.callback.XJGameTaskCallback;
import com.pridevio.sdk.listener.CustomerServiceListener;
import com.pridevio.sdk.utils.LogUtil;

public class YJAPI {
    /**
     * Created lazily by the first getInstance() call and assigned nowhere else, so every caller
     * shares one instance and one Presenter.
     */
    private static YJAPI singleton = null;
    /**
     * Set once in the constructor; each forwarding method uses it without a null check.
     */
    private Presenter mPresenter;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;


    /**
     * Result callback handed to initSDK. onLoginFAILEDResult has an empty default body, so
     * implementers may leave it out while the other five methods must be written.
     */
    public static interface SDKCallBack {
        public abstract void onInitResult(int result);

        public abstract void onLoginResult(YJToken token);

        public default void onLoginFAILEDResult(int result) {

        }

        public abstract void onPayResult(int result);

        public abstract void onLogoutResult(int result);

        public abstract void onExit();
    }



    /**
     * Private, so the only way to get an instance is getInstance().
     */
    private YJAPI() {
        mPresenter = new SdkPresenter();
    }

    public static YJAPI getInstance() {
        // The check and the creation both run under the class lock, so two threads making the
        // first call at once cannot build two presenters; every later call still takes the lock.
        synchronized (YJAPI.class) {
            if (singleton == null) {
                singleton = new YJAPI();
            }
        }
        return singleton;
    }

    public void initSDK(Activity activity, YJAPI.SDKCallBack callBack) {
        this.mPresenter.initSDK(activity, callBack);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        this.mPresenter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    /**
     * Simpler callback for requestPermission that receives only the request code, as an int.
     */
    public interface RequestCallback{
        void onRequestResult(int result);
    }


    public boolean hasPermission(String permission) {
        return this.mPresenter.hasPermission(permission);
    }

    /**
     * Adapts the int code to the Presenter's string form: requestCode 7 is sent as "7", and the
     * wrapper parses the returned "7" back with Integer.valueOf and passes 7 to callback. The
     * result strings are ignored. A non-numeric code coming back would throw NumberFormatException
     * inside onResult.
     */
    public void requestPermission(Activity activity, int requestCode, RequestCallback callback, String... permissions) {
        // When callback is null this stays null, and the Presenter receives null in its place.
        PermissionRequester.ResultCallback requestCallback = null;
        if (callback != null) {
            requestCallback = new PermissionRequester.ResultCallback() {
                @Override
                public void onResult(String requestCode, String... result) {
                    callback.onRequestResult(Integer.valueOf(requestCode));
                }
            };
        }

        // The fourth argument is always null on this path.
        this.mPresenter.requestPermission(activity, String.valueOf(requestCode), requestCallback, null, permissions);
    }

    /**
     * synchronized together with the fast-click check means a repeat call inside ClickUtils'
     * interval is dropped without any log, unlike pay.
     */
    public synchronized void login(Activity activity) {
        // Ignore calls that come too soon after the previous one
        if (!ClickUtils.isFastClick(activity)) {
            this.mPresenter.login(activity);
        }
    }

    public void logout(Activity activity) {
        this.mPresenter.logout(activity);
    }

    public boolean isLogged() {
        return this.mPresenter.isLogged();
    }

    public void switchAccount(Activity activity) {
        this.mPresenter.switchAccount(activity);
    }


    public String getDevId() {
        return this.mPresenter.getDevId();
    }


    public String getPromotionId(){
        return this.mPresenter.getPromotionId();
    }


    /**
     * Sets LogUtil's flag directly and does not go through the Presenter.
     */
    public void setLogDebug(boolean isLog) {
        LogUtil.setOpenLog(isLog);
    }


    public void submitExtendData(Activity activity, YLUserExtraData extraData) {
        this.mPresenter.submitExtendData(activity, extraData);
    }

    public void openCommunity(Activity activity) {
        this.mPresenter.openCommunity(activity);
    }

    public void openTapTapReview() {
        this.mPresenter.openTapTapReview();
    }


    public void chatMonitoring(XJMonitoringParams params) {
        this.mPresenter.chatMonitoring(params);
    }

    public void openCustomerService(Activity activity, YLUserExtraData extras) {
        this.mPresenter.openCustomerService(activity, extras);
    }


    public void subscriptionProductStatus(Activity activity, YLPayParams payParams, StatusCallBack statusCallBack) {
        this.mPresenter.subscriptionProductStatus(activity,payParams,statusCallBack);
    }

    public void addCustomerServiceListener(CustomerServiceListener listener) {
        this.mPresenter.addCustomerServiceListener(listener);
    }

    public void showRewardVideoAd(ADParams params, ADCallback callback) {
        this.mPresenter.showRewardVideoAd(params, callback);
    }

    public void addChannelRecoveryViewCallback(MethodPasserCallback callback) {
        this.mPresenter.addChannelRecoveryViewCallback(callback);
    }


    public void onGameTaskNotify(Activity activity, XJGameTaskInfo taskInfo) {
        this.mPresenter.onGameTaskNotify(activity, taskInfo);

    }




    public void exit(Activity activity) {
        this.mPresenter.exit(activity);
    }

    public  void closeForumPage(String channelName) {
        this.mPresenter.closeForumPage(channelName);
    }

    /**
     * Like the other lifecycle relays below, this passes the activity and its arguments to the
     * Presenter unchanged.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.mPresenter.onCreate(activity, savedInstanceState);
    }


    public void onStart(Activity activity) {
        this.mPresenter.onStart(activity);
    }


    public void onRestart(Activity activity) {
        this.mPresenter.onRestart(activity);
    }


    public void onResume(Activity activity) {
        this.mPresenter.onResume(activity);
    }


    public void onNewIntent(Activity activity, Intent intent) {
        this.mPresenter.onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        this.mPresenter.onPause(activity);
    }

    public void onStop(Activity activity) {
        this.mPresenter.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        this.mPresenter.onDestroy(activity);
    }

    public void openForumPage(String channelId) {
        this.mPresenter.openForumPage(channelId);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        this.mPresenter.onSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        this.mPresenter.onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        this.mPresenter.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void registerGameTaskCallback(XJGameTaskCallback callback){
        this.mPresenter.registerGameTaskCallback(callback);
    }


    /**
     * Uses the same throttle as login, but a dropped call is logged as a warning.
     */
    public synchronized void pay(Activity activity, YLPayParams params) {
        if (ClickUtils.isFastClick(activity)) {
            Log.w("click interval is fast");
        } else {
            this.mPresenter.pay(activity, params);
        }
    }

    public void deleteAccount() {
        this.mPresenter.deleteAccount();
    }

    /**
     * Returns the same Presenter that every forwarding method uses, so calls made on it share that
     * Presenter's state.
     */
    public Presenter getmPresenter() {
        return mPresenter;
    }
    public String getPkgId(){
        return this.mPresenter.getPkgId();
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        this.mPresenter.onConfigurationChanged(activity, newConfig);
    }

    /**
     * Returns whatever Context the Presenter produces from the one passed in.
     */
    public Context getConfigurationContext(Context context) {
        return this.mPresenter.getConfigurationContext(context);
    }

    public void switchServer(Activity activity) {
        this.mPresenter.switchServer(activity);
    }

    /**
     * The value goes to the Presenter unchecked; nothing here limits it to the 0, 1 and 2
     * constants declared above.
     */
    public void setScreenOrientation(int screenOrientation)
    {
        this.mPresenter.setScreenOrientation(screenOrientation);
    }

    public void handleIntent(Activity activity)
    {
        this.mPresenter.handleIntent(activity);
    }

    public int getAge() {
        return this.mPresenter.getAge();
    }

    public void shareMessage(Activity activity, XJShareUserExtraData extras) {
        this.mPresenter.shareMessage(activity, extras);
    }

    public void shareImage(Activity activity, XJShareUserExtraData extras) {
        this.mPresenter.shareImage(activity, extras);
    }

}
