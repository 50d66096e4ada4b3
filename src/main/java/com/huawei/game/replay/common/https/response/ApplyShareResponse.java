/*
 * Reply to a share-page application; carries the page URL in its data.
 */
package com.huawei.game.replay.common.https.response;

public class ApplyShareResponse extends BaseResponse {
    /**
     * Null when the reply had no data, for example on failure; check isSuccess first.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
