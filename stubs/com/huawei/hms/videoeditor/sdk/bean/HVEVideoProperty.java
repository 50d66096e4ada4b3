// Stand-in for the video editor SDK (not served by any registry): the size of an exported video.
package com.huawei.hms.videoeditor.sdk.bean;

public class HVEVideoProperty {
    public final int width;

    public final int height;

    public HVEVideoProperty(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
