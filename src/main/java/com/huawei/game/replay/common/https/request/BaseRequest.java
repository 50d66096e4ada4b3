/*
 * Base of every gateway call. The constructor fixes the method name, a fresh random request id and
 * the app id from the cached init parameters. The getters supply the header values and the URL.
 * Only fields marked with Field go into the body; appId and requestId are carried only through
 * getters.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.constants.Constants;
import com.huawei.game.replay.common.grs.GrsManager;
import com.huawei.game.replay.common.model.InitParam;

import java.util.UUID;

/**
 * A call to the replay gateway: the gateway method goes in the body, the session in the headers.
 */
public abstract class BaseRequest {
    @Field("method")
    public final String method;

    /**
     * Null when the SDK context had no init parameters at construction time; the login requests
     * overwrite it.
     */
    public String appId;

    /**
     * A new random UUID for each request object, so a retry that reuses the object keeps the same
     * id.
     */
    public final String requestId = UUID.randomUUID().toString();

    protected BaseRequest(String method) {
        this.method = method;
        InitParam initParam = SDKContextCache.getInstance().getInitParam();
        this.appId = initParam == null ? null : initParam.getClientAppId();
    }

    public String getAppId() {
        return appId;
    }

    public String getServiceToken() {
        // Read from the cache on every call, so the token current at send time is used, not the
        // one from construction.
        return SDKContextCache.getInstance().getServiceToken();
    }

    public String getSdkVersionCode() {
        return SDKContextCache.getInstance().getSdkVersionCode();
    }

    public String getServiceName() {
        return Constants.SERVICE_NAME;
    }

    public String getSdkType() {
        return Constants.SDK_TYPE;
    }

    public String getPlatform() {
        return Constants.PLATFORM;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUrl() {
        // Built on every call from the current PGS address plus the gate path, so a changed
        // address applies to later sends.
        return GrsManager.getInstance().getPgsUrl() + Constants.PGS_GATE_URI;
    }
}
