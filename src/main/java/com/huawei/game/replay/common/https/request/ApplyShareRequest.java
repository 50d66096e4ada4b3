/*
 * Gateway request that applies for a share page for a recorded video, sending the video id and the
 * share code.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;
import com.huawei.game.replay.common.constants.Constants;

public class ApplyShareRequest extends BaseRequest {
    @Field("videoId")
    public String videoId;

    @Field("shareCode")
    public String shareCode;

    public ApplyShareRequest(String videoId, String shareCode) {
        // Uses the share page URL constant as the gateway method, which goes into the body under
        // the key method.
        super(Constants.APPLY_SHARE_PAGE_URL);
        this.videoId = videoId;
        this.shareCode = shareCode;
    }
}
