// Stand-in for HMS push's instance id (not served by any registry): a plain stand-in: one push token per app id.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one shared instance for every context.
 */
public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * @return the push token of the app, made on first request
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException(907135000, "app id missing");
        }
        // The token is a random UUID made and kept locally for each app id and scope, unlike HMS,
        // which obtains it from the push server.
        return tokens.computeIfAbsent(appId + "/" + scope, key -> UUID.randomUUID().toString());
    }
}
