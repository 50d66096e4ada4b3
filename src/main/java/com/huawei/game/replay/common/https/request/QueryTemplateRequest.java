/*
 * Gateway request that queries effective templates, optionally narrowed to one id.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;
import com.huawei.game.replay.common.constants.Constants;

/**
 * Asks for the effective templates: all of them, or only the one with this id when it is set.
 */
public class QueryTemplateRequest extends BaseRequest {
    @Field("templateId")
    public String templateId;

    public QueryTemplateRequest(String templateId) {
        super(Constants.TEMPLATES_QUERY_METHOD);
        // Null leaves the field unset, which asks for the whole list.
        this.templateId = templateId;
    }
}
