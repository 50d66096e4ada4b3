// Stand-in for an ad network's rewarded videos (an ad service, a plain stand-in) (not served by any registry): every ad is watched to its reward at once, answered with 0 and the placement id the game gave.
package com.pridevio.other.ad;

import android.app.Activity;

import com.pridevio.sdk.ADParams;
import com.pridevio.sdk.base.MWADs;
import com.pridevio.sdk.callback.ADCallback;

public class RewardVideoAds implements MWADs {
    @Override
    public void showRewardVideoAd(Activity activity, ADParams params, ADCallback callback) {
        callback.onADResult(0, params.getPlacementId());
    }
}
