/*
 * A final class that implements Marker and has no fields or methods.
 */
package com.huawei.game.replay.replayrecord.encode;

public final class EmptyEncoderSink implements Marker {
}
