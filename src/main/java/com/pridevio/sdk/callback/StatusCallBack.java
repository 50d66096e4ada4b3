/*
 * Reports whether the subscription for a product id is valid.
 */
package com.pridevio.sdk.callback;

public interface StatusCallBack {
    void subscriptionStatus(String productId, boolean valid);
}
