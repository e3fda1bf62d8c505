/*
 * Shows a web page full screen: the address from pageUrl loads in a WebView with JavaScript on,
 * followed links stay in the view, and the back key walks the page history before it closes the
 * Activity.
 */
package cc.dkm.framework.extend;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.ResourcesUtil;

/**
 * The customer service page: a full-screen WebView on the address of AK_CUSTOMER_URL.
 */
public class AkCustomerAct extends Activity {
    protected WebView mWebView;

    protected String pageUrl() {
        return PlatformConfig.getInstance().getData("AK_CUSTOMER_URL", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "akweb_fullscreen"));
        mWebView = (WebView) findViewById(ResourcesUtil.getViewID(this, "full_web_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a followed link would leave the view for an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = pageUrl();
        AKLogUtil.d("web page: " + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back closes the Activity only once the WebView has no page history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
