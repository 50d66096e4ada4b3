/*
 * Holds the screen encoder's settings, all final and fixed at construction.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.graphics.Point;

/**
 * What the screen encoder records: frame rate, bitrate, encode size and screen density.
 */
public class ScreenConfig {
    public final int frameRate;

    public final int bitrate;

    /**
     * The same Point object passed in is kept, so later changes to it show through getSize.
     */
    public final Point size;

    public final int dpi;

    public ScreenConfig(int frameRate, int bitrate, Point size, int dpi) {
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.size = size;
        this.dpi = dpi;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public Point getSize() {
        return size;
    }

    public int getDpi() {
        return dpi;
    }
}
