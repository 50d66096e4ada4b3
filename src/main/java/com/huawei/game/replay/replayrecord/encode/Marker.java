package com.huawei.game.replay.replayrecord.encode;

/**
 * 功能描述: Marker
 */
public interface Marker {
}
