/*
 * Registers a new HMSChannelSDK under the key "HMSChannelSDK" when the route loader initializes
 * channels; the ad and statistics hooks add no entries.
 */
package com.pridevio.sdk.routers;

import com.pridevio.other.sdk.HMSChannelSDK;
import com.pridevio.sdk.connector.IRouteLoad;

import java.util.HashMap;

public class PrideVioChannel_HMSSDKRouters implements IRouteLoad {
    @Override
    public void onInitChannels(HashMap<String, Object> channelsMap) {
        channelsMap.put("HMSChannelSDK", new HMSChannelSDK());
    }

    @Override
    public void onInitADs(HashMap<String, Object> ad) {

    }

    @Override
    public void onInitStatistics(HashMap<String, Object> puts) {

    }
}
