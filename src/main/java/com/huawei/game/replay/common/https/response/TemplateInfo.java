/*
 * One template entry in a query reply, identified by its id.
 */
package com.huawei.game.replay.common.https.response;

/**
 * A template that is effective at the gateway.
 */
public class TemplateInfo {
    private String templateId;

    public String getTemplateId() {
        return templateId;
    }
}
