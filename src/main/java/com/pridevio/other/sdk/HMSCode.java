/*
 * Keeps one eagerly created instance that holds the caller's login, payment and status callbacks
 * and a private preference file for the last order id. Login results are packed into a JSON string
 * with the channel id and name and handed to the login callback. Payment and replenishment results
 * are parsed from a JSON string, given the order id, and passed on. init must run before the order
 * id methods, and the callbacks must be registered before the results that use them arrive.
 */
package com.pridevio.other.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.jos.games.player.Player;
import com.pridevio.sdk.callback.LoginCallBack;
import com.pridevio.sdk.callback.PayStatusCallBack;
import com.pridevio.sdk.callback.StatusCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class HMSCode {
    /**
     * Sent with every login result so the receiver can tell which channel the data came from.
     */
    public final String CHANNEL_ID = "3";
    public final String CHANNEL_NAME = "huawei";
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private LoginCallBack loginCallBack;
    private PayStatusCallBack payStatusCallBack;

    private StatusCallBack statusCallBack;

    private HMSCode() {

    }

    private static final HMSCode hmsCode = new HMSCode();

    public static HMSCode getInstance() {
        return hmsCode;
    }

    /**
     * Opens the "ChannelOrder" preference file; until this runs, setOrderId and getOrderId fail on
     * null fields.
     */
    public void init(Activity context) {
        sharedPreferences = context.getSharedPreferences("ChannelOrder", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * apply writes to disk in the background, but getOrderId sees the new value at once.
     */
    public void setOrderId(String orderId) {
        editor.putString("orderId", orderId);
        editor.apply();
    }

    /**
     * Returns an empty string when no order id has been saved.
     */
    public String getOrderId() {
        return sharedPreferences.getString("orderId", "");
    }

    /**
     * The login callback is called without a null check, so setLoginCallBack must be called first;
     * on a JSON error the trace is printed and no result is sent.
     */
    public void setAuthorizationCode(String authorizationCode, Player player) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("authorizationCode", authorizationCode);
            jsonObject.put("unionId", player.getUnionId());
            jsonObject.put("openId", player.getOpenId());
            loginCallBack.loginData(CHANNEL_ID, CHANNEL_NAME, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setData(String pay, String orderId) {
        try {
            // pay must hold a JSON object, e.g. {"sku":"a"} with orderId "7" becomes
            // {"sku":"a","orderId":"7"}, and an existing orderId key is replaced; malformed pay
            // sends nothing.
            JSONObject jsonObject = new JSONObject(pay);
            jsonObject.put("orderId", orderId);
            if (payStatusCallBack != null) {
                payStatusCallBack.verificationData(1, jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same merge as setData, but the result goes to the login callback, with no null check,
     * instead of the payment callback.
     */
    public void setReplenishmentOrder(String pay, String orderId) {
        try {
            JSONObject jsonObject = new JSONObject(pay);
            jsonObject.put("orderId", orderId);
            loginCallBack.verificationData(1, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public void setPayStatusCallBack(PayStatusCallBack payStatusCallBack) {
        this.payStatusCallBack = payStatusCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void payFailed() {
        if (payStatusCallBack != null) {
            payStatusCallBack.payFailed();
        }
    }

    public void closePay() {
        if (payStatusCallBack != null) {
            payStatusCallBack.closePay();
        }
    }

    public StatusCallBack getStatusCallBack() {
        return statusCallBack;
    }

    public void setStatusCallBack(StatusCallBack statusCallBack) {
        this.statusCallBack = statusCallBack;
    }
}
