/*
 * Adds DKM channel steps to the demo base. Each test starts from the framework's default user and
 * pay plug-ins; init waits until the stored partner_out matches. channelLogin signs a channel user
 * in by calling AKHttpUtil.authLogin directly, and switchToDkm turns on the DKM plug-ins.
 */
package com.obbenex.htqywd.nearme.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import cc.sylerel.framework.plugin.AkPay;
import cc.sylerel.framework.plugin.AkUser;
import cc.sylerel.framework.util.AKHttpUtil;
import cc.sylerel.framework.util.AppUtil;
import cc.sylerel.framework.util.SharePreferencesHelper;

import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

/** The DKM channel's steps; the channel login stands for YYB's through AKHttpUtil. */
public abstract class DkmTestBase extends DemoTestBase {

    @Before
    public void resetPlugins() {
        // The plug-ins are held by singletons, so without this a DKM switch in one test would
        // carry into the next.
        AkUser.getInstance().setPlugin("cc.sylerel.framework.plugin.IUserPlugin");
        AkPay.getInstance().setPlugin("cc.sylerel.framework.plugin.IPayPlugin");
    }

    protected void init(String partnerOut) throws Exception {
        press(R.id.intiBtn);
        // Init counts as done once partner_out in the private "data" preferences equals the
        // expected value; while unset it reads as "" and keeps waiting.
        idleUntil(() -> partnerOut.equals(SharePreferencesHelper.getInstance()
                .getCommonPreferences(activity, Context.MODE_PRIVATE, "data", "partner_out", "")));
    }

    protected static int count(int code) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.TAG)) {
            // The trailing space keeps results with code 10 from counting toward code 1.
            n += item.msg.startsWith("onResult " + code + " ") ? 1 : 0;
        }
        return n;
    }

    protected static void channelAuth(String openId) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("cp_opentype", "qq");
        params.put("cp_openid", openId);
        params.put("cp_openkey", "key");
        // Sends the channel login parameters straight to AKHttpUtil with a null callback; the
        // results are read from the demo's log instead.
        AKHttpUtil.authLogin(params, null);
    }

    /** Inits, logs a channel user in and waits for its saved account; gives that account's record. */
    protected JSONObject channelLogin(String openId) throws Exception {
        init("0");
        channelAuth(openId);
        idleUntil(() -> AppUtil.getAllUserData(activity).size() == 1);
        return AppUtil.getAllUserData(activity).get(0).toJson();
    }

    /**
     * Stores partner_out 1, then presses init again so the plug-ins switch; the saved-accounts
     * page that press starts is cleared so tests see only their own started activities.
     */
    protected void switchToDkm() throws Exception {
        backend.set("partner_out", "1");
        init("1");
        press(R.id.intiBtn);
        shadowOf(activity).clearNextStartedActivities();
    }
}
