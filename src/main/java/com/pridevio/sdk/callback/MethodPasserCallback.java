/*
 * Reports a passed or failed step with no data.
 */
package com.pridevio.sdk.callback;

public interface MethodPasserCallback {
    void onPass();

    void onFail();
}
