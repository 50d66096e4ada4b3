/*
 * Encoder-supported width and height ranges; getEncodeSize null-checks each one.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.util.Range;

public class EncodeRange {
    public Range<Integer> widthRange;
    public Range<Integer> heightRange;
}
