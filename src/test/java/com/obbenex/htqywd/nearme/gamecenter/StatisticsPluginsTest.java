/*
 * Robolectric tests of three statistics plug-ins: GDT, Toutiao, and the SDK's own event posting.
 * Each is checked through the static recorders on GDTAction, TeaAgent, EventUtils and
 * AppLogNewUtils, and through events the backend received. init presses the init button and waits
 * until both plug-ins have written the backend's init flags to shared preferences, so a flag
 * changed with setInitFlag takes effect only after another init. login clears AkSDKConfig.sNewUid
 * and waits for it to be set again. pay runs the payment-start, game-payment-start and
 * game-payment hooks in that order. The static recorders outlive a test, so each test clears the
 * ones it checks.
 */
package com.obbenex.htqywd.nearme.gamecenter;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import cc.raltato.dkm.plugin.staPublic.staPublic;
import cc.raltato.dkm.plugin.util.EventUtil;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.util.AKHttpUtil;
import cc.sylerel.publicclass.dkm.event.DkmUpdataEventCls;

import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StatisticsPluginsTest extends DemoTestBase {

    private String flag(String file) {
        // Reads the "flag" key from the named preferences file, with "-" when it is absent, so
        // init keeps polling until the plug-in has stored it.
        return activity.getSharedPreferences(file, 0).getString("flag", "-");
    }

    /** Init, until both plug-ins stored the backend's flags. */
    private void init() throws Exception {
        press(R.id.intiBtn);
        // Waits on both files, since each plug-in stores its own flag; waiting on one could let a
        // test run with the other plug-in's old flag.
        idleUntil(() -> flag("gdtConfig").equals(backend.initFlags.get("is_gdt_sdk"))
                && flag("toutiaoConfig").equals(backend.initFlags.get("is_toutiao_sdk")));
    }

    private String login() throws Exception {
        // Cleared first so the wait below sees this login's uid and not one left by an earlier
        // login.
        AkSDKConfig.sNewUid = "";
        TreeMap<String, String> params = new TreeMap<>();
        params.put("cp_opentype", "qq");
        params.put("cp_openid", "open1");
        params.put("cp_openkey", "key1");
        // No callback is given, so the result is read from AkSDKConfig.sNewUid instead.
        AKHttpUtil.authLogin(params, null);
        idleUntil(() -> AkSDKConfig.sNewUid.length() > 0);
        return AkSDKConfig.sNewUid;
    }

    private static void pay(float price) {
        AkPayParam pay = new AkPayParam();
        pay.setPrice(price);
        pay.setProductId("gem60");
        pay.setProductName("gems");
        pay.setProductDesc("gems");
        // The float price reaches each plug-in differently. For 12.5f, GDT and myPlugin report
        // "1250", while Toutiao reports "12", as the tests below assert.
        AKStatistics.getInstance().setPaymentStart("o1", "gem60", "CNY", price);
        AKStatistics.getInstance().setGamePaymentStart(null, pay, "o1", "gem60", "CNY", price, 0, "wxpay", 1);
        AKStatistics.getInstance().setGamePayment(null, pay, "o1", "gem60", "CNY", price, 0, "wxpay", 1);
    }

    /** The fields of the backend's first event of that name, when it comes. */
    private String event(String name, String... keys) throws Exception {
        ArrayList<Map<String, String>> found = new ArrayList<>();
        idleUntil(() -> {
            // The events list is read while holding the backend's monitor. Once any match has been
            // copied, found.get(0) is the first event of that name.
            synchronized (backend) {
                backend.events.stream().filter(e -> name.equals(e.get("event"))).forEach(found::add);
            }
            return found.size() > 0;
        });
        return fields(found.get(0), keys);
    }

    private static String fields(Map<String, String> map, String... keys) {
        // Joins the asked-for values with "|"; a missing key comes out as "null". For example,
        // keys uid and params on {uid=7} give "7|null".
        return String.join("|", Arrays.stream(keys).map(map::get).toArray(String[]::new));
    }

    @Test
    public void gdtReportsRegisterAndPaymentsUntilItsFlagIsZero() throws Exception {
        GDTAction.actions.clear();
        init();
        // The action set id comes from the init answer.
        assertEquals("1110001", GDTAction.userActionSetId);
        // The logged init event masks the secret key as "***".
        assertEquals("{\"mGDT_AppSecretKey\":\"***\",\"mGDT_userActionSetId\":\"1110001\"}", event("GDTAction.init", "params"));
        String uid = login();
        pay(12.5f);
        // REGISTER comes from the login, and COMPLETE_ORDER and PURCHASE come from the payment;
        // 12.5 becomes a value of 1250.
        assertEquals(Arrays.asList("REGISTER", "COMPLETE_ORDER", "PURCHASE {\"value\":\"1250\"}"), GDTAction.actions);
        assertEquals("{\"accountId\":\"" + uid + "\"}", event("GDTAction.logAction_ActionType.REGISTER", "params"));
        assertEquals("{\"value\":\"1250\"}", event("GDTAction.logAction_ActionType.PURCHASE", "params"));
        // myPlugin's game payment start keeps the fraction too.
        assertTrue(ShadowLog.getLogsForTag("AkSDK").stream()
                .anyMatch(l -> l.msg.equals("myPlugin:setGamePaymentStart:" + uid + ":o1:gem60:CNY:1250")));

        // With the GDT flag at 0 and init run again, the registration and the payment below add no
        // actions.
        backend.setInitFlag("is_gdt_sdk", "0");
        init();
        init();
        GDTAction.actions.clear();
        AKStatistics.getInstance().setRegisterWithAccountID(uid);
        pay(6);
        assertEquals(0, GDTAction.actions.size());
    }

    /** The player answers the permission request. */
    private void answer(boolean granted, boolean askAgain) {
        // Robolectric records a permission request as a started activity, with the permission
        // names as an extra.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(READ_PHONE_STATE, asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // askAgain controls whether a rationale would show; false makes the next refusal count as
        // final, which leads to the settings screen.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, askAgain);
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{READ_PHONE_STATE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{granted ? 0 : -1});
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, result);
    }

    private String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Joins the action and the data so the result can be compared with the settings string in
        // one check.
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void gdtStartAppNeedsPhoneStateAndSendsARefusalForGoodToSettings() throws Exception {
        init();
        GDTAction.actions.clear();
        String settings = "android.settings.APPLICATION_DETAILS_SETTINGS package:" + activity.getPackageName();
        // Each resume without the permission asks for phone state again, and answer consumes that
        // request.
        controller.pause().resume();
        // A refusal that can still be asked again opens nothing.
        answer(false, true);
        assertNull(started());
        controller.pause().resume();
        // A refusal with no rationale opens this app's details settings.
        answer(false, false);
        assertEquals(settings, started());
        // Restarting after a final refusal opens the settings again, and START_APP stays
        // unreported.
        controller.pause().stop().restart();
        assertEquals(settings, started());
        assertEquals(0, GDTAction.actions.size());

        // Once the permission is granted, the next resume reports START_APP with length_of_stay 1
        // and opens no settings. The backend also receives the START_APP_GoSetting event from the
        // refusal.
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        controller.stop().restart().resume();
        assertNull(started());
        assertEquals(Arrays.asList("START_APP {\"length_of_stay\":1}"), GDTAction.actions);
        event("GDTAction.logAction_ActionType.START_APP_GoSetting");
        event("GDTAction.logAction_ActionType.START_APP");
    }

    @Test
    public void toutiaoStartsOnceUnlessZeroReportsRolesAndPurchasesUnlessTwo() throws Exception {
        // Resets the static Toutiao recorders, which keep values between tests.
        TeaAgent.inits = 0;
        EventUtils.events.clear();
        AppLogNewUtils.events.clear();
        init();
        // The resume after init leaves the init count at 1.
        controller.pause().resume();
        assertEquals(1, TeaAgent.inits);
        assertEquals("htqywd_yyb yyb_demo 164980",
                TeaAgent.config.appName + " " + TeaAgent.config.channel + " " + TeaAgent.config.aid);
        press(R.id.createRole);
        press(R.id.levelUpdate);
        assertEquals(Arrays.asList("create_gamerole {\"gamerole_id\":\"10001\"}"), AppLogNewUtils.events);
        pay(12.5f);
        // The level button gives "update_level 2", and the 12.5 payment is reported as a purchase
        // of 12.
        assertEquals(Arrays.asList("update_level 2", "purchase gems gems gem60 1 官方sdk CNY true 12"), EventUtils.events);
        assertEquals("{\"price\":\"12\"}", event("toutiao_setGamePayment", "params"));

        // With flag 2 the payment below is not reported, so the count stays at 2.
        backend.setInitFlag("is_toutiao_sdk", "2");
        init();
        pay(6);
        assertEquals(2, EventUtils.events.size());
        backend.setInitFlag("is_toutiao_sdk", "0");
        init();
        // Across the two inits above, the count goes from 1 to 3; with the flag at 0, a further
        // init and resume leave it at 3.
        assertEquals(3, TeaAgent.inits);
        init();
        controller.pause().resume();
        assertEquals(3, TeaAgent.inits);
    }

    @Test
    public void myPluginPostsEachUserTrack() throws Exception {
        init();
        AKStatistics statistics = AKStatistics.getInstance();
        statistics.onLoginInter("");
        statistics.onLoginBtn("");
        statistics.onRegisterInter("");
        statistics.onRegisterBtn("");
        String[] types = {"onLoginInter", "onLoginBtn", "onRegisterInter", "onRegisterBtn"};
        // staPublic holds the time each of the four calls recorded, and these are compared with
        // the posted add_time values.
        long[] times = {staPublic.logintime, staPublic.loginBtntime, staPublic.regtime, staPublic.regBtntime};
        // Waiting only on the last type relies on the four posts arriving in call order.
        idleUntil(() -> track("onRegisterBtn") != null);
        for (int i = 0; i < types.length; i++) {
            // Expected layout is add_time|game_id|partner_id|ad_code|isLogin|package, with isLogin
            // 0 because nobody is logged in.
            assertEquals(times[i] + "|1001|27|yyb_demo|0|" + activity.getPackageName(),
                    fields(track(types[i]), "add_time", "game_id", "partner_id", "ad_code", "isLogin", "package"));
        }
    }

    @Test
    public void eventLogCarriesTheLoggedInUserAndRoleOrEmptyOnes() throws Exception {
        // Clears the static user, role and uid so the first event carries empty fields.
        AkSDKConfig.sUserName = "";
        AkSDKConfig.onEnterRoleInfo = null;
        AkSDKConfig.sNewUid = "";
        init();
        DkmUpdataEventCls.trackEvent("before", null);
        String[] keys = {"uid", "uname", "role_id", "role_name", "role_level", "server_name", "params"};
        // Empty uid, name and role fields, role_level 0 and params "{}" for the null map.
        assertEquals("||||0||{}", event("before", keys));

        String uid = login();
        press(R.id.enterGame);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("k", "v");
        EventUtil.uploadSDKEventLog("after", params);
        // The name is "qq_" plus the uid, and the role comes from the enterGame button: id 10001,
        // demo_role, level 1, server s1.
        assertEquals(uid + "|qq_" + uid + "|10001|demo_role|1|s1|{\"k\":\"v\"}", event("after", keys));
    }
}
