/*
 * Reports the screen's pixel width and height from the system Resources display metrics, read
 * again on every call. INSTANCE is a shared instance, and resolutions holds 480, 720 and 1080.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenResolution {
    public static final ScreenResolution INSTANCE = new ScreenResolution();

    public int[] resolutions;

    public ScreenResolution() {
        resolutions = new int[]{480, 720, 1080};
    }

    public final int getWidth() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public final int getHeight() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }
}
