// Stand-in for the video editor SDK (not served by any registry): a template of the catalogue.
package com.huawei.hms.videoeditor.template;

public class HVETemplateInfo {
    private String id;

    private int segmentsCount;

    public String getId() {
        return id;
    }

    public int getSegmentsCount() {
        return segmentsCount;
    }
}
