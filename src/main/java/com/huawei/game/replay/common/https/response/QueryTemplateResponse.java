/*
 * Reply to a template query; the list is null when the reply carried none.
 */
package com.huawei.game.replay.common.https.response;

import java.util.List;

public class QueryTemplateResponse extends BaseResponse {
    private List<TemplateInfo> data;

    public List<TemplateInfo> getData() {
        return data;
    }
}
