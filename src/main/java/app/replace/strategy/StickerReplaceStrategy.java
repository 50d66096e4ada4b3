/*
 * Picks sticker assets whose path contains "asset/image" from sticker lanes and hands each one a
 * new path, as the sticker form of the replacement strategy.
 */
package app.replace.strategy;

import com.huawei.game.replay.common.utils.StringUtils;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;

import java.util.ArrayList;
import java.util.List;

public class StickerReplaceStrategy extends ReplaceStrategy<HVEStickerLane> {
    @Override
    public List<HVEAsset> collectAssets(List<HVEStickerLane> hveStickerLanes) {
        List<HVEAsset> assets = new ArrayList<>();

        for (HVEStickerLane hveStickerLane : hveStickerLanes) {
            for (HVEAsset asset : hveStickerLane.getAssets()) {
                // Stickers with any other path are not candidates, so they are skipped when values
                // are paired with assets by position.
                if (asset instanceof HVEStickerAsset && asset.getPath()
                        .contains("asset/image")) {
                    assets.add(asset);
                }
            }
        }

        return assets;
    }

    @Override
    public boolean replaceAsset(String path, HVEAsset asset, List<HVEStickerLane> hveLanes) {
        boolean isReplaceSuccess = false;
        if (!StringUtils.isEmpty(path) && asset instanceof HVEStickerAsset) {
            // Success is reported once b has been called with the non-empty path; the lane list is
            // not used.
            asset.b(path);
            isReplaceSuccess = true;
        }
        return isReplaceSuccess;
    }
}
