// Stand-in for the game community (moments) SDK (not served by any registry): a callback.
package com.huawei.game.dev.gdp.android.sdk.api.callback;

import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;

public interface InstantPublishCallback {
    void onSuccess(Response response);
    void onFailure(Response response);
}
