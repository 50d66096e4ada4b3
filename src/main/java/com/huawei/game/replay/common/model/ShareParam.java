/*
 * Holds the file path and template id for a share request, with setters that return this so both
 * can be set in one chained expression.
 */
package com.huawei.game.replay.common.model;

/**
 * The video file to share and the template it was made with.
 */
public class ShareParam {
    public String filePath;

    public String templateId;

    public String getFilePath() {
        return filePath;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Returning this lets a caller write new ShareParam().setFilePath(p).setTemplateId(t).
     */
    public ShareParam setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public ShareParam setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }
}
