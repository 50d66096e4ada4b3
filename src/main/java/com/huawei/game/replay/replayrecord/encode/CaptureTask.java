/*
 * Thread base class whose volatile stopped flag is read across threads.
 */
package com.huawei.game.replay.replayrecord.encode;

public class CaptureTask extends Thread {
    public volatile boolean stopped = false;
}
