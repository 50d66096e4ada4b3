// Stand-in for the AppGallery update SDK (not served by any registry): a newer version of the app.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String version;

    public ApkUpgradeInfo(String version) {
        this.version = version;
    }
}
