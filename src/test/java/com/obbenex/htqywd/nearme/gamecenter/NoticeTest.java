/*
 * Robolectric tests of the login notice dialog. The backend's notice_url decides whether a
 * DkmNoticeActivity dialog appears after a QQ auth login. The tests then drive the dialog's close
 * button, its JavaScript bridge and its WebViewClient. login sets the address, runs init, logs in
 * and waits for the callback; web, bridge and id then reach into the dialog by resource name.
 * started removes intents from the activity's queue one at a time, so each assertion sees the next
 * launch, or null when nothing new was started.
 */
package com.obbenex.htqywd.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.sylerel.framework.util.AKHttpUtil;
import cc.sylerel.notice.DkmNoticeActivity;
import cc.sylerel.notice.NoticeJsplugin;

import com.obbenex.sdk.activity.DkmGoWebsiteActivity;

import java.util.TreeMap;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;

public class NoticeTest extends DemoTestBase {
    /**
     * Fed to the backend as the notice address, and compared verbatim with the URL the notice's
     * WebView last loaded.
     */
    private static final String NOTICE = "http://127.0.0.1:18080/notice.html";

    /** Init, then a QQ login through the shared login path; gives the shown notice or null. */
    private DkmNoticeActivity login(String noticeUrl) throws Exception {
        // Set on the backend before init and login run; the first test shows that an empty string
        // here makes login return null.
        backend.set("notice_url", noticeUrl);
        press(R.id.intiBtn);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("cp_opentype", "qq");
        params.put("cp_openid", "open-1");
        params.put("cp_openkey", "key-1");
        // A one-element array lets the anonymous callback set a flag that this method reads,
        // because captured locals must be effectively final.
        final boolean[] answered = new boolean[1];
        AKHttpUtil.authLogin(params, new AKHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                answered[0] = true;
            }

            // A failure leaves answered false, so the wait below never sees it succeed.
            @Override
            public void onFaile(String message) {
            }
        });
        idleUntil(() -> answered[0]);
        // When no dialog was shown, getLatestDialog gives null and casting null succeeds, which is
        // how the empty-address case returns null.
        return (DkmNoticeActivity) ShadowDialog.getLatestDialog();
    }

    private WebView web(DkmNoticeActivity notice) {
        return (WebView) notice.findViewById(id("sylerel_notice_webview"));
    }

    /**
     * Resolves the id by name in the app package; an unknown name gives 0, and findViewById then
     * returns null.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private NoticeJsplugin bridge(DkmNoticeActivity notice) {
        // Fetches the object the notice registered on its WebView under the script name
        // androidNoticeJSPlug, so the tests call its methods as page script would.
        return (NoticeJsplugin) shadowOf(web(notice)).getJavascriptInterface("androidNoticeJSPlug");
    }

    private Intent started() {
        // Consumes the intent, so a second call returns the next launch or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginShowsNoticeOnlyWithAddress() throws Exception {
        DkmNoticeActivity notice = login(NOTICE);
        assertTrue(notice.isShowing());
        assertEquals(NOTICE, shadowOf(web(notice)).getLastLoadedUrl());

        // Clears the remembered latest dialog; without this, login("") would return the dialog
        // left by the first login instead of null.
        ShadowDialog.reset();
        assertNull(login(""));
    }

    @Test
    public void closeButtonAndBackGameCloseNotice() throws Exception {
        DkmNoticeActivity notice = login(NOTICE);
        notice.findViewById(id("sylerel_notice_close")).performClick();
        assertFalse(notice.isShowing());

        // The first dialog is closed, so this login opens a fresh dialog for the bridge route.
        notice = login(NOTICE);
        bridge(notice).backGame();
        assertFalse(notice.isShowing());
    }

    @Test
    public void forwardOpensPageBrowserDownloadOrApp() throws Exception {
        DkmNoticeActivity notice = login(NOTICE);
        NoticeJsplugin bridge = bridge(notice);
        WebView web = web(notice);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Marks the notice address as the page being shown; the last step of this test starts a
        // page on another host and shows forward then does nothing.
        client.onPageStarted(web, NOTICE, null);
        // An empty address starts nothing even with type 1.
        bridge.forward("", 1, "");
        assertNull(started());

        // Type 1 opens the address inside DkmGoWebsiteActivity, passing it as the url extra.
        bridge.forward("http://127.0.0.1/news", 1, "");
        Intent page = started();
        assertEquals(DkmGoWebsiteActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news", page.getStringExtra("url"));

        // Type 2 hands the address to an ACTION_VIEW intent for an outside browser.
        bridge.forward("http://127.0.0.1/site", 2, "");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/site", browser.getDataString());

        // Type 3, while the named package is absent, enqueues one download of the address and
        // starts no activity.
        bridge.forward("http://127.0.0.1/game.apk", 3, "com.other.game");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://127.0.0.1/game.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertNull(started());

        // Installing the package with a MAIN/LAUNCHER activity lets the package manager resolve a
        // launch intent for it.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.game";
        pm.installPackage(info);
        ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // The same type 3 call now launches the installed app, and the download count staying at 1
        // shows that no second download was queued.
        bridge.forward("http://127.0.0.1/game.apk", 3, "com.other.game");
        assertEquals(main, started().getComponent());
        assertEquals(1, downloads.getRequestCount());

        // A page of another site, reached from the notice, gets nothing from forward.
        client.onPageStarted(web, "http://localhost/other.html", null);
        bridge.forward("http://127.0.0.1/site", 2, "");
        assertNull(started());
    }

    @Test
    public void pageLinksOpenIntentsOrCloseNotice() throws Exception {
        DkmNoticeActivity notice = login(NOTICE);
        WebView web = web(notice);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A false return lets the WebView load an ordinary page of the notice itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/next.html"));
        assertNull(started());

        // A weixin: link is taken over (true) and sent out as an intent carrying the same data.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/chat"));
        assertEquals("weixin://dl/chat", started().getDataString());

        // An .apk link is also taken over and goes to ACTION_VIEW instead of loading in the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/game.apk"));
        Intent viewer = started();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("http://127.0.0.1/game.apk", viewer.getDataString());

        // A link whose query has type=none closes the notice dialog.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/x?type=none"));
        assertFalse(notice.isShowing());
    }
}
