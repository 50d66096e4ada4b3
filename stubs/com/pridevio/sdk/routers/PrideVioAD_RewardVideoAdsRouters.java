// Stand-in for the router of an ad network's plug-in (a plain stand-in, with the ad service it registers): puts the rewarded-video stand-in into the presenter's ad map.
package com.pridevio.sdk.routers;

import com.pridevio.other.ad.RewardVideoAds;
import com.pridevio.sdk.connector.IRouteLoad;

import java.util.HashMap;

public class PrideVioAD_RewardVideoAdsRouters implements IRouteLoad {
    @Override
    public void onInitChannels(HashMap<String, Object> channelsMap) {
    }

    @Override
    public void onInitADs(HashMap<String, Object> ad) {
        ad.put("RewardVideoAds", new RewardVideoAds());
    }

    @Override
    public void onInitStatistics(HashMap<String, Object> puts) {
    }
}
