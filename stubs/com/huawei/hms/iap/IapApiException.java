// Stand-in for HMS in-app purchases (not served by any registry): a failed purchase call.
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    private final Status status;

    public IapApiException(Status status) {
        super(status.getStatusCode(), "iap call failed");
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
