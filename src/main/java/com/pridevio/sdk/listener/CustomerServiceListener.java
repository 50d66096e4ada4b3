/*
 * Told the customer service page's URL once that page has been opened.
 */
package com.pridevio.sdk.listener;

public interface CustomerServiceListener {
    void onOpened(String url);
}
