/*
 * Describes one template: its ID and how many segments it has. toString prints both values.
 */
package com.huawei.game.replay.common.model;

/**
 * 模板详情
 */
public class TemplateDetail {
    /**
     * 模板 ID
     */
    public String templateId;

    /**
     * 片段数目
     */
    public int segmentsCount;

    public int getSegmentsCount() {
        return segmentsCount;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Unlike the setters in the other models, these return void and cannot be chained.
     */
    public void setSegmentsCount(int segmentsCount) {
        this.segmentsCount = segmentsCount;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("TemplateDetail [")
                .append("templateId: ").append(getTemplateId())
                .append(", segmentsCount: ").append(getSegmentsCount())
                .append("]")
                .toString();
    }
}
