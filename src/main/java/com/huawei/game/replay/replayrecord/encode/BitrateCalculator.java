/*
 * Picks an HEVC encode size and a bitrate that the device encoder can accept. getEncodeSize works
 * on a short/long pair of sides. It fits the long side into the encoder's supported widths and
 * scales the short side by the input's aspect ratio. If that scaled value lands outside the
 * supported heights, it fits the short side into the heights instead. It then rounds both sides up
 * to a multiple of 4 and restores the input orientation. calculateBitrate estimates 0.2 bits per
 * pixel per frame and clamps the result to the codec's bitrate range.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Range;

import com.huawei.game.replay.common.utils.LogUtils;

import java.io.IOException;
import java.math.BigDecimal;

public class BitrateCalculator {
    public static final String TAG = "BitrateCalculator";

    public static Point getEncodeSize(int width, int height) {
        // width short, height long
        boolean portrait = height > width;
        // Square input (height == width) also takes this branch, where the swap changes nothing;
        // portrait records whether to swap back before returning.
        if (!portrait) {
            int temp = width;
            width = height;
            height = temp;
        }
        float ratio = ReplayUtils.divide(width, height);
        MediaCodec mediaCodec = null;
        EncodeRange range = null;
        try {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC);
            Range<Integer> rangeWidth = mediaCodec.getCodecInfo().
                    getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC).
                    getVideoCapabilities().
                    getSupportedWidths();
            Range<Integer> rangeHeight = mediaCodec.getCodecInfo().
                    getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC).
                    getVideoCapabilities().
                    getSupportedHeights();
            range = new EncodeRange();
            range.heightRange = rangeHeight;
            range.widthRange = rangeWidth;
        } catch (IOException | IllegalStateException | IllegalArgumentException | NullPointerException e) {
            LogUtils.w(TAG, "Exception happened when getEncodeRange.", e);
        } finally {
            if (mediaCodec != null) {
                // The codec is created only to read its capabilities, so it is released here
                // whether or not the query succeeded.
                mediaCodec.release();
            }
        }
        // If the encoder could not be created or queried, range stays null and these limits leave
        // both sides unclamped.
        int maxWidth = Integer.MAX_VALUE;
        int minWidth = 0;
        int maxHeight = Integer.MAX_VALUE;
        int minHeight = 0;
        if (range != null) {
            if (range.heightRange != null) {
                maxHeight = range.heightRange.getUpper();
                minHeight = range.heightRange.getLower();
            }
            if (range.widthRange != null) {
                maxWidth = range.widthRange.getUpper();
                minWidth = range.widthRange.getLower();
            }
        }

        // The long side is checked against supported widths and the short side against supported
        // heights.
        if (height > maxWidth) {
            height = maxWidth;
        }
        if (height < minWidth) {
            height = minWidth;
        }
        // Example: a long side of 2400 with ratio 0.45 gives 1080. The product goes through the
        // floats' decimal strings, and intValue later truncates any fraction.
        Float scaledShortSide = new BigDecimal(Float.toString(height)).multiply(new BigDecimal(Float.toString(ratio))).floatValue();
        Float shortSide = new BigDecimal(Float.toString(scaledShortSide)).divide(BigDecimal.ONE, 10, BigDecimal.ROUND_HALF_UP).floatValue();
        // Fallback when the short side is at or below minHeight or at or above maxHeight; equality
        // counts as out of range.
        if (minHeight >= shortSide.intValue() || shortSide.intValue() >= maxHeight) {
            if (width > maxHeight) {
                width = maxHeight;
            }
            if (width < minHeight) {
                width = minHeight;
            }

            int longSide = (int) ReplayUtils.divide(width, ratio);
            // The derived long side replaces height only if it lies strictly inside the width
            // range; otherwise the clamped height stays and the aspect ratio is not kept.
            if (minWidth < longSide && longSide < maxWidth) {
                height = longSide;
            }
            shortSide = (float) width;
        }
        // Rounding goes up, for example 1082 becomes 1084.
        int longSideOffset = height % 4;
        int shortSideOffset = shortSide.intValue() % 4;
        if (longSideOffset != 0) {
            height += (4 - longSideOffset);
        }
        if (shortSideOffset != 0) {
            shortSide += (4 - shortSideOffset);
        }
        // The returned Point is (x, y) in the input's orientation: landscape gives (long, short)
        // and portrait gives (short, long).
        if (portrait) {
            int temp = height;
            height = shortSide.intValue();
            shortSide = (float) temp;
        }

        return new Point(height, shortSide.intValue());
    }

    public static int calculateBitrate(MediaCodec encoder, String mediaType, int width, int height, int fps) {
        Range<Integer> bitrateRange = encoder.getCodecInfo().
                getCapabilitiesForType(mediaType).
                getVideoCapabilities().
                getBitrateRange();
        // Example: 1920×1080 at 60 fps gives 24,883,200 bits per second. A null range leaves this
        // estimate unclamped.
        int bitRate = (int) (width * height * fps * 0.2);
        if (bitrateRange != null) {
            // Above the upper bound the result becomes three quarters of the maximum, not the
            // maximum itself; an upper bound of 20,000,000 gives 15,000,000. The lower-bound check
            // runs afterwards and wins if the two conflict.
            if (bitRate > bitrateRange.getUpper()) {
                bitRate = 3 * bitrateRange.getUpper() / 4;
            }
            if (bitRate < bitrateRange.getLower()) {
                bitRate = bitrateRange.getLower();
            }
        }
        return bitRate;
    }
}
