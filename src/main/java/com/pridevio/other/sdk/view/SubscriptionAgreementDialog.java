/*
 * Shows a full-screen, cancelable dialog that loads a web page into a WebView and reports the
 * user's refuse or agree choice through a MethodPasserCallback. Layout and view ids are looked up
 * by name through MappingDerUtil. Callers must use show(url, callback) and not plain show():
 * Dialog.show() runs onCreate the first time, which binds webView before loadUrl, and onClick
 * needs the stored callback.
 */
package com.pridevio.other.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.utils.MappingDerUtil;

public class SubscriptionAgreementDialog extends Dialog implements View.OnClickListener {
    private WebView webView;
    private TextView subscriptionAgreementRefuse;
    private TextView subscriptionAgreementAgree;
    private MethodPasserCallback methodPasserCallback;
    private Context context;

    public SubscriptionAgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource ids are resolved at runtime by type and name, so these names must exist in the
        // host app's resources.
        setContentView(MappingDerUtil.getResource(context, "layout", "xj_huawei_subscription_agreement_layout"));
        setCancelable(true);
        applyCompat();
        bindView();
    }

    private void bindView() {
        subscriptionAgreementRefuse = findViewById(MappingDerUtil.getResource(context, "id", "tv_xj_subscription_agreement_refuse"));
        subscriptionAgreementAgree = findViewById(MappingDerUtil.getResource(context, "id", "tv_xj_subscription_agreement_agree"));
        subscriptionAgreementRefuse.setOnClickListener(this);
        subscriptionAgreementAgree.setOnClickListener(this);

        // The WebView has JavaScript, DOM storage and file access enabled, with zoom and wide
        // viewport turned off.
        webView = findViewById(MappingDerUtil.getResource(context, "id", "wb_xj_subscription_agreement"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
    }

    private void applyCompat() {
        Window window = getWindow();
        // The fullscreen flag is applied in onCreate, before the views are bound.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void show(String url, MethodPasserCallback methodPasserCallback) {
        super.show();
        // The callback is stored after super.show(), but before any click can reach onClick.
        this.methodPasserCallback = methodPasserCallback;
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, and then onFail or onPass reports the choice.
        if (v == subscriptionAgreementRefuse) {
            dismiss();
            methodPasserCallback.onFail();
        }

        if (v == subscriptionAgreementAgree) {
            dismiss();
            methodPasserCallback.onPass();
        }
    }
}
