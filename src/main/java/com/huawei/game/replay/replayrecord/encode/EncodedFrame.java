/*
 * Copies one encoded sample out of a codec output buffer into an owned array, with its own
 * BufferInfo whose offset is reset to 0 to match the array.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class EncodedFrame {
    public byte[] data;
    public int trackIndex;
    public MediaCodec.BufferInfo bufferInfo;

    public EncodedFrame(ByteBuffer output, MediaCodec.BufferInfo info, int trackIndex) {
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.bufferInfo.set(0, info.size, info.presentationTimeUs, info.flags);
        this.trackIndex = trackIndex;
        this.data = new byte[info.size];
        int bufferIndex = 0;
        for (int i = info.offset; i < info.offset + info.size; i++) {
            // Absolute get(i) reads without moving the buffer's position.
            data[bufferIndex++] = output.get(i);
        }
    }
}
