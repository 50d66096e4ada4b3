package com.huawei.game.replay.common.cache;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.projection.MediaProjection;

import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.ReplayConstants;

/**
 * Store common data of replay SDK
 * 
 */
public class SDKContextCache{
    /**
     * Same literal as BuildConfig.SDK_VERSION_CODE, but the two are not linked, so changing one
     * does not change the other.
     */
    public static final String SDK_VERSION_CODE = "140101301";

    /**
     * All fields are public and have no synchronization, so the setters are not the only way they
     * change.
     */
    public Context context;

    public String serviceToken;

    public String accessToken;

    public String playerId;

    public Intent captureIntent;

    public MediaProjection mediaProjection;

    public InitParam initParam;

    /**
     * Server Token
     * @return server token
     */
    public String getServiceToken() {
        return serviceToken;
    }

    /**
     * Access Token
     * @return access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * call Capture Intent
     * @return intent
     */
    public Intent getCaptureIntent() {
        return captureIntent;
    }

    /**
     * call MediaProjection
     * @return mediaProjection
     */
    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    /**
     * Get Current Context
     * @return context
     */
    public Context getContext() {
        return context;
    }

    /**
     * init call Param
     * @return Param
     */
    public InitParam getInitParam() {
        return initParam;
    }

    /**
     * Get player Id
     * @return player Id
     */
    public String getPlayerId() {
        return playerId;
    }

    /**
     * Set Server Token
     * @param serviceToken Tokens set by the server
     */
    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    /**
     * Set Access Token
     * @param accessToken The token used to initiate a request
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Set Player Id
     * @param playerId player id
     */
    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * Set System Capture Intent
     * @param intent current intent
     */
    public void setCaptureIntent(Intent intent) {
        this.captureIntent = intent;
    }

    /**
     * Set Media Projection
     * @param mediaProjection Current Media Projection
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    /**
     * Clear cache, release token and capture intent
     */
    public void clear() {
        // playerId, mediaProjection and initParam are kept by clear(). Use removeMediaProjection()
        // and setInitParam(null) to drop them.
        this.serviceToken = null;
        this.accessToken = null;
        this.context = null;
        this.captureIntent = null;
    }

    /**
     * Get SDK Version Code
     * @return SDK Version Code
     */
    public String getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    /**
     * Remove Media Projection
     */
    public void removeMediaProjection() {
        this.mediaProjection = null;
    }

    /**
     * Set Context
     * @param context current android context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Set Init Param from Customer
     * @param initParam init param
     */
    public void setInitParam(InitParam initParam) {
        this.initParam = initParam;
    }

    /**
     * getExportSize, The default SDK size is 1920 x 1080
     * @return size
     */
    public Point getExportSize() {
        InitParam param = getInitParam();
        // With no InitParam the export size falls back to 1920 x 1080, with width as x and height
        // as y.
        if(param == null){
            return new Point(1920, 1080);
        }
        ReplayConstants.Resolution resolution = param.getResolution();
        // Orientation goes to Resolution, so width and height come back for the chosen
        // orientation.
        boolean isLandscape = param.isLandscape();
        return new Point(resolution.getWidth(isLandscape), resolution.getHeight(isLandscape));
    }

    /**
     * get Record Resolution, The default resolution is 1080
     * @return resolution
     */
    public int getRecordResolution() {
        InitParam param = getInitParam();
        if(param == null){
            // Matches the 1080 short side of the default export size in getExportSize().
            return 1080;
        }
        return param.getResolution().getValue();
    }

    /**
     * Holder class: INSTANCE is built when Singleton is first loaded, which the JVM does once and
     * thread-safely.
     */
    public static class Singleton {
        public static final SDKContextCache INSTANCE = new SDKContextCache();
    }

    public static SDKContextCache getInstance(){
        return Singleton.INSTANCE;
    }
}
