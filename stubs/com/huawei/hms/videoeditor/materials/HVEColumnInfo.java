// Stand-in for the video editor SDK (not served by any registry): a column of the template catalogue.
package com.huawei.hms.videoeditor.materials;

public class HVEColumnInfo {
    private String columnId;

    private String columnName;

    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }
}
