// Stand-in for the game community (moments) SDK (not served by any registry): a post: images and text.
package com.huawei.game.dev.gdp.android.sdk.api.bean;

public class InstantPublishBean {
    public final String[] paths;

    public final String content;

    public InstantPublishBean(String[] paths, String content) {
        this.paths = paths;
        this.content = content;
    }
}
