/*
 * Declares what every channel plug-in must implement. It has two start-up steps, one at
 * application level and one per activity, and then sign-in, payment, subscription status, forum
 * pages, results and lifecycle forwarding, and exit. Results come back through the callback passed
 * to each call, not through return values, and every method returns void.
 */
package com.pridevio.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fenmevel.core.YLPayParams;
import com.fenmevel.core.YLUserExtraData;
import com.fenmevel.core.model.PayBean;
import com.pridevio.sdk.callback.ExitCallBack;
import com.pridevio.sdk.callback.LoginCallBack;
import com.pridevio.sdk.callback.PayStatusCallBack;
import com.pridevio.sdk.callback.StatusCallBack;

/**
 * A channel plug-in: the store's sign-in, payment and the rest, as the presenter drives it.
 */
public interface MWChannels {
    /**
     * Gets the Application itself, so it can run before any activity exists; the string arguments
     * are channel-specific.
     */
    void onApplicationInit(Application application, String... params);

    /**
     * @param reportData where the channel reports its progress and results
     */
    void init(Activity activity, boolean isCpReward, ReportData reportData, String... params);

    void login(Activity activity, LoginCallBack loginCallBack);

    /**
     * Takes both the game's pay parameters and a PayBean; the outcome arrives through
     * payStatusCallback.
     */
    void pay(YLPayParams params, PayBean payBean, PayStatusCallBack payStatusCallBack);

    void subscriptionProductStatus(Activity activity, YLPayParams params, StatusCallBack statusCallBack);

    void loginRole(YLUserExtraData userExtraData);

    void openForumPage(String sceneId);

    void closeForumPage(String sceneId);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void switchAccountLogin();

    void onResume(Activity activity);

    void onPause(Activity activity);

    void exitGame(ExitCallBack exitCallBack);
}
