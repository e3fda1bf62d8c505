package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.UUID;

/**
 * STAND-IN for the YSDK sign-in and billing service, which cannot be had here. A login answers
 * through the UserListener with this install's account of the platform; a test's call can make the
 * next login fail with a flag. A recharge answers unpaid unless a test's own call set it to pay.
 * An intent carrying another account ("ysdk_openid", "ysdk_platform") wakes up with flag 3303.
 */
public class YSDKApi {
    public static final String EXTRA_OPENID = "ysdk_openid";
    public static final String EXTRA_PLATFORM = "ysdk_platform";
    private static Activity sActivity;
    private static UserListener sUserListener;
    private static UserLoginRet sLogin;
    private static UserLoginRet sWakeup;
    private static int sNextLoginFlag = 0;
    private static boolean sRechargePays = false;

    /** A test's call: the next login fails with this flag. */
    public static void failNextLogin(int flag) {
        sNextLoginFlag = flag;
    }

    /** A test's call: recharges pay (true) or stay unpaid (false, the default). */
    public static void setRechargePays(boolean pays) {
        sRechargePays = pays;
    }

    public static void onCreate(Activity activity) {
        sActivity = activity;
    }

    public static void onResume(Activity activity) {
        sActivity = activity;
    }

    /**
     * In YSDK, onPause, onStop, onDestroy and onRestart carry the SDK's lifecycle work; in this
     * stub they do nothing.
     */
    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    /**
     * YSDK uses this call to hand the QQ or WeChat sign-in result back to the SDK; this stub
     * ignores it.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    /**
     * YSDK keeps this listener for its crash reports, but this stub drops it, so it is never
     * called.
     */
    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static UserLoginRet account(int platform, String openId) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform;
        ret.open_id = openId;
        ret.pf = "desktop_m_" + ePlatform.getEnum(platform).name().toLowerCase();
        ret.pf_key = UUID.randomUUID().toString();
        ret.token.add(new UserToken(1, UUID.randomUUID().toString()));
        ret.token.add(new UserToken(2, UUID.randomUUID().toString()));
        return ret;
    }

    private static void copy(UserLoginRet from, UserLoginRet to) {
        to.flag = from.flag;
        to.msg = from.msg;
        to.platform = from.platform;
        to.open_id = from.open_id;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        to.token = from.token;
    }

    /** Fills ret with the current login, or flag 3100 when nobody is logged in. */
    public static int getLoginRecord(UserLoginRet ret) {
        if (sLogin != null) {
            copy(sLogin, ret);
        } else {
            ret.flag = 3100;
            ret.msg = "not logged in";
        }
        return ret.flag;
    }

    /**
     * YSDK opens QQ or WeChat to sign in; this stub answers on the main looper with a local
     * account built from a per-install id.
     */
    public static void login(ePlatform platform) {
        final UserLoginRet ret;
        if (sNextLoginFlag != 0) {
            ret = new UserLoginRet();
            ret.flag = sNextLoginFlag;
            ret.platform = platform.val;
            ret.msg = "login failed";
            sNextLoginFlag = 0;
        } else {
            SharedPreferences sp = sActivity.getSharedPreferences("ysdk_stand_in", Context.MODE_PRIVATE);
            String install = sp.getString("install", "");
            if (install.length() == 0) {
                install = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("install", install).commit();
            }
            ret = account(platform.val, platform.name().toLowerCase() + "_" + install);
            sLogin = ret;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (sUserListener != null) {
                    sUserListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        sLogin = null;
    }

    /** After a wakeup with another account: true takes that account, false keeps the local one. */
    public static boolean switchUser(boolean useLaunchUser) {
        UserLoginRet wakeup = sWakeup;
        sWakeup = null;
        if (!useLaunchUser) {
            return sLogin != null;
        }
        if (wakeup == null) {
            return false;
        }
        sLogin = wakeup;
        if (sUserListener != null) {
            sUserListener.OnLoginNotify(wakeup);
        }
        return true;
    }

    public static void handleIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_OPENID) == null) {
            return;
        }
        String openId = intent.getStringExtra(EXTRA_OPENID);
        int platform = intent.getIntExtra(EXTRA_PLATFORM, ePlatform.QQ.val);
        if (sLogin == null || openId.equals(sLogin.open_id)) {
            return;
        }
        sWakeup = account(platform, openId);
        final WakeupRet ret = new WakeupRet();
        ret.flag = 3303;
        ret.msg = "another account";
        ret.platform = platform;
        ret.open_id = openId;
        post(new Runnable() {
            @Override
            public void run() {
                if (sUserListener != null) {
                    sUserListener.OnWakeupNotify(ret);
                }
            }
        });
    }

    /**
     * Unlike YSDK, no payment screen opens here, and zoneId, isCanChange and resData are ignored.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExtInfo, final PayListener listener) {
        final PayRet ret = new PayRet();
        if (sLogin == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "not logged in";
        } else {
            ret.ret = 0;
            ret.payState = sRechargePays ? 0 : 1;
            ret.realSaveNum = sRechargePays ? (int) Float.parseFloat(saveValue) : 0;
            ret.extendInfo = ysdkExtInfo;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }
}
