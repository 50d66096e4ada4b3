/*
 * Replaces template assets with a list of new values; subclasses decide which assets qualify and
 * how one asset is changed. replace drives the flow: it asks collectAssets for candidates, orders
 * them, then calls replaceAsset once for each value and asset pair and counts the successes.
 */
package app.replace.strategy;

import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.utils.CollectionUtils;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

public abstract class ReplaceStrategy<T> {
    public static final String TAG = "ReplaceStrategy";

    /**
     * 获取替换资源.
     *
     * @param hveLanes 资源轨道.
     * @return 返回资源集合.
     */
    public abstract List<HVEAsset> collectAssets(List<T> hveLanes);

    /**
     * 替换资产.
     *
     * @param path 路径.
     * @param asset 资源.
     * @param hveLanes 资源轨道集合.
     * @return 是否替换成功.
     */
    public abstract boolean replaceAsset(String path, HVEAsset asset, List<T> hveLanes);

    /**
     * 开始替换.
     *
     * @param hveLanes 资源轨道.
     * @param result 替换作为路径.
     * @param callback callback
     * @return 返回成功数量.
     */
    public int replace(List<T> hveLanes, List<String> result, ReplayCallback callback) {
        int successCount = 0;
        // If CollectionUtils reports the value list empty, the method returns 0 before any lane is
        // scanned.
        if (CollectionUtils.isEmpty(result)) {
            return successCount;
        }

        List<HVEAsset> assets = collectAssets(hveLanes);
        if (assets.isEmpty()) {
            LogUtils.e(TAG, "There are no replaceable resources in the template");
            // The warning is sent only when a callback was given, and the result is still 0.
            Optional.ofNullable(callback)
                .ifPresent(replayCallback -> replayCallback.onWarning(RecordResult.of(ReplayErrorCode.NO_REPLACEABLE_RESOURCE)));
            return successCount;
        }

        // Sorts by start time, with ties broken by lane index, so values map to assets in timeline
        // order; the list returned by collectAssets is sorted in place.
        assets.sort(Comparator.comparingLong(HVEAsset::getStartTime).thenComparingInt(HVEAsset::getLaneIndex));

        for (int i = 0; i < result.size(); i++) {
            // Values are paired with assets by position. With 3 values and 2 assets, only the
            // first 2 values are used, and any extra assets stay unchanged.
            if (i >= assets.size()) {
                break;
            }

            HVEAsset hveAsset = assets.get(i);
            if (replaceAsset(result.get(i), hveAsset, hveLanes)) {
                successCount += 1;
            }
        }
        return successCount;
    }
}
