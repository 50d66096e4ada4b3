/*
 * Finds word assets kept in sticker lanes and sets their text, as the text form of the replacement
 * strategy; the value passed in as path becomes the new text.
 */
package app.replace.strategy;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WordReplaceStrategy extends ReplaceStrategy<HVEStickerLane> {

    @Override
    public List<HVEAsset> collectAssets(List<HVEStickerLane> hveStickerLanes) {
        List<HVEAsset> assets = new ArrayList<>();

        for (HVEStickerLane hveStickerLane : hveStickerLanes) {
            for (HVEAsset asset : hveStickerLane.getAssets()) {
                if (asset instanceof HVEWordAsset) {
                    assets.add(asset);
                }
            }
        }

        return assets;
    }

    @Override
    public boolean replaceAsset(String path, HVEAsset asset,
        List<HVEStickerLane> hveLanes) {
        boolean isReplaceSuccess = false;
        // Only null is refused, so an empty string is accepted and set as the text, unlike the
        // other strategies, which reject empty paths.
        if (!Objects.isNull(path) && asset instanceof HVEWordAsset) {
            HVEWordAsset hveWordAsset = (HVEWordAsset) asset;
            hveWordAsset.setText(path);
            isReplaceSuccess = true;
        }
        return isReplaceSuccess;
    }
}
