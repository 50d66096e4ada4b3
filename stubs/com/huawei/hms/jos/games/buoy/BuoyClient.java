// Stand-in for HMS game services (a plain stand-in) (not served by any registry): the float window, which only keeps whether it is shown.
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    private volatile boolean shown;

    public void showFloatWindow() {
        shown = true;
    }

    public void hideFloatWindow() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }
}
