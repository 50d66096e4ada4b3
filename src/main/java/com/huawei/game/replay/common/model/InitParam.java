/*
 * Carries the settings used to initialise the library: credentials and signing values, where
 * output and logs go, log limits, orientation, resolution and notification content. All fields are
 * public, with chainable setters and plain getters. toString writes a readable summary with some
 * credential values masked.
 */
package com.huawei.game.replay.common.model;

import com.huawei.game.replay.common.constants.Constants;

/**
 * 初始化参数
 */
public class InitParam {
    public String accessToken;
    public String apiKey;
    public String clientAppId;
    /**
     * Set to null explicitly, matching the Java default for an unassigned field.
     */
    public String clientId = null;
    public String clientSecret = null;
    public String appVersion;
    public String nonce;
    public String timestamp;
    public String openId;
    public String sign;
    public String outputPath;
    public String logPath;
    /**
     * The three log limits start from Constants.LogConfig defaults, so callers only need to set
     * the ones they change.
     */
    public int logFileCount = Constants.LogConfig.DEFAULT_LOG_COUNT;
    public int logLevel = Constants.LogConfig.DEFAULT_LOG_LEVEL;
    public int logSize = Constants.LogConfig.DEFAULT_LOG_FILE_SIZE;
    /**
     * Logging is on unless the caller turns it off.
     */
    public boolean logEnable = true;
    /**
     * Landscape orientation is the default.
     */
    public boolean landscape = true;
    /**
     * Defaults to the 1080 resolution entry of ReplayConstants.Resolution.
     */
    public ReplayConstants.Resolution resolution = ReplayConstants.Resolution.R_1080;
    /**
     * Left at 0 unless set.
     */
    public int notifyIconId;
    public String notifyContent;

    public String getAccessToken() {
        return accessToken;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getClientAppId() {
        return clientAppId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public int getLogFileCount() {
        return logFileCount;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getLogPath() {
        return logPath;
    }

    public int getLogSize() {
        return logSize;
    }

    public String getNonce() {
        return nonce;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public int getNotifyIconId() {
        return notifyIconId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public ReplayConstants.Resolution getResolution() {
        return resolution;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    /**
     * Every setter returns this, so an InitParam can be configured in one chained expression.
     */
    public InitParam setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public InitParam setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public InitParam setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public InitParam setClientAppId(String clientAppId) {
        this.clientAppId = clientAppId;
        return this;
    }

    public InitParam setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public InitParam setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    public InitParam setLandscape(boolean landscape) {
        this.landscape = landscape;
        return this;
    }

    public InitParam setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public InitParam setLogFileCount(int logFileCount) {
        this.logFileCount = logFileCount;
        return this;
    }

    public InitParam setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public InitParam setLogPath(String logPath) {
        this.logPath = logPath;
        return this;
    }

    public InitParam setLogSize(int logSize) {
        this.logSize = logSize;
        return this;
    }

    public InitParam setNonce(String nonce) {
        this.nonce = nonce;
        return this;
    }

    public InitParam setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
        return this;
    }

    public InitParam setNotifyIconId(int notifyIconId) {
        this.notifyIconId = notifyIconId;
        return this;
    }

    public InitParam setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public InitParam setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public InitParam setResolution(ReplayConstants.Resolution resolution) {
        this.resolution = resolution;
        return this;
    }

    public InitParam setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public InitParam setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public String toString() {
        // clientSecret, openId, sign and accessToken print as fixed asterisks whatever their
        // value, even when null. apiKey is not printed at all. Every other field is appended as
        // is, so a null prints as "null".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("InitParam ").append("[");
        stringBuilder.append("clientId: ").append(clientId);
        stringBuilder.append(", clientSecret: ******");
        stringBuilder.append(", clientAppId: ").append(clientAppId);
        stringBuilder.append(", openId: ******");
        stringBuilder.append(", nonce: ").append(nonce);
        stringBuilder.append(", timestamp: ").append(timestamp);
        stringBuilder.append(", sign: ******");
        stringBuilder.append(", accessToken: ******");
        stringBuilder.append(", appVersion: ").append(appVersion);
        stringBuilder.append(", outputPath: ").append(outputPath);
        stringBuilder.append(", logPath: ").append(logPath);
        stringBuilder.append(", logFileCount: ").append(logFileCount);
        stringBuilder.append(", logLevel: ").append(logLevel);
        stringBuilder.append(", logSize: ").append(logSize);
        stringBuilder.append(", logEnable: ").append(logEnable);
        stringBuilder.append(", landscape: ").append(landscape);
        stringBuilder.append(", resolution: ").append(resolution);
        stringBuilder.append(", notifyIconId: ").append(notifyIconId);
        stringBuilder.append(", notifyContent: ").append(notifyContent);
        // The summary always ends with ", ]", even after the last field.
        stringBuilder.append(", ]");

        return stringBuilder.toString();
    }
}
