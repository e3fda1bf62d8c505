/*
 * Tests DKM pay for a user who logged in through the channel and was then switched to the DKM
 * plug-ins. Pay starts AkRechargeSelectActivity, whose list offers only the channels named in the
 * backend's payChannel setting, and choosing one creates a backend order. The H5 channel loads the
 * order's prepay_url in a dialog WebView; the wxpay channel downloads, installs or opens a plug-in
 * app depending on wx_plugin_version and the installed packages. Paid orders are settled by the
 * resume check, by checkOrderIdStatus, or on resume only when IscheckOrderonResume is set.
 */
package com.obbenex.htqywd.nearme.gamecenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import cc.dkm.framework.recharge.AkRechargeSelectActivity;
import cc.dkm.framework.recharge.wxpay.PayActivity;
import cc.dkm.framework.recharge.wxpay.plugin.CheckPlugin;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.checkOrderId;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** DKM pay: the recharge screen, the H5 and plug-in WeChat pay, the order check. */
public class DkmPayTest extends DkmTestBase {

    /**
     * Polls until the activity has started something and returns that intent;
     * getNextStartedActivity also takes it off the queue, and the one-element array carries it out
     * of the lambda.
     */
    private Intent nextStarted() throws Exception {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Presses Pay as a DKM user; gives the channel list of the recharge screen that opens. */
    private View rechargeScreen() throws Exception {
        press(R.id.pay);
        // Robolectric does not launch started activities, so the recharge screen is built here
        // from the intent that Pay started.
        Activity screen = Robolectric.buildActivity(AkRechargeSelectActivity.class, nextStarted()).setup().get();
        return screen.findViewById(android.R.id.content);
    }

    /**
     * Taps the channel's entry and returns the last key in backend.orders' iteration order as the
     * order that tap created.
     */
    private String choose(String channel) throws Exception {
        rechargeScreen().findViewWithTag(channel).performClick();
        String orderId = null;
        for (String id : backend.orders.keySet()) {
            orderId = id;
        }
        return orderId;
    }

    private WebView payPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : (WebView) dialog.findViewById(R.id.sylerel_pay_webview);
    }

    private void backInGame() {
        // Pausing and resuming the activity mimics leaving to pay and coming back, the point where
        // pending orders are checked.
        controller.pause().resume();
    }

    @Test
    public void rechargeScreenAndH5PaySettleOnlyPaidOrdersOnce() throws Exception {
        channelLogin("pay1");
        switchToDkm();
        // Only wxzwx and alipay are offered, so the list must hold no wxpay entry.
        backend.set("payChannel", "wxzwx,alipay");
        View list = rechargeScreen();
        assertTrue(list.findViewWithTag("wxzwx") != null && list.findViewWithTag("alipay") != null);
        assertNull(list.findViewWithTag("wxpay"));
        list.findViewWithTag("wxzwx").performClick();
        String paid = backend.orders.keySet().iterator().next();
        idleUntil(() -> payPage() != null);
        assertEquals(backend.orders.get(paid).get("prepay_url"), shadowOf(payPage()).getLastLoadedUrl());

        // Paid before the return to the game, so the resume check gives one code 9 result; the
        // second resume must not add another.
        backend.markPaid(paid);
        backInGame();
        idleUntil(() -> count(9) == 1);
        assertEquals(paid, result(9).getString("orderNo"));
        backInGame();
        settle(200);

        // This order is still unpaid on return: the check asks API_OrderStatus a second time but
        // gives no result, and once paid only checkOrderIdStatus settles it.
        String unpaid = choose("wxzwx");
        idleUntil(() -> shadowOf(payPage()).getLastLoadedUrl().equals(backend.orders.get(unpaid).get("prepay_url")));
        backInGame();
        idleUntil(() -> Collections.frequency(backend.calls, "API_OrderStatus") == 2);
        settle(200);
        assertEquals(1, count(9));
        backend.markPaid(unpaid);
        checkOrderId.checkOrderIdStatus();
        idleUntil(() -> count(9) == 2);
        assertEquals(unpaid, result(9).getString("orderNo"));
    }

    @Test
    public void wxpayUpdatesInstallsOrOpensThePlugin() throws Exception {
        channelLogin("pay2");
        switchToDkm();
        // The app's own apk is what the backend hands out as the plug-in, so the downloaded file
        // can be compared byte for byte.
        backend.pluginApk = Files.readAllBytes(Paths.get(activity.getApplicationInfo().sourceDir));
        // With wx_plugin_version 2 and no plug-in installed, choosing wxpay downloads the apk to
        // CheckPlugin's path and starts an installer intent for that file.
        backend.set("wx_plugin_version", "2");
        choose("wxpay");
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(CheckPlugin.getPluginApkPath(), install.getData().getPath());
        assertArrayEquals(backend.pluginApk, Files.readAllBytes(Paths.get(CheckPlugin.getPluginApkPath())));

        // At version 1 the installer starts again for the same path, yet /wxpay.apk is fetched
        // only once in total.
        backend.set("wx_plugin_version", "1");
        choose("wxpay");
        assertEquals(CheckPlugin.getPluginApkPath(), nextStarted().getData().getPath());
        assertEquals(1, Collections.frequency(backend.calls, "/wxpay.apk"));

        // Once a package named PLUGIN_PACKAGE with versionCode 1 is installed, wxpay goes through
        // PayActivity, which starts the plug-in for a result with the prepay_url as data;
        // RESULT_OK after payment yields code 9.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = PayActivity.PLUGIN_PACKAGE;
        plugin.versionCode = 1;
        shadowOf(activity.getPackageManager()).installPackage(plugin);
        String order = choose("wxpay");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, nextStarted()).setup().get();
        Intent app = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.PLUGIN_PACKAGE, app.getPackage());
        assertEquals(backend.orders.get(order).get("prepay_url"), app.getDataString());
        backend.markPaid(order);
        shadowOf(pay).receiveResult(app, Activity.RESULT_OK, null);
        idleUntil(() -> count(9) == 1);

        // With the plug-in removed and version 0, PayActivity finishes at once and shows a toast
        // instead of starting anything.
        shadowOf(activity.getPackageManager()).deletePackage(PayActivity.PLUGIN_PACKAGE);
        backend.set("wx_plugin_version", "0");
        choose("wxpay");
        pay = Robolectric.buildActivity(PayActivity.class, nextStarted()).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals("未安装微信支付插件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeSettlesPaidPendingOrdersWhenAsked() throws Exception {
        channelLogin("pay3");
        switchToDkm();
        // Version 0 with no plug-in installed sends wxpay straight to PayActivity, whose intent is
        // taken off the queue unused.
        backend.set("wx_plugin_version", "0");
        String order = choose("wxpay");
        nextStarted();
        backend.markPaid(order);
        backInGame();
        settle(300);
        assertEquals(0, count(9));
        // A static flag, so finally clears it to keep it from leaking into other tests; only with
        // it set does a resume settle the paid order.
        AkSDKConfig.IscheckOrderonResume = true;
        try {
            backInGame();
            idleUntil(() -> count(9) == 1);
        } finally {
            AkSDKConfig.IscheckOrderonResume = false;
        }
        assertEquals(order, result(9).getString("orderNo"));
    }
}
