// Stand-in for HMS JOS (app init, anti-addiction, app update) (not served by any registry): told when the player's play time is up.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
