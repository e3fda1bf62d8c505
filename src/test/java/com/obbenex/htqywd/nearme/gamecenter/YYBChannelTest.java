/*
 * Robolectric tests of the YYB channel through YSDKApi. They cover init, QQ and WeChat login,
 * logout, account switching, payment from the wallet balance or by recharge with an order record
 * kept in preferences, and the extended functions. Before each test, the instance fields of YYBSDK
 * and AkSDKConfig are nulled by reflection, the YSDK login and recharge state is reset, phone
 * state is granted, and init runs until callback 1 has a payload. login opens the dialog, presses
 * a button by resource name and returns the callback 2 payload. payTip starts a payment and
 * returns the new alert dialog. Callback payloads are fetched by code with result, where null
 * means none came.
 */
package com.obbenex.htqywd.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.dkm.framework.extend.AkCustomerAct;
import cc.dkm.framework.recharge.AkRechargeSelectActivity;
import cc.raltato.yyb.YYBPayManager;
import cc.raltato.yyb.YYBSDK;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.plugin.IStatistics;
import cc.sylerel.openapi.AkSDK;

import com.obbenex.sdk.model.DkmUserModel;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class YYBChannelTest extends DemoTestBase {

    @Before
    public void freshChannel() throws Exception {
        // YYBSDK, AkSDKConfig and the YSDK stand-in are singletons that outlive a test.
        for (Class<?> clazz : new Class<?>[]{YYBSDK.class, AkSDKConfig.class}) {
            // Nulls the static "instance" field so the next getInstance builds a fresh object; a
            // renamed field fails here with NoSuchFieldException.
            Field field = clazz.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Resets the YSDK login and turns off paying recharges, which one test turns on.
        YSDKApi.logout();
        YSDKApi.setRechargePays(false);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        press(R.id.intiBtn);
        // Waits for the init callback before any test runs.
        idleUntil(() -> result(1) != null);
    }

    private View inDialog(Dialog dialog, String name) {
        // Resolves the id by name in the app package and searches only the given dialog.
        return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private JSONObject login(String button) throws Exception {
        // Counts the log lines first so the test can show nothing was logged while the toast is
        // up.
        int before = ShadowLog.getLogsForTag(MainActivity.TAG).size();
        press(R.id.login);
        inDialog(ShadowDialog.getLatestDialog(), button).performClick();
        settle(1000);
        // The loading toast stays about two seconds before the backend's check.
        Dialog toast = ShadowDialog.getLatestDialog();
        // The loading toast is the dialog that carries the switch-account button.
        assertTrue(toast.isShowing() && inDialog(toast, "btn_dkm_swtich_account") != null);
        assertEquals(before, ShadowLog.getLogsForTag(MainActivity.TAG).size());
        idleUntil(() -> ShadowLog.getLogsForTag(MainActivity.TAG).size() > before && result(2) != null);
        // A finished login closes the toast.
        assertFalse(toast.isShowing());
        return result(2);
    }

    private AlertDialog payTip(float price) throws Exception {
        AkPayParam pay = new AkPayParam();
        pay.setPrice(price);
        pay.setCpBill("cp1");
        pay.setProductName("gem");
        // Remembers the previous alert so the wait below notices a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AkSDK.getInstance().pay(pay);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void initSendsIdsAndShowsTheSplashOfTheOrientation() throws Exception {
        JSONObject init = result(1);
        assertEquals("1001", init.getString("game_id"));
        assertEquals("27", init.getString("partner_id"));
        assertEquals("yyb_demo", init.getString("channel_id"));
        assertEquals("htqywd_yyb", init.getString("game_pkg"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is the last child added to the content view.
        ImageView splash = (ImageView) content.getChildAt(content.getChildCount() - 1);
        // orientation 1: the portrait s.png
        assertTrue(((BitmapDrawable) splash.getDrawable()).getBitmap().getHeight() > 100);
    }

    @Test
    public void loginByQqAndWeChatThenLogout() throws Exception {
        JSONObject qq = login("raltato_q_login");
        // The returned user id is one the backend knows.
        assertTrue(backend.users.containsValue(qq.getString("user_id")));
        assertTrue(qq.getString("username").startsWith("qq_"));
        assertEquals(qq.getString("user_id"), DkmUserModel.getLoginUserInfo().getUserId());
        assertTrue(AkSDKConfig.getInstance().isLogin());

        press(R.id.logout);
        JSONObject out = result(7);
        // The logout payload carries the same uid and account as the login.
        assertEquals(qq.getString("uid"), out.getString("uid"));
        assertEquals(qq.getString("account"), out.getString("account"));
        assertEquals("", AkSDKConfig.sUid);
        assertFalse(AkSDKConfig.getInstance().isLogin());

        assertTrue(login("raltato_wx_login").getString("username").startsWith("wx_"));
    }

    @Test
    public void switchAccountOrAFailedCheckShowsTheDialogAgainAndAFailedFlagLogsOut() throws Exception {
        press(R.id.login);
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        inDialog(loginDialog, "raltato_q_login").performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != loginDialog);
        // Pressing switch account within the toast's wait brings back the login dialog with no
        // login result.
        inDialog(ShadowDialog.getLatestDialog(), "btn_dkm_swtich_account").performClick();
        settle(1000);
        assertTrue(loginDialog.isShowing());
        assertNull(result(2));

        // Makes the next QQ login fail with code 1004; the SDK then logs that mobile QQ is not
        // installed, and there is still no login result.
        YSDKApi.failNextLogin(1004);
        inDialog(loginDialog, "raltato_q_login").performClick();
        settle(500);
        boolean told = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AkSDK")) {
            told |= item.msg.contains("手机未安装手Q");
        }
        assertTrue(told);
        assertNull(result(2));

        // The switched toast's countdown, past its end now, leaves the next toast showing.
        inDialog(loginDialog, "raltato_q_login").performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != loginDialog);
        Dialog toast = ShadowDialog.getLatestDialog();
        settle(1000);
        assertTrue(toast.isShowing());
        // With the backend stopped, the check fails, callback 3 arrives and the login dialog shows
        // again. The restart reuses the port from AK_URL so later steps reach it.
        backend.stop();
        idleUntil(() -> result(3) != null);
        backend.start(URI.create(AkSDKConfig.AK_URL).getPort());
        assertTrue(loginDialog.isShowing());
        assertNull(result(2));
    }

    @Test
    public void payWithBalanceWithRechargeAndRestoreAtEnterGame() throws Exception {
        final List<String> stats = new ArrayList<String>();
        // The dynamic proxy records the name of each IStatistics method called, and returns null
        // for all of them.
        AKStatistics.getInstance().addPlugin((IStatistics) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IStatistics.class}, (proxy, method, args) -> {
                    stats.add(method.getName());
                    return null;
                }));
        String uid = login("raltato_q_login").getString("user_id");
        backend.setBalance(uid, 100);
        // A balance of 100 covers the price of 6, so the order is paid and callback 9 carries its
        // number.
        payTip(6).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> result(9) != null);
        String paidOrder = result(9).getString("orderNo");
        assertEquals("1", backend.orders.get(paidOrder).get("paid"));

        backend.setBalance(uid, 0);
        payTip(6).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(300);
        // With a balance of 0, callback 9 still holds the earlier order.
        assertEquals(paidOrder, result(9).getString("orderNo"));
        String unpaid = null;
        // Leaves unpaid at the last key in the backend's iteration order, which is taken as the
        // newest order.
        for (String id : backend.orders.keySet()) {
            unpaid = id;
        }
        assertEquals("0", backend.orders.get(unpaid).get("paid"));

        // At enterGame the unpaid recorded order stays unpaid and recorded: the wallet can't cover it.
        press(R.id.enterGame);
        settle(500);
        assertEquals("0", backend.orders.get(unpaid).get("paid"));
        assertEquals(paidOrder, result(9).getString("orderNo"));
        assertTrue(orderRecord().contains(unpaid));

        // A paid recharge whose money reaches the wallet only after the notice: once the wallet covers
        // both, the restore pays it and the recorded one, and forgets them.
        YSDKApi.setRechargePays(true);
        payTip(6).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A recharge that pays calls all four payment hooks.
        idleUntil(() -> stats.contains("setPayment") && stats.contains("setGamePayment"));
        assertTrue(stats.contains("setPaymentStart") && stats.contains("setGamePaymentStart"));
        settle(300);
        assertEquals(paidOrder, result(9).getString("orderNo"));
        // A balance of 12 covers both orders of 6, so 12 - 6 - 6 leaves 0 after the restore.
        backend.setBalance(uid, 12);
        press(R.id.enterGame);
        idleUntil(() -> "".equals(orderRecord()));
        for (String id : backend.orders.keySet()) {
            assertEquals("1", backend.orders.get(id).get("paid"));
        }
        assertEquals(0, (int) backend.balances.get(uid));
    }

    private String orderRecord() {
        // The null default tells a missing record from an emptied one, which is "".
        return activity.getSharedPreferences("DKMYYBOrderInfo", Context.MODE_PRIVATE).getString("AllOrderId", null);
    }

    @Test
    public void orderFailureAndTheOtherPayRoutes() throws Exception {
        login("raltato_q_login");
        // A price of 0 makes the order fail: callback 11 arrives and the tip shows a network-error
        // message.
        AlertDialog tip = payTip(0);
        assertNotNull(result(11));
        assertEquals("网络异常!请稍后重试。", shadowOf(tip).getMessage().toString());

        // is_dkm_pay 1 routes payment to AkRechargeSelectActivity.
        backend.set("is_dkm_pay", "1");
        press(R.id.pay);
        // Peeking leaves the intent queued for the assertion that consumes it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AkRechargeSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        backend.set("is_dkm_pay", "0");
        backend.set("payType", "2");
        press(R.id.pay);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AkRechargeSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderRecordKeepsTheFirstTimeAndACorruptRecordCountsAsNone() throws Exception {
        // Unparsable JSON is treated as no record, so adding A1 starts a new one.
        activity.getSharedPreferences("DKMYYBOrderInfo", Context.MODE_PRIVATE).edit().putString("AllOrderId", "{bad").commit();
        YYBPayManager.AddYYBPayOrderRecord(activity, "A1", "{\"orderNo\":\"A1\"}", 0);
        String first = activity.getSharedPreferences("DKMYYBOrderInfo", Context.MODE_PRIVATE).getString("AllOrderId", "");
        // Each order is stored as a JSON string inside the outer JSON object.
        long time = new JSONObject(new JSONObject(first).getString("A1")).getLong("ordertime");
        // Sleeps over a second so a rewritten ordertime would differ. Adding A1 again keeps its
        // first time but updates ordertype to 1.
        Thread.sleep(1100);
        YYBPayManager.AddYYBPayOrderRecord(activity, "A1", "{\"orderNo\":\"A1\"}", 1);
        String again = activity.getSharedPreferences("DKMYYBOrderInfo", Context.MODE_PRIVATE).getString("AllOrderId", "");
        JSONObject record = new JSONObject(new JSONObject(again).getString("A1"));
        assertEquals(time, record.getLong("ordertime"));
        assertEquals(1, record.getInt("ordertype"));
    }

    @Test
    public void wakeupExtendedFunctionsAndCustomerService() throws Exception {
        login("raltato_q_login");
        // A wake-up intent with another account's openid shows an alert titled as a
        // different-account notice.
        AkSDK.getInstance().onNewIntent(new Intent().putExtra(YSDKApi.EXTRA_OPENID, "qq_someone_else"));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "异账号提示".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        AkPublicPlugin.getInstance().ExtendedFunctions("bbs", "");
        AkPublicPlugin.getInstance().ExtendedFunctions("vplayer", "");
        settle(100);
        List<String> performed = ImmersiveIconApi.getInstance().performed;
        // Only the last two performed entries are checked, so earlier entries do not affect the
        // result.
        assertEquals("[bbs, vplayer]", performed.subList(performed.size() - 2, performed.size()).toString());

        // The customer-service centre opens AkCustomerAct.
        YYBSDK.getInstance().openCustomerserviceCenter();
        assertEquals(AkCustomerAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
