/*
 * A one-method sink for a channel's named report, made of string key-value pairs.
 */
package com.pridevio.sdk.base;

import java.util.Map;

/**
 * Takes a channel's reports: where it is ("point_position") and what happened.
 */
public interface ReportData {
    void report(String channel, Map<String, String> data);
}
