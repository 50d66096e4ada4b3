package com.huawei.game.replay.common.constants;

public interface RecordConfig {
    /**
     * Key Frame Interval
     */
    int I_FRAME_INTERVAL = 2;

    /**
     * Frames per second
     */
    int DEFAULT_FRAME_RATE = 24;

    /**
     * Max clip duration
     */
    int MAX_CLIP_DURATION = 20;

    /**
     * Min clip duration
     */
    int MIN_CLIP_DURATION = 3;

    /**
     * cache frame number
     */
    int CACHE_FRAME_NUM = 2000;
}
