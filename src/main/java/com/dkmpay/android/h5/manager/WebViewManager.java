/*
 * Builds the dialog from a layout and WebView id found by name through ResourcesUtil, turns on
 * JavaScript, and installs a client that decides per link whether the WebView or another app
 * handles it. The dialog is shown after loading starts, and each call makes a new dialog.
 */
package com.dkmpay.android.h5.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.ResourcesUtil;

/**
 * The H5 pay page: a full-screen dialog with a WebView; a link that is not http(s) opens its app.
 */
public class WebViewManager {
    private final Activity mActivity;

    public WebViewManager(Activity activity) {
        mActivity = activity;
    }

    public void showWebView(String url) {
        Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(ResourcesUtil.getLayoutId(mActivity, "sylerel_pay_website"));
        WebView webView = (WebView) dialog.findViewById(ResourcesUtil.getViewID(mActivity, "sylerel_pay_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // startsWith("http") also matches https; returning false lets the WebView load the
                // link itself.
                if (link.startsWith("http")) {
                    return false;
                }
                try {
                    // An intent that no app can handle throws, which is logged instead of crashing
                    // the page.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    AKLogUtil.e("pay link " + link + ": " + e);
                }
                return true;
            }
        });
        webView.loadUrl(url);
        dialog.show();
    }
}
