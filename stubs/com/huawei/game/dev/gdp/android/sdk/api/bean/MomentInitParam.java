// Stand-in for the game community (moments) SDK (not served by any registry): what the community starts with.
package com.huawei.game.dev.gdp.android.sdk.api.bean;

import android.app.Activity;

public class MomentInitParam {
    public final Activity activity;

    public final String appId;

    public final String channelCode;

    public final String areaCode;

    public final Object extra;

    /**
     * 0 landscape, 1 portrait.
     */
    public final int screenOrientation;

    public MomentInitParam(Activity activity, String appId, String channelCode, String areaCode, Object extra,
            int screenOrientation) {
        this.activity = activity;
        this.appId = appId;
        this.channelCode = channelCode;
        this.areaCode = areaCode;
        this.extra = extra;
        this.screenOrientation = screenOrientation;
    }
}
