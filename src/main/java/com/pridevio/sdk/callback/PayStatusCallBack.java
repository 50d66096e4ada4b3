/*
 * The channel's payment results: verification data, failure or user close.
 */
package com.pridevio.sdk.callback;

/**
 * What a channel hands back from its payment.
 */
public interface PayStatusCallBack {
    /**
     * A purchase to verify, with its order id in the JSON.
     */
    void verificationData(int type, String json);

    void payFailed();

    void closePay();
}
