/*
 * Declares one call: show a rewarded video ad on an activity and report through ADCallback.
 */
package com.pridevio.sdk.base;

import android.app.Activity;

import com.pridevio.sdk.ADParams;
import com.pridevio.sdk.callback.ADCallback;

/**
 * An ad plug-in, as a router registers it in the presenter's ad map.
 */
public interface MWADs {
    void showRewardVideoAd(Activity activity, ADParams params, ADCallback callback);
}
