// Stand-in for AppGallery Connect's core (not served by any registry): reads the agconnect-services.json stream it is given.
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectInstance {
    private static volatile JSONObject services;

    /**
     * Reads and keeps the services configuration; an unreadable one leaves none.
     */
    public static void initialize(Context context, AGConnectOptionsBuilder builder) {
        try (InputStream in = builder.inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            services = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException | NullPointerException e) {
            services = null;
        }
    }
}
