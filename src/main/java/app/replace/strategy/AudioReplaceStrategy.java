/*
 * Picks audio assets from audio lanes and gives them a new source path, as the audio form of the
 * replacement strategy. collectAssets gathers the candidates in lane order, and the shared replace
 * method pairs them with new paths and calls replaceAsset once for each pair.
 */
package app.replace.strategy;

import com.huawei.game.replay.common.utils.StringUtils;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;

import java.util.ArrayList;
import java.util.List;

public class AudioReplaceStrategy extends ReplaceStrategy<HVEAudioLane> {
    @Override
    public List<HVEAsset> collectAssets(List<HVEAudioLane> hveAudioLanes) {
        List<HVEAsset> assets = new ArrayList<>();
        for (HVEAudioLane audioLane : hveAudioLanes) {
            for (HVEAsset asset : audioLane.getAssets()) {
                if (asset instanceof HVEAudioAsset) {
                    assets.add(asset);
                }
            }
        }
        return assets;
    }

    @Override
    public boolean replaceAsset(String path, HVEAsset asset, List<HVEAudioLane> hveAudioLanes) {
        boolean isReplaceSuccess = false;
        if (!StringUtils.isEmpty(path) && asset instanceof HVEAudioAsset) {
            HVEAudioAsset audioAsset = (HVEAudioAsset) asset;
            // The lane list is indexed by the asset's lane index, so each lane must sit at the
            // list position that matches its index.
            HVEAudioLane hveAudioLane = hveAudioLanes.get(audioAsset.getLaneIndex());
            hveAudioLane.replaceAssetPath(path, audioAsset.getIndex());
            isReplaceSuccess = true;
        }
        return isReplaceSuccess;
    }
}
