/*
 * Reports a rewarded ad's outcome as a code and message.
 */
package com.pridevio.sdk.callback;

public interface ADCallback {
    /**
     * @param code 0 when the ad was watched to its reward
     */
    void onADResult(int code, String msg);
}
