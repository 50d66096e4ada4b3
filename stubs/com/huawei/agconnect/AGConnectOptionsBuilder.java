// Stand-in for AppGallery Connect's core (not served by any registry): the options of an instance.
package com.huawei.agconnect;

import java.io.InputStream;

public class AGConnectOptionsBuilder {
    InputStream inputStream;

    /**
     * @param inputStream the agconnect-services.json to read
     */
    public AGConnectOptionsBuilder setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }
}
