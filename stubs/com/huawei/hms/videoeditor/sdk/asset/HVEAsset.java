// Stand-in for the video editor SDK (not served by any registry): an asset on a lane of the timeline.
package com.huawei.hms.videoeditor.sdk.asset;

public abstract class HVEAsset {
    private long startTime;

    private int laneIndex;

    private int index;

    private String path;

    public long getStartTime() {
        return startTime;
    }

    public int getLaneIndex() {
        return laneIndex;
    }

    /**
     * @return the asset's place on its lane
     */
    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    /**
     * Replaces the asset's file (the SDK build the code uses names it b).
     */
    public void b(String path) {
        this.path = path;
    }

    /**
     * Puts the asset on the timeline, as the template project lays it out.
     */
    public void place(long startTime, int laneIndex, int index, String path) {
        this.startTime = startTime;
        this.laneIndex = laneIndex;
        this.index = index;
        this.path = path;
    }
}
