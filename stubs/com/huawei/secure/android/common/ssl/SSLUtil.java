// Stand-in for the secure-components SSL helper (not served by any registry).
package com.huawei.secure.android.common.ssl;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public final class SSLUtil {
    private SSLUtil() {
    }

    /**
     * @return a TLS context, still to be initialised by the caller
     */
    public static SSLContext setSSLContext() throws NoSuchAlgorithmException {
        return SSLContext.getInstance("TLS");
    }
}
