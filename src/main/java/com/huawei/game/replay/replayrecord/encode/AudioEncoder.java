/*
 * Drives one MediaCodec from input to output. Input arrives either as raw samples through
 * writeSamples or as frames drawn to an input surface and followed by onFrameWritten; drain pulls
 * encoded buffers, and release ends the stream and frees the codec. Whether muxer.buffer is set
 * decides where output goes: into the ClipWriter ring as EncodedFrame objects, or straight into
 * the muxer once every track's format is known. This object's lock guards the codec in
 * writeSamples, drain and release, while the muxer's lock guards track setup and writes shared
 * with the other encoder. Expected order: prepare or configureEncoder, then startEncoding, then
 * release.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.internal.report.ReplayErrorReportService;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Base of the screen and sound encoders: owns the codec, adds its track to the ReplayMuxer, and
 * hands every encoded buffer on, to the output file (manual recording) or to the ring of frames
 * that clips are cut from (auto recording).
 */
public abstract class AudioEncoder {
    public static final String TAG = "AudioEncoder";

    /**
     * How long a drain waits for the codec's output, in microseconds.
     */
    public static final long TIMEOUT_US = 10_000L;

    /**
     * How long release waits for the end of the stream to come out of the codec.
     */
    public static final long EOS_TIMEOUT_MS = 1000L;

    /**
     * Kind of a frame in the ring: 0 video, 1 audio (ClipWriter maps them to its tracks).
     */
    public static final int KIND_VIDEO = 0;

    public static final int KIND_AUDIO = 1;

    public final ReplayMuxer muxer;

    public volatile MediaCodec codec;

    /**
     * Stays -1 until the codec reports its output format; release only stops the muxer when it has
     * become 0 or more.
     */
    public int trackIndex = -1;

    /**
     * Set by drain when the end-of-stream buffer comes out of the codec; it ends release's wait
     * loop early.
     */
    public volatile boolean encodingFinished;

    public volatile boolean stopped;

    public volatile boolean running;

    public volatile boolean paused;

    public volatile boolean stopping;

    public volatile boolean started;

    /**
     * Set only when the end-of-stream buffer was actually queued; after that, writeSamples drops
     * every further sample.
     */
    public volatile boolean eosSent;

    /**
     * What the screen thread's poll loop acts on: kept at 0 (drain again) while the encoder runs,
     * MediaCodec.INFO_TRY_AGAIN_LATER once it does not.
     */
    public volatile int outputBufferIndex = 0;

    /**
     * Reused for every output buffer. drain is synchronized, so writeOutput and checkMaxDuration
     * read the info of the buffer being handled.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private long lastTimestampUs;

    /**
     * The first presentation time written to the muxer; -1 means none yet. checkMaxDuration
     * measures the recording length from it.
     */
    private long firstTimestampUs = -1;

    /**
     * Makes onStop fire at most once per encoder.
     */
    private boolean maxDurationReached;

    /**
     * Makes onError reach the listener only for the first failure, though every failure is
     * counted.
     */
    private boolean failed;

    /**
     * Registers this encoder with the muxer, which holds the video and the audio encoder.
     */
    public AudioEncoder(ReplayMuxer muxer) {
        this.muxer = muxer;
        // The muxer learns about this encoder at construction, before any codec exists.
        muxer.addEncoder(this);
    }

    /**
     * Creates, configures and starts the codec.
     */
    public void prepare() throws IOException {
    }

    public void configureEncoder() throws IOException {
        prepare();
    }

    /**
     * Starts encoding: the sound capture (start) and the screen capture (start2).
     */
    public void startEncoding() {
        // Runs before start and start2, so the ring already has its status callback when the first
        // clip could be produced.
        if (muxer.buffer != null) {
            // clip results go to the callback the recorder put on the muxer
            muxer.buffer.statusCallback = muxer.clipCallback;
        }
        // running is set before capture starts, so drainOutput keeps reporting 0 from the first
        // poll.
        running = true;
        started = true;
        start();
        start2();
    }

    public void start() {
    }

    public void start2() {
    }

    public void stop() {
        // Only flips flags; the codec stays alive until release.
        running = false;
        stopped = true;
    }

    /**
     * Ends the input with an empty buffer that carries the end-of-stream flag.
     */
    public void signalEndOfStream() {
        // If no input buffer frees up within 10 ms, nothing is queued and eosSent stays false.
        // release then drains until its 1 s limit instead of until the end-of-stream flag.
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            // Uses getTimestampUs, so the end-of-stream timestamp is never earlier than one handed
            // out before.
            codec.queueInputBuffer(index, 0, 0, getTimestampUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            eosSent = true;
        }
    }

    /**
     * Stops the capture, ends the stream, writes what the codec still holds, frees the codec and
     * tells the muxer this track is done.
     */
    public void release() {
        // Flags go down first, so the poll loop winds down while the codec is still valid.
        stop();
        // Same lock as writeSamples and drain, so no sample is queued or buffer drained while the
        // codec is being stopped or freed.
        synchronized (this) {
            if (codec == null) {
                return;
            }
            try {
                signalEndOfStream();
                long end = System.currentTimeMillis() + EOS_TIMEOUT_MS;
                boolean working = true;
                // Stops at the end-of-stream buffer, at a codec failure (drain returns false), or
                // after 1000 ms, whichever comes first.
                while (working && !encodingFinished && System.currentTimeMillis() < end) {
                    working = drain(TIMEOUT_US);
                }
                codec.stop();
            } catch (IllegalStateException e) {
                LogUtils.e(TAG, "release codec failed", e);
            }
            codec.release();
            // A null codec turns later drain and writeSamples calls into no-ops, and a second
            // release returns at once.
            codec = null;
        }
        // An encoder that never got an output format added no track, so it does not stop the
        // muxer.
        if (trackIndex >= 0) {
            muxer.stop();
        }
    }

    /**
     * Writes every output buffer the codec has ready.
     */
    public void drain() {
        // A zero timeout returns at once when no output is ready.
        drain(0);
    }

    /**
     * One pass of the screen thread's poll loop: waits briefly for output and writes it.
     */
    public void drainOutput() {
        drain(TIMEOUT_US);
        // Reads running after the drain, so the pass that sees stop still writes what was ready
        // before it signals INFO_TRY_AGAIN_LATER.
        outputBufferIndex = running ? 0 : MediaCodec.INFO_TRY_AGAIN_LATER;
    }

    /**
     * Called when a frame has been drawn into the input surface.
     */
    public void onFrameWritten() {
        drain();
    }

    /**
     * Queues raw samples (position 0, limit length) into the codec.
     */
    public synchronized void writeSamples(ByteBuffer buffer, int length, long ptsUs) {
        // Samples after end of stream or after release are dropped without a warning.
        if (codec == null || eosSent) {
            return;
        }
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                LogUtils.w(TAG, "no input buffer, samples dropped");
                return;
            }
            // put copies from the buffer's position to its limit and moves that position to the
            // limit. length must fit the codec's input buffer, since put throws
            // BufferOverflowException otherwise and only IllegalStateException is caught here.
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            input.put(buffer);
            codec.queueInputBuffer(index, 0, length, ptsUs, 0);
        } catch (IllegalStateException e) {
            fail(e);
        }
    }

    /**
     * @return the time now in microseconds, never less than the last one given
     */
    public synchronized long getTimestampUs() {
        // nanoTime / 1000 gives microseconds. Example: last 5_000_000 and a reading of 4_999_990
        // returns 5_000_000 again, so timestamps never go backwards.
        lastTimestampUs = Math.max(lastTimestampUs, System.nanoTime() / 1000L);
        return lastTimestampUs;
    }

    private int getKind() {
        // Any subclass other than SurfaceEncoder counts as audio.
        return this instanceof SurfaceEncoder ? KIND_VIDEO : KIND_AUDIO;
    }

    /**
     * @return false when the codec failed
     */
    private synchronized boolean drain(long timeoutUs) {
        // A released codec counts as a clean pass, so release's loop ends through its other
        // conditions.
        if (codec == null) {
            return true;
        }
        try {
            long wait = timeoutUs;
            while (true) {
                int index = codec.dequeueOutputBuffer(bufferInfo, wait);
                // Only the first dequeue waits. Later ones take what is already ready and stop at
                // the first INFO_TRY_AGAIN_LATER.
                wait = 0;
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return true;
                }
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The format arrives before the first data buffer, so the track exists before
                    // anything is written to it.
                    addTrack(codec.getOutputFormat());
                } else if (index >= 0) {
                    // Codec-config buffers and empty buffers are released without being written;
                    // the format passed to addTrack already carries the config.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                        writeOutput(codec.getOutputBuffer(index));
                    }
                    // Every dequeued buffer is given back, written or not, or the codec would run
                    // out of output buffers.
                    codec.releaseOutputBuffer(index, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encodingFinished = true;
                        return true;
                    }
                }
            }
        } catch (IllegalStateException e) {
            fail(e);
            return false;
        }
    }

    /**
     * The codec failed: counted for the error report, and told to the recorder once.
     */
    private void fail(IllegalStateException e) {
        LogUtils.e(TAG, "encoder failed", e);
        ReplayErrorReportService.getInstance().increaseRecordErrorCount();
        ReplayListener listener = muxer.listener;
        if (listener != null && !failed) {
            // String.valueOf turns a null message into "null" instead of throwing.
            listener.onError(String.valueOf(e.getMessage()));
        }
        failed = true;
    }

    private void addTrack(MediaFormat format) {
        // Both encoders call this from their own threads, so track setup and the start count are
        // guarded by the shared muxer.
        synchronized (muxer) {
            muxer.formats.put(getKind(), format);
            if (muxer.buffer != null) {
                // The ring keeps each kind's format as well, so clips can be written later from
                // EncodedFrame objects alone.
                muxer.buffer.formats.put(getKind(), format);
            }
            trackIndex = muxer.muxer.addTrack(format);
            muxer.startedCount++;
            // The muxer may only start once all tracks are added. Example: trackCount 2, video
            // format first makes startedCount 1 and nothing starts; the audio format makes it 2
            // and starts the muxer.
            if (muxer.startedCount == muxer.trackCount) {
                muxer.muxer.start();
                muxer.muxerStarted = true;
            }
        }
    }

    private void writeOutput(ByteBuffer output) {
        if (muxer.buffer != null) {
            ClipWriter ring = muxer.buffer;
            synchronized (ring) {
                // toIndex maps the ever-growing writeIndex to a slot, so new frames overwrite the
                // oldest ones once the ring is full.
                ring.frames[ring.toIndex(ring.writeIndex)] = new EncodedFrame(output, bufferInfo, getKind());
                ring.writeIndex++;
            }
            // In ring mode nothing reaches the muxer here and no length limit is checked.
            return;
        }
        synchronized (muxer) {
            if (!muxer.muxerStarted) {
                // Buffers that come out before every track is added are dropped, since the muxer
                // cannot take data yet.
                return;
            }
            muxer.muxer.writeSampleData(trackIndex, output, bufferInfo);
        }
        checkMaxDuration();
    }

    /**
     * Ends a manual recording once it reaches its duration (0 is no limit).
     */
    private void checkMaxDuration() {
        if (firstTimestampUs < 0) {
            firstTimestampUs = bufferInfo.presentationTimeUs;
        }
        ReplayListener listener = muxer.listener;
        // Example: maxDurationUs 30_000_000 and first pts 1_000_000 stop the recording at the
        // first buffer with pts 31_000_000 or later. Each encoder measures from its own first
        // buffer.
        if (muxer.maxDurationUs > 0 && !maxDurationReached
                && bufferInfo.presentationTimeUs - firstTimestampUs >= muxer.maxDurationUs && listener != null) {
            maxDurationReached = true;
            // succeeded is cleared before onStop is called.
            muxer.succeeded = false;
            listener.onStop();
        }
    }
}
