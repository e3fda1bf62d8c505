/*
 * Shows a web notice page in a WebView inside a window that is opened with show and closed with
 * dismiss, loading whatever URL was set through setWebUrl. onCreate sets up the WebView and
 * installs MyWebViewClient, which records the current page and routes non-web links. It also
 * exposes a JavaScript bridge whose methods either close the window or forward a link to an
 * in-game page, the system browser or a download. The forward call acts only while the current
 * page's host matches the notice URL's host, comparing pageUrl against noticeUrl. openScheme maps
 * URI hosts to closing this window or to opening and closing a child window held in noticeDlg.
 */
package cc.sylerel.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.ProgressBarUtil;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.framework.utils.ComUtil;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.publicclass.download.DownloadManagerProxy;

public class DkmNoticeActivity extends AkBaseActivity {
    private WebView mWebView;
    private PackageManager pm;
    /**
     * Starts empty and is read once by onCreate, so setWebUrl has to run before the window is
     * created, or an empty URL is loaded.
     */
    private String noticeUrl = "";//h5 url network request
    /**
     * Written by onPageStarted on the UI thread and read by forward on the JavaScript bridge
     * thread; volatile makes the bridge see the latest page.
     */
    private volatile String pageUrl = "";//the page shown now, whose host must be the notice's for forward
    private ImageView mCloseImageView;

    /**
     * Host activity taken from AkSDK in onCreate; it supplies the package manager and starts every
     * forwarded intent.
     */
    private Activity mAct = null;
    /**
     * Child window opened by openScheme "openwin"; each close path dismisses it along with this
     * window and then clears it.
     */
    DkmNoticeActivity noticeDlg = null;

    public DkmNoticeActivity(Context context) {
        super(context);
    }

    public DkmNoticeActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime, so the named resources must exist
        // in the host app's package.
        setContentView(ResourcesUtil.getLayoutId(mContext, "dkmnew_notice_h5"));
        // Must be non-null here, since getPackageManager is called on it straight away.
        mAct = AkSDK.getInstance().getActivity();
        pm = mAct.getPackageManager();

        mWebView = findViewById(ResourcesUtil.getViewID(mContext, "sylerel_notice_webview"));
        mCloseImageView = findViewById(ResourcesUtil.getViewID(mContext, "sylerel_notice_close"));
        mCloseImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes this window first, then any child window, so that no child outlives its
                // parent.
                DkmNoticeActivity.this.dismiss();
                if (noticeDlg != null) {
                    noticeDlg.dismiss();
                }
                noticeDlg = null;
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Example: density 120 (low) gives CLOSE, 160 (medium) gives MEDIUM, and any other value
        // such as 320 falls to FAR.
        int screenDensity = mAct.getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity;
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            default:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        webSettings.setAppCacheEnabled(false);
        // Before KitKat, images are not loaded automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        // js与java交互接口
        mWebView.addJavascriptInterface(new NoticeJsplugin() {
            @JavascriptInterface
            @Override
            public void backGame() {
                DkmNoticeActivity.this.dismiss();
                if (noticeDlg != null) {
                    noticeDlg.dismiss();
                }
                noticeDlg = null;
            }

            @JavascriptInterface
            @Override
            public void errorBackGame() {
                // Differs from backGame only in that it hides the host activity's progress bar
                // before closing.
                ProgressBarUtil.hideProgressBar(AkSDK.getInstance().getActivity());
                DkmNoticeActivity.this.dismiss();
                if (noticeDlg != null) {
                    noticeDlg.dismiss();
                }
                noticeDlg = null;
            }

            @JavascriptInterface
            @Override
            public void forward(String url, int action, String packname) {
                // String.valueOf turns a null page host into the text "null", so the comparison
                // cannot throw. A page with no host, or a host that differs from the notice URL's
                // host, makes the call do nothing.
                if (StringUtil.isEmpty(url) || !String.valueOf(Uri.parse(pageUrl).getHost()).equals(Uri.parse(noticeUrl).getHost())) {
                    return;
                }
                // Action 1 opens an in-game web page, 2 and any unknown action open the system
                // browser, and 3 downloads a package or launches it if it is already installed.
                if (action == 1) {// 1.在游戏内打开网页
                    try {
                        // The activity is looked up by name; if it is not present, the exception
                        // is caught and nothing opens.
                        Class<?> goweb = Class
                                .forName("com.obbenex.sdk.activity.DkmGoWebsiteActivity");
                        Intent intent = new Intent();
                        intent.setClass(mAct, goweb);
                        intent.putExtra("url", url);
                        mAct.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action == 2) {// 2.手机默认浏览器打开网页
                    try {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mAct.startActivity(viewIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action == 3) {// 3.下载应用
                    try {
                        if (StringUtil.isEmpty(packname)) {// packname 为空表示没有安装包名检测
                            ToastUtil.showToast(AkSDK.getInstance().getActivity(), "开始下载.....");
                            DownloadManagerProxy.startDownload(url, true, 3, 0, "", "");
                        } else {
                            // When the package is already installed, it is launched instead of
                            // being downloaded again.
                            boolean isInstallApk = ComUtil.isAppInstalled(mAct, packname);
                            if (isInstallApk) {
                                // Returns null for a package with no launch intent; the resulting
                                // exception is caught below, and nothing starts.
                                Intent startPgIntent = pm.getLaunchIntentForPackage(packname);
                                startPgIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                startPgIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                mAct.startActivity(startPgIntent);
                            } else { //没有安装，直连下载
                                ToastUtil.showToast(AkSDK.getInstance().getActivity(), "开始下载.....");
                                DownloadManagerProxy.startDownload(url, true, 3, 0, "", "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mAct.startActivity(viewIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }, "androidNoticeJSPlug");
        mWebView.setWebChromeClient(new WebChromeClient());
        // onPageFinished is what calls the matching closeLoadingDialog.
        showLoadingDialog();
        mWebView.loadUrl(noticeUrl);
    }

    @Override
    public void onBackPressed() {
        // Closes only this window; noticeDlg is left untouched.
        closeLoadingDialog();
        this.dismiss();
    }

    final class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AKLogUtil.d("shouldOverrideUrlLoading : " + url);
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The flag is needed because the WebView's context may not be an Activity.
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 通过  Context的startActivity 方式开启activity
                    view.getContext().startActivity(viewIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.endsWith(".apk")) {
                // 加载框
                closeLoadingDialog();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(intent);
                return true;
            } else if (url.contains("type=none")) { // 在WebView  按下返回键 。
                onBackPressed();
                return true;
            }
            // The default returns false, so the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 加载框
            closeLoadingDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records every page that starts, including redirects, so the host check in forward
            // follows navigation.
            pageUrl = url;
        }
    }

    /**
     * Call before show; see noticeUrl.
     */
    public void setWebUrl(String url) {
        this.noticeUrl = url;
    }

    public String getWebUrl() {
        return this.noticeUrl;
    }

    /**
     * Uri.parse does not return null for a non-null string, but getHost can be null, and switching
     * on a null String throws NullPointerException.
     */
    public void openScheme(WebView web, String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            Log.e("wapPaymentActivity", "url: " + uri.toString());
            String scheme = uri.getScheme();
            Log.e("wapPaymentActivity", "scheme: " + scheme);
            String key = uri.getHost();
            Log.e("wapPaymentActivity", "host: " + key);
            // back, errorBack, successBack and cancelBack all close both windows, redo closes only
            // this one, and closewin closes only the child. Unknown hosts do nothing.
            switch (key) {
                case "back": //退出 关闭Activity
                    this.dismiss();
                    if (noticeDlg != null) {
                        noticeDlg.dismiss();
                    }
                    noticeDlg = null;
                    break;
                case "errorBack": //退出 关闭Activity
                    this.dismiss();
                    if (noticeDlg != null) {
                        noticeDlg.dismiss();
                    }
                    noticeDlg = null;
                    break;
                case "successBack":
                    this.dismiss();
                    if (noticeDlg != null) {
                        noticeDlg.dismiss();
                    }
                    noticeDlg = null;
                    break;
                case "cancelBack":
                    this.dismiss();
                    if (noticeDlg != null) {
                        noticeDlg.dismiss();
                    }
                    noticeDlg = null;
                    break;
                case "redo":
                    this.dismiss();
                    break;
                case "openwin": //打开新的窗口
                    // Overwrites any earlier child reference. The new window's URL is the "url"
                    // query parameter, which is null when that parameter is absent.
                    noticeDlg = new DkmNoticeActivity(mContext);
                    String openUrl = uri.getQueryParameter("url");
                    noticeDlg.setWebUrl(openUrl);
                    noticeDlg.show();
                    break;
                case "closewin": //关闭窗口
                    if (noticeDlg != null) {
                        noticeDlg.dismiss();
                    }
                    noticeDlg = null;
                    break;
            }

        }
    }

    /**
     * Logs each alert, confirm and prompt message, then defers to the default handling.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            AKLogUtil.d("onJsAlert message = " + message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            AKLogUtil.d("onJsConfirm message = " + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            AKLogUtil.d("onJsPrompt message = " + message);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Both loading hooks have empty bodies, so their calls around page loads have no visible
     * effect.
     */
    private void showLoadingDialog() {
    }

    private void closeLoadingDialog() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed (returns true) and routed to onBackPressed; other keys
        // keep their default handling.
        boolean res = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
