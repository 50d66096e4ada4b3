/*
 * Called with no arguments to proceed with exit.
 */
package com.pridevio.sdk.callback;

public interface ExitCallBack {
    void exit();
}
