/*
 * Loads a router's plug-ins. The presenter hands it one map per kind (channels, ads and
 * statistics), and the router fills each map keyed by name.
 */
package com.pridevio.sdk.connector;

import java.util.HashMap;

/**
 * A router of plug-ins, named in the SDK settings: it puts its channel, ad and statistics plug-ins
 * into the presenter's maps, under their names.
 */
public interface IRouteLoad {
    void onInitChannels(HashMap<String, Object> channelsMap);

    void onInitADs(HashMap<String, Object> ad);

    void onInitStatistics(HashMap<String, Object> puts);
}
