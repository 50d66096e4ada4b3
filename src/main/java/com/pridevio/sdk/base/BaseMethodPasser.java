/*
 * Requires onPass, while onFail defaults to doing nothing.
 */
package com.pridevio.sdk.base;

/**
 * Told when a permission request passes, and optionally when it does not.
 */
public abstract class BaseMethodPasser {
    public abstract void onPass();

    public void onFail() {
    }
}
