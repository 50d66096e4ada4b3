/*
 * Tests ClipWriter's ring of encoded frames by setting its fields directly, then clipping to a
 * file. Robolectric's MediaMuxer writes each sample's bytes, so the clip file's bytes show which
 * frames were written and in what order. The status callback's codes show success or failure.
 */
package com.huawei.game.replay.replayrecord.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.huawei.game.replay.ReplayTestSupport;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ring's clips, on Robolectric's MediaMuxer, which writes each sample's bytes to the file.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipWriterTest {
    /**
     * Collects status codes in a thread-safe list, because the clip may report from another
     * thread, as the await in the first test allows.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    private final File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");

    /**
     * Builds a ring with capacity slots and formats for track 0 (video) and track 1 (audio), and
     * records every status code into codes.
     */
    private ClipWriter ring(int capacity) {
        ClipWriter ring = new ClipWriter();
        ring.capacity = capacity;
        ring.frames = new EncodedFrame[capacity];
        ring.formats.put(0, MediaFormat.createVideoFormat("video/avc", 16, 16));
        ring.formats.put(1, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1));
        ring.statusCallback = (code, path, tag) -> codes.add(code);
        return ring;
    }

    /**
     * Writes a one-byte audio frame holding its second, as the encoder does.
     */
    private static void write(ClipWriter ring, int second) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Offset 0, size 1, a presentation time in microseconds taken from the second (second 3
        // gives 3,000,000), and flags 0.
        info.set(0, 1, second * 1_000_000L, 0);
        // writeIndex only ever increments, even past the capacity; toIndex picks the slot. Track 1
        // is the audio format.
        ring.frames[ring.toIndex(ring.writeIndex)] = new EncodedFrame(ByteBuffer.wrap(new byte[] {(byte) second}), info, 1);
        ring.writeIndex++;
    }

    @Test
    public void aWrappedRingClipsFromItsOldestFrame() throws Exception {
        // Six frames into four slots overwrite seconds 0 and 1, so the clip must start from second
        // 2 and hold 2, 3, 4, 5.
        ClipWriter ring = ring(4);
        for (int second = 0; second < 6; second++) {
            write(ring, second);
        }
        ring.clip(clip.getPath(), "boss", 3);
        // The clip completes asynchronously, so the test waits for the first status code.
        ReplayTestSupport.await(() -> !codes.isEmpty());
        assertEquals(ReplayErrorCode.SUCCESS.getCode(), (int) codes.get(0));
        assertArrayEquals(new byte[] {2, 3, 4, 5}, Files.readAllBytes(clip.toPath()));
    }

    @Test
    public void aClipBeforeAnyFrameFails() {
        // An empty ring fails at once: the failure code is already in the list without waiting,
        // and it is the only code.
        ring(4).clip(clip.getPath(), "boss", 3);
        assertEquals(List.of(ReplayErrorCode.CLIP_VIDEO_FAILED.getCode()), codes);
    }
}
