/*
 * Records other apps' playback audio through a MediaProjection and feeds it to the AAC encoder
 * inherited from AudioEncoder. prepare() must run first: it resets the shared encoder flags, looks
 * for an AAC-capable encoder and configures mono 44.1 kHz AAC-LC. start() then launches one
 * CaptureThread, which reads 16-bit PCM from an AudioRecord and passes each chunk to writeSamples
 * and drain until the inherited running, paused or stopped flags end it. If no chunk was ever
 * captured, the thread writes a few silent chunks instead.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;

import com.huawei.game.replay.common.utils.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 功能描述: AudioRecordEncoder
 */
public class AudioRecordEncoder extends AudioEncoder {
    /**
     * TAG
     */
    public static final String TAG = "AudioRecordEncoder";
    /**
     * Used by CaptureThread to build the playback-capture config, so it must still be valid when
     * start() runs the thread.
     */
    public MediaProjection mediaProjection;
    /**
     * Non-null from start() until stop() clears it; start() checks it so that only one capture
     * thread is spawned.
     */
    public CaptureThread audioThread = null;

    /**
     * 构造函数
     *
     * @param muxer           mediaMuxerWrapper
     * @param mediaProjection mediaProjection
     */
    public AudioRecordEncoder(ReplayMuxer muxer, MediaProjection mediaProjection) {
        super(muxer);
        this.mediaProjection = mediaProjection;
    }

    @Override
    public void prepare() throws IOException {
        LogUtils.i(TAG, "prepare:");
        // Resets the inherited track and finish flags, so an encoder reused after an earlier
        // session starts from a clean state.
        trackIndex = -1;
        encodingFinished = false;
        stopped = false;
        final int samplingRate = 44100;
        final int channels = 1;
        LogUtils.i(TAG, "selectAudioCodec:");
        final String mimeType = "audio/mp4a-latm";
        // Linear scan of the platform codec list that stops at the first encoder listing the AAC
        // MIME type, compared case-insensitively.
        int codecCount = MediaCodecList.getCodecCount();
        MediaCodecInfo mediaCodecInfo = null;
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                boolean isFound = false;
                for (String type : types) {
                    LogUtils.i(TAG, "supportedType:" + codecInfo.getName() + ","
                            + "MIME=" + type);
                    if (type.equalsIgnoreCase(mimeType)) {
                        mediaCodecInfo = codecInfo;
                        isFound = true;
                        break;
                    }
                }
                // The inner break only leaves the type loop, so this second break ends the codec
                // scan as well.
                if (isFound) {
                    break;
                }
            }
        }
        // With no AAC encoder, prepare returns before codec is created or configured.
        if (mediaCodecInfo == null) {
            LogUtils.e(TAG, "Unable to find an appropriate codec for " + mimeType);
            return;
        }
        LogUtils.i(TAG, "selected codec: " + mediaCodecInfo.getName());
        // The sampling rate and channel count in this format must match the PCM that CaptureThread
        // records, mono at 44100 Hz.
        final int bitRate = 65536;
        final int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        final int channelMask = AudioFormat.CHANNEL_IN_MONO;
        MediaFormat audioFormat =
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, samplingRate, channels);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelMask);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels);
        LogUtils.i(TAG, "format: " + audioFormat);
        // "audio/mp4a-latm" is the same string as MIMETYPE_AUDIO_AAC used for the format, and the
        // codec is started here so it accepts input as soon as the capture thread writes.
        codec = MediaCodec.createEncoderByType(mimeType);
        codec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        LogUtils.i(TAG, "prepare finishing");
    }

    /**
     * 停止编码并清除音频采集线程
     */
    @Override
    public void stop() {
        // Clearing the reference first lets a later start() create a fresh thread; the old thread
        // is not joined, and its loop ends only through the running, paused or stopped flags.
        audioThread = null;
        super.stop();
    }

    /**
     * 开始编码并启动音频采集线程
     */
    @Override
    public void start() {
        super.start();
        // Repeated start() calls without stop() do not spawn a second capture thread.
        if (audioThread == null) {
            audioThread = new CaptureThread();
            audioThread.setName("AudioThread");
            audioThread.start();
        }
    }

    /**
     * 音频采集线程
     */
    public class CaptureThread extends Thread {
        @Override
        public void run() {
            // Urgent audio priority, so reads can keep pace with playback.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // Counts chunks passed to writeSamples; if it is still zero at the end, the silent
            // fallback below runs.
            int frameCount = 0;
            // 1024 bytes per read is 512 mono 16-bit samples, about 11.6 ms of audio at 44100 Hz
            // (512 / 44100 ≈ 0.0116 s).
            final int readSize = 1024;
            AudioRecord audioRecord = null;
            try {
                final int samplingRate = 44100;
                final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
                final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                // Internal recorder buffer of 2048 bytes, room for two reads of readSize.
                final int recordBufferSize = 2048;
                // Only playback tagged with media, game or unknown usage is captured through the
                // given projection.
                AudioPlaybackCaptureConfiguration config =
                        new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                                .build();
                AudioFormat format =  new AudioFormat.Builder()
                        .setEncoding(audioFormat)
                        .setSampleRate(samplingRate)
                        .setChannelMask(channelConfig)
                        .build();
                try {
                    // A builder exception leaves audioRecord null, which the check below handles
                    // instead of the outer catch.
                    audioRecord = new AudioRecord.Builder()
                            .setAudioFormat(format)
                            .setBufferSizeInBytes(recordBufferSize)
                            .setAudioPlaybackCaptureConfig(config)
                            .build();
                } catch (Exception e) {
                    // 创建失败时 audioRecord 保持为 null
                }
                if (audioRecord == null) {
                    LogUtils.e(TAG, "failed to initialize AudioRecord");
                } else {
                    try {
                        LogUtils.i(TAG, "AudioThread Internal:state :" + audioRecord.getState());
                        // running is tested once here; if it is already false, the recorder is
                        // released without recording and frameCount stays zero.
                        if (running) {
                            LogUtils.i(TAG, "AudioThread Internal:start audio recording");
                            final ByteBuffer buf = ByteBuffer.allocateDirect(readSize);
                            int readBytes;
                            audioRecord.startRecording();
                            try {
                                LogUtils.i(TAG, "AudioThread Internal:start audio recording:");
                                for (; ; ) {
                                    // Any of the three flags ends the loop, with one last drain
                                    // before leaving.
                                    if (!running || paused || stopped) {
                                        drain();
                                        break;
                                    }
                                    buf.clear();
                                    // read fills the buffer without moving its position, so
                                    // position is set to the byte count and then flipped, giving
                                    // position 0 and limit readBytes; results of zero or less
                                    // write nothing and the loop reads again.
                                    readBytes = audioRecord.read(buf, readSize);
                                    if (readBytes > 0) {
                                        buf.position(readBytes);
                                        buf.flip();
                                        // A failing write or drain is only logged, so one bad
                                        // chunk does not stop capture, and the chunk still counts
                                        // toward frameCount.
                                        try {
                                            writeSamples(buf, readBytes, getTimestampUs());
                                            drain();
                                        } catch (Exception e) {
                                            LogUtils.w(TAG, "Exception happened", e);
                                        }
                                        frameCount++;
                                    }
                                }
                            } finally {
                                LogUtils.i(TAG, "AudioThread Internal:stop");
                                // Runs even when the loop throws; the outer finally then releases
                                // the recorder on every path after a successful build.
                                audioRecord.stop();
                            }
                        }
                    } finally {
                        LogUtils.i(TAG, "AudioThread Internal:release");
                        audioRecord.release();
                    }
                }
            } catch (final Exception e) {
                // Failures in building the config or the recorder end here, and the silent
                // fallback below still runs.
                LogUtils.e(TAG, "AudioThread#run" + e);
            }
            // 未采集到任何音频数据时，写入最多 5 帧空数据
            if (frameCount == 0) {
                // A newly allocated direct buffer is zero-filled, so every write is silence;
                // position then flip restore the full 1024-byte window on each pass in case
                // writeSamples consumed it.
                final ByteBuffer buf = ByteBuffer.allocateDirect(readSize);
                int silentCount = 0;
                // Ends early once running turns false or a write throws; with 50 ms waits, the
                // whole fallback takes about 250 ms at most.
                for (; running && silentCount < 5; ) {
                    buf.position(readSize);
                    buf.flip();
                    try {
                        writeSamples(buf, readSize, getTimestampUs());
                        drain();
                    } catch (Exception e) {
                        break;
                    }
                    // wait needs this thread object's monitor; an interrupt restores the flag and
                    // the count still advances.
                    synchronized (this) {
                        try {
                            wait(50);
                        } catch (final InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        silentCount++;
                    }
                }
            }
            LogUtils.i(TAG, "AudioThread Internal:finished");
        }
    }
}
