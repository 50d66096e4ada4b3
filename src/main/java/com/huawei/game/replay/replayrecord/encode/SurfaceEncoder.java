/*
 * Base for video encoders that feed an H.264 MediaCodec through an input Surface sized from the
 * screen config. configureEncoder creates the codec and its surface, then starts it. A subclass
 * may then set captureTask, which start2 launches after the base start and stop flags before the
 * base stop. End of stream is signalled through the surface path and sets eosSent.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.huawei.game.replay.common.constants.RecordConfig;
import com.huawei.game.replay.common.utils.LogUtils;

import java.io.IOException;

public abstract class SurfaceEncoder extends AudioEncoder {
    public static final String TAG = "SurfaceEncoder";

    public final MediaProjection projection;

    public final int width;

    public final int height;

    public final int dpi;

    public final int frameRate;

    public CaptureTask captureTask;

    public Surface inputSurface;

    public SurfaceEncoder(ReplayMuxer muxer, ScreenConfig screenConfig,
        MediaProjection mediaProjection) {
        super(muxer);
        this.width = screenConfig.getSize().x;
        this.height = screenConfig.getSize().y;
        this.dpi = screenConfig.getDpi();
        this.frameRate = screenConfig.getFrameRate();
        this.projection = mediaProjection;
    }

    /**
     * A surface-fed codec takes no input buffers, so end of stream is signalled on the codec
     * itself. Setting eosSent then ends capture loops that check it.
     */
    @Override
    public void signalEndOfStream() {
        LogUtils.d(TAG,"sending EOS to encoder");
        this.codec.signalEndOfInputStream();
        eosSent = true;
    }

    /**
     * The steps follow MediaCodec's order: configure, then createInputSurface, then start, since
     * the surface must be created between configure and start. The format height is made even, so
     * 1081 becomes 1080, while the bitrate and KEY_MAX_HEIGHT use the raw height.
     */
    @Override
    public void configureEncoder() throws IOException {
        codec = MediaCodec.createEncoderByType("video/avc");
        // height is rounded down to an even value
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", this.width, this.height / 2 * 2);
        int bitRate = BitrateCalculator.calculateBitrate(this.codec, "video/avc", this.width, this.height,
            this.frameRate);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, this.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, RecordConfig.I_FRAME_INTERVAL);
        format.setInteger(MediaFormat.KEY_MAX_WIDTH, this.width);
        format.setInteger(MediaFormat.KEY_MAX_HEIGHT, this.height);
        LogUtils.i(TAG,"created video format: " + format);

        this.codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        LogUtils.i(TAG,"inputFormat format: " + this.codec.getInputFormat());
        LogUtils.i(TAG,"outputFormat format: " + this.codec.getOutputFormat());
        inputSurface = this.codec.createInputSurface();
        LogUtils.d(TAG,"created input surface: " + this.inputSurface);
        this.codec.start();
    }

    /**
     * The capture task's flag is set before the base stop runs, so its loop exits at its next
     * check.
     */
    @Override
    public void stop() {
        if (captureTask != null) {
            captureTask.stopped = true;
        }
        super.stop();
    }

    @Override
    public void start2() {
        super.start2();
        if (captureTask != null) {
            captureTask.setName("ScreenThread");
            captureTask.start();
        }
    }
}
