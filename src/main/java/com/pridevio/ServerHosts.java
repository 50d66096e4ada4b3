/*
 * Holds one mutable static host string, empty until it is set.
 */
package com.pridevio;

/**
 * The SDK's own server host, without scheme; YLManager sets it from the SDK settings.
 */
public final class ServerHosts {
    public static String HOST = "";

    private ServerHosts() {
    }
}
