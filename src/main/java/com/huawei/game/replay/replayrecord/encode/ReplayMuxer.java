/*
 * Writes an MPEG-4 file through a MediaMuxer that is fed by at most one video encoder and one
 * audio encoder. Encoders are registered with addEncoder, which also sets trackCount. Each call to
 * stop lowers startedCount. Once trackCount is positive, the call that brings the count to zero
 * stops and releases the muxer, reports a result code to the listener once and clears the
 * callbacks. reset releases both encoders and empties the clip buffer, but leaves the muxer open.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ReplayMuxer {
    public static final String TAG = "ReplayMuxer";

    public final Map<Integer, MediaFormat> formats = new HashMap<>();

    public final Map<Integer, Long> timestamps = new HashMap<>();

    // Encoders and their tracks
    public SurfaceEncoder videoEncoder;

    public AudioEncoder audioEncoder;

    public MediaMuxer muxer;

    /**
     * Length limit in microseconds. The first constructor converts seconds to it, so 15 becomes
     * 15,000,000. The clip-writer constructor leaves it at 0.
     */
    public long maxDurationUs;

    public int trackCount;

    public int startedCount;

    public ClipWriter buffer;

    public boolean muxerStarted;

    /**
     * Read by stop to choose SUCCESS when true or REACH_MAX_DURATION when false. It is volatile so
     * that a write from another thread is seen there.
     */
    public volatile boolean succeeded = true;

    public ReplayListener listener = null;

    public StatusCallback clipCallback = null;

    public ReplayMuxer(String outputPath, int maxDuration) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        trackCount = 0;
        startedCount = 0;
        muxerStarted = false;
        maxDurationUs = maxDuration * 1000000L;
    }
    public ReplayMuxer(String outputPath, ClipWriter clipWriter) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        trackCount = 0;
        startedCount = 0;
        muxerStarted = false;
        buffer = clipWriter;
    }

    /**
     * Only BufferVideoEncoder and WindowPixelEncoder fill the video slot, and only
     * AudioRecordEncoder fills the audio slot. Any other type, or a second encoder for a filled
     * slot, throws IllegalArgumentException. trackCount is then recounted from the two slots, so
     * it is always 0, 1 or 2.
     */
    public void addEncoder(AudioEncoder encoder) {
        if (encoder instanceof BufferVideoEncoder || encoder instanceof WindowPixelEncoder) {
            if (this.videoEncoder != null) {
                throw new IllegalArgumentException("Already added video encoder.");
            }
            this.videoEncoder = (SurfaceEncoder) encoder;

        } else {
            if (!(encoder instanceof AudioRecordEncoder)) {
                throw new IllegalArgumentException("encoder not supported");
            }
            if (this.audioEncoder != null) {
                throw new IllegalArgumentException("Already added audio encoder.");
            }
            this.audioEncoder = encoder;

        }
        trackCount = ((videoEncoder == null ? 0 : 1) + (this.audioEncoder == null ? 0 : 1));
    }

    public void reset() {
        if (this.videoEncoder != null) {
            this.videoEncoder.release();
        }
            this.videoEncoder = null;
        if (this.audioEncoder != null) {
            this.audioEncoder.release();
        }
        this.audioEncoder = null;
        // Clears the first capacity entries and marks the clip buffer not ready. The muxer itself is
        // left as it is.
        if (buffer != null) {
            for (int i = 0; i < this.buffer.capacity; i++) {
                buffer.frames[i] = null;
            }
            buffer.writeIndex = 0;
            buffer.clipping = false;
        }
    }

    /**
     * Synchronized so that the decrement and the teardown check are never interleaved by another
     * caller. With two tracks, the first call takes startedCount from 2 to 1 and does nothing
     * more; the second takes it to 0 and tears down. Because muxer is set to null, any later call
     * skips the teardown and the listener.
     */
    public synchronized void stop() {
        LogUtils.i(TAG,"stop:mStartedCount=" + this.startedCount);
        this.startedCount--;
        if ((this.trackCount > 0) && (this.startedCount <= 0)) {
            if (this.muxer != null) {
                try {
                    this.muxer.stop();
                } catch (IllegalStateException e) {
                    LogUtils.e(TAG,e.toString());
                }
                // Also after a failed stop, including a muxer that never started.
                this.muxer.release();
                this.muxer = null;
                if (this.listener != null) {
                    this.listener.onFinished(this.succeeded ? ReplayErrorCode.SUCCESS.getCode()
                        : ReplayErrorCode.REACH_MAX_DURATION.getCode());
                    this.listener = null;
                }
                clipCallback = null;
            }
            this.muxerStarted = false;
            LogUtils.i(TAG,"MediaMuxer stopped:");
        }
    }
}
