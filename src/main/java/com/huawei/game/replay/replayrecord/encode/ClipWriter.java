/*
 * Keeps the most recent encoded frames in a fixed ring and writes a keyframe-aligned tail of them
 * to an MP4 file on request. frames is indexed by toIndex, and writeIndex is read as one past the
 * newest frame. formats supplies the video format under key 0 and the audio format under key 1.
 * clip snapshots writeIndex, picks the start frame and starts a MediaMuxer. It then hands the work
 * to writeFrames on the SDK thread pool, which writes the stored samples and reports the outcome
 * through statusCallback with the clip's tag.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.huawei.game.replay.common.constants.RecordConfig;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.game.replay.common.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ClipWriter {
    public static final String TAG = "ClipWriter";

    public StatusCallback statusCallback;
    public int capacity = RecordConfig.CACHE_FRAME_NUM;
    public EncodedFrame[] frames = new EncodedFrame[capacity];
    public int videoTrack;
    public int audioTrack;
    /**
     * Holds the mark of the clip being written; writeFrames clears it when done.
     */
    public String tag = "";
    public long writeIndex = 0;
    public Map<Integer, MediaFormat> formats = new HashMap<>();
    public boolean clipping = false;

    public final int toIndex(long id) {
        // Example: with capacity 300, id 305 maps to slot 5.
        return (int) Math.abs(id % capacity);
    }

    private void writeFrames(long startIndex, long writeIndex, String outputPath, MediaMuxer muxer) {
        try {
            // end is the slot just past the newest frame. When start and end share a slot, the
            // do-while still covers the whole ring: with capacity 300, startIndex 700 and
            // writeIndex 1000, both map to slot 100, and all 300 slots are written.
            int end = (int) Math.abs(writeIndex % capacity);
            int index = (int) Math.abs(startIndex % capacity);
            do {
                EncodedFrame frame = frames[index];

                // Empty slots and zero-size samples are skipped.
                if (frame != null && frame.bufferInfo.size != 0) {
                    ByteBuffer buf = ByteBuffer.wrap(frame.data, 0, frame.bufferInfo.size);
                    int track = 0;
                    // Frame trackIndex 0 goes to the video track and 1 to the audio track; any
                    // other value writes to muxer track 0.
                    if (frame.trackIndex == 0) {
                        track = videoTrack;
                    } else if (frame.trackIndex == 1) {
                        track = audioTrack;
                    }
                    muxer.writeSampleData(track, buf, frame.bufferInfo);
                }
                index++;
                if (index >= capacity) {
                    index = 0;
                }
            } while (index != end);
            statusCallback.onStatus(ReplayErrorCode.SUCCESS.getCode(), outputPath, tag);
        } catch (Exception ex) {
            statusCallback.onStatus(ReplayErrorCode.CLIP_VIDEO_FAILED.getCode(), "", tag);
            LogUtils.e(TAG, "Clip video failed. tag:" + tag + ";detail:" + ex.getMessage());
        }
        // The tag is reset and the muxer released after both success and failure.
        tag = "";
        muxer.release();
    }

    /**
     * Walks back from the newest frame to the first keyframe more than duration seconds older, so
     * the clip starts on a keyframe. For example, duration 10 means older than 10,000,000 µs. The
     * walk stops at the oldest frame the ring still holds.
     */
    public void clip(String outputPath, String mark, int duration) {
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // These keys match the EncodedFrame.trackIndex values mapped in writeFrames.
            videoTrack = muxer.addTrack(formats.get(0));
            audioTrack = muxer.addTrack(formats.get(1));
            tag = mark;
            muxer.start();
            // The snapshot fixes the clip's end even if more frames are stored before writeFrames
            // runs.
            long writeCopy = writeIndex;
            // Example: with capacity 300, writeIndex 1000 gives 700 and writeIndex 120 gives 0.
            long oldest = Math.max(0, writeCopy - capacity);
            long index = writeCopy - 1;
            // With no frame stored yet this slot is empty, and the resulting exception lands in
            // the catch, which reports CLIP_VIDEO_FAILED.
            long endTime = frames[toIndex(index)].bufferInfo.presentationTimeUs;
            do {
                EncodedFrame frame = frames[toIndex(index)];
                if (frame != null && (frame.bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 &&
                        endTime - frame.bufferInfo.presentationTimeUs > 1000 * 1000 * duration) {
                    break;
                }
                index--;
            } while (index >= oldest);
            // If no qualifying keyframe was found, the loop ends at oldest - 1, so the clip starts
            // at the oldest frame held.
            long startIndex = (index < oldest) ? oldest : index;
            // muxer is assigned twice, so the lambda needs this effectively final copy.
            MediaMuxer clipMuxer = muxer;
            // clip returns before writing finishes; the result arrives later through
            // statusCallback.
            SdkThreadPool.DEFAULT_THREAD_POOL.defaultExecutor().
                    execute(() -> writeFrames(startIndex, writeCopy, outputPath, clipMuxer));
        } catch (Exception e) {
            LogUtils.e(TAG, "clip video failed", e);
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException ex) {
                    // A started muxer with no sample fails to stop inside release. It is stopped
                    // now, so releasing again frees it.
                    muxer.release();
                }
            }
            statusCallback.onStatus(ReplayErrorCode.CLIP_VIDEO_FAILED.getCode(), "", mark);
        }
    }
}
