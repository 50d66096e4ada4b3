// Stand-in for the video editor SDK (not served by any registry): a lane of audio assets.
package com.huawei.hms.videoeditor.sdk.lane;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;

import java.util.ArrayList;
import java.util.List;

public class HVEAudioLane {
    private final List<HVEAsset> assets = new ArrayList<>();

    public List<HVEAsset> getAssets() {
        return assets;
    }

    /**
     * Replaces the file of the asset at that place on this lane.
     *
     * @return false when the lane has no asset there
     */
    public boolean replaceAssetPath(String path, int index) {
        for (HVEAsset asset : assets) {
            if (asset.getIndex() == index) {
                asset.b(path);
                return true;
            }
        }
        return false;
    }
}
