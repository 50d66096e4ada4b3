// Stand-in for the video editor SDK (not served by any registry): a video segment of a template, filled with one of the user's videos.
package com.huawei.hms.videoeditor.template;

public class HVETemplateElement {
    private final int order;

    private String url;

    public HVETemplateElement(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
