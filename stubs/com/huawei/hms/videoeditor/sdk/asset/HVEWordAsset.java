// Stand-in for the video editor SDK (not served by any registry): a text asset, on a sticker lane.
package com.huawei.hms.videoeditor.sdk.asset;

public class HVEWordAsset extends HVEAsset {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
