/*
 * Forwards the host SDK's account, role and payment callbacks to the TeaAgent/AppLog analytics
 * SDK. initWithKeyAndChannelId only registers the plugin. The first of onCreate, onResume or
 * onPause runs initTouTiao once, guarded by isInit. initSuccessData saves the server's
 * is_toutiao_sdk value as "flag" in the "toutiaoConfig" preferences, and other methods read it
 * back: "0" makes initTouTiao skip analytics setup, "2" makes setGamePayment skip purchase
 * reporting, and any other value, or none, enables both. setGamePayment also sends the paid price
 * to the host's own event log through dkmHttp.
 */
package cc.raltato.dkm.plugin.toutiaodata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.framework.plugin.IStatistics;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.framework.utils.x;
import cc.sylerel.openapi.AkSDK;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class toutiaoPlugin extends IPublicPlugin implements IStatistics {
    /**
     * Set to true before initTouTiao runs in each lifecycle hook, so setup is attempted at most
     * once per instance, even when flag "0" makes it do nothing.
     */
    private boolean isInit = false;

    private String mAppId;
    private String mChannelId;
    /**
     * Text form of AK_TouTiaoID; initTouTiao parses it into the int aid given to TeaAgent.
     */
    private String mAid;

    private String mChannel;

    /**
     * Neither constructor keeps anything; the code always fetches the current Activity from AkSDK
     * when it needs one.
     */
    public toutiaoPlugin(){}
    public toutiaoPlugin(Activity context){}

    @Override
    public void initWithKeyAndChannelId(Context act, String akAppKey, String akChannelId) {
        //初始化向底层添加事件
        AkPublicPlugin.getInstance().addPlugin(this);
        this.mAppId = akAppKey;
        this.mChannelId = akChannelId;
        AKLogUtil.d("toutiaoPlugin:initWithKeyAndChannelId");
    }

    /**
     * Reads the stored flag at call time, defaulting to "1", and only for values other than "0"
     * configures debug logging and calls TeaAgent.init.
     */
    private void initTouTiao() {
        AKLogUtil.d("toutiaoPlugin:initTouTiao");
        Activity act = AkSDK.getInstance().getActivity();

        String flag = "1";
        try {
            // A null activity or a preferences failure lands in the catch and leaves flag at "1",
            // so setup still runs.
            SharedPreferences sp = act.getSharedPreferences("toutiaoConfig", Context.MODE_PRIVATE);
            flag = sp.getString("flag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if("0".equals(flag)){
            AKLogUtil.d("toutiaoPlugin:initTouTiao -> flag: " + flag);
        }else {

            mAid = PlatformConfig.getInstance().getData(
                    "AK_TouTiaoID", "0");
            mChannel = PlatformConfig.getInstance().getData(
                    "AK_CHANNEL_ID", "_default_");
            AKLogUtil.d("toutiaoPlugin:initWithKeyAndChannelId:" + mAid + ":" + mChannel);
            String gamePkg = PlatformConfig.getInstance().getData("AK_GAME_PKG","");
            // Lowercased before use as the app name, e.g. "Com.Game.Demo" becomes "com.game.demo".
            gamePkg = gamePkg.toLowerCase();
            int aid = 0;
            try {
                // A missing or non-numeric ID leaves aid at 0, e.g. "abc" gives 0, as does the
                // default "0".
                aid = Integer.parseInt(mAid);
            } catch (Exception e) {
            }

            String debugValue = PlatformConfig.getInstance().getData("TouTiao_DEBUG", "true");
            // Only the exact text "true" turns debug on: "True" or "1" turn it off, while an
            // absent key gives the default "true" and so turns it on.
            boolean debug = "true".equals(debugValue);
            AppLog.setDebug(debug);
            Logger.setLogLevel(2);
            // TeaAgent gets the application context from x.app(), not the activity.
            TeaAgent.init(TeaConfigBuilder.create(x.app()).setAppName(gamePkg).setChannel(mChannel).setAid(aid).createTeaConfig());
        }
    }

    @Override
    public void initSuccessData(JSONObject json) {
        // Runs on the host's init response and only persists the flag; TeaAgent setup stays in the
        // lifecycle hooks.
        initSaveFlag(json);
    }

    /**
     * A response without a "data" object, or data without is_toutiao_sdk, stores "1"; otherwise
     * getString stores the value as text, so a numeric 2 is saved as "2".
     */
    private void initSaveFlag(JSONObject js) {
        String flag = "1";
        SharedPreferences sp = null;
        try {
            JSONObject data = new JSONObject();
            if (js.has("data")) {
                data = js.getJSONObject("data");
            }
            if (data.has("is_toutiao_sdk")) {
                flag = data.getString("is_toutiao_sdk");
            } else {
                flag = "1";
            }
            sp = AkSDK.getInstance().getActivity()
                    .getSharedPreferences("toutiaoConfig", Context.MODE_PRIVATE);
            AKLogUtil.e("toutiaoPlugin:"+js.toString());
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("flag", flag);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
            if (sp != null){
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("flag", "1");
                edit.apply();
            }
        }
        Log.e("toutiao","is_toutiao_sdk的值为："+ flag);
    }


    @Override
    public void setRegisterWithAccountID(String accountId) {
        // The register event always carries the fixed channel label and success true; accountId is
        // only logged.
        EventUtils.setRegister("官方sdk", true);
        AKLogUtil.d("toutiaoPlugin:setRegisterWithAccountID:" + accountId);
    }

    @Override
    public void setLoginSuccessBusiness(String accountID) {
        // Login is reported the same way; setUserUniqueID then ties later analytics events to
        // accountID.
        EventUtils.setLogin("官方sdk", true);
        //用于存储用户id获取设备相关数据信息的
        TeaAgent.setUserUniqueID(accountID);
        AKLogUtil.d("toutiaoPlugin:setLoginSuccessBusiness:" + accountID);
    }

    @Override
    public void setPaymentStart(String transactionID, String paymentType, String currencyType, float currencyAmount) {
        // Logs only; nothing is reported to any analytics service.
        AKLogUtil.d("toutiaoPlugin:setPaymentStart:" + transactionID + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    @Override
    public void setPayment(String transactionID, String paymentType, String currencyType, float currencyAmount) {
        AKLogUtil.d("toutiaoPlugin:setPayment:" + transactionID + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    @Override
    public void setGamePaymentStart(AkRoleParam roleParam, AkPayParam payParam, String transactionID, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String virtualCurrencyType, int ifChargeSuccess) {
        // Logs only; reporting happens in setGamePayment.
        AKLogUtil.d("toutiaoPlugin:setGamePaymentStart:" + transactionID + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    @Override
    public void setGamePayment(AkRoleParam roleParam, AkPayParam payParam, String transactionID, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String virtualCurrencyType, int ifChargeSuccess) {

        // Only flag "2" suppresses reporting here; "0", which skipped analytics setup, still
        // reports.
        Activity act = AkSDK.getInstance().getActivity();
        String flag = "1";
        try {
            SharedPreferences sp = act.getSharedPreferences("toutiaoConfig", Context.MODE_PRIVATE);
            flag = sp.getString("flag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if("2".equals(flag)){
            AKLogUtil.d("toutiaoPlugin:setPayment -> flag: " + flag + "  不开启充值上报。");
        }else {
            // Both the reported purchase amount and the self-reported price are the amount paid,
            // in whole units; payParam must be non-null.
            EventUtils.setPurchase(payParam.getProductDesc(), payParam.getProductName(), payParam.getProductId(), 1, "官方sdk", currencyType, true, (int) currencyAmount);
            //自助上报
            // 上报支付事件
            int price = (int) currencyAmount;
            // The price is truncated, not rounded, e.g. 6.99f becomes 6 and is sent as "6".
            String uid = "";
            String uname = "";
            try {
                uid = AkSDKConfig.sNewUid;
                uname = AkSDKConfig.sUserName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The role sent is the globally stored entered-role info, or an empty AkRoleParam when
            // no role has been entered.
            AkRoleParam roleparam = AkSDKConfig.onEnterRoleInfo;
            if (AkSDKConfig.onEnterRoleInfo == null) {
                roleparam = new AkRoleParam();
            }
            SortedMap<String, String> sdkParam = new TreeMap<String, String>();
            sdkParam.put("price", price + "");
            // Repeats the same upload as EventUtil.uploadSDKEventLog, under the event name
            // "toutiao_setGamePayment".
            dkmHttp.SdkEventLogForParam(sdkParam, roleparam, "event", "", "toutiao_setGamePayment", uid, uname,
                    new dkmHttp.HttpCallback() {
                        @Override
                        public void onSuccess(JSONObject message) {
                            // The callbacks only log the outcome; a failed upload is neither
                            // retried nor reported to the caller.
                            AKLogUtil.d("数据上报成功");
                        }

                        @Override
                        public void onMessage(String message) {

                        }

                        @Override
                        public void onFail(JSONObject message) {
                            AKLogUtil.d("数据上报失败");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            AKLogUtil.d("toutiaoPlugin:setPayment:" + transactionID + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
        }
    }


    @Override
    public void setGameEvent(AkRoleParam roleParam, String eventName) {
        AKLogUtil.d("toutiaoPlugin:setGameEvent:" + eventName);
        if ("createRole".equals(eventName)) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("gamerole_id", roleParam.getRoleId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppLogNewUtils.onEventV3("create_gamerole", properties);
        } else if ("roleUpLevel".equals(eventName)) {
            // Outside any try, so a null roleParam throws to the caller here.
            EventUtils.setUpdateLevel(roleParam.getRoleLevel());
        }
    }

    @Override
    public void setEvent(String eventName) {
        AKLogUtil.d("toutiaoPlugin:setEvent");
    }

    @Override
    public void exitSdk() {
        AKLogUtil.d("toutiaoPlugin:exitSdk:");
    }

    @Override
    public void onLoginInter(String stringExtra) {

    }

    @Override
    public void onLoginBtn(String stringExtra) {

    }

    @Override
    public void onRegisterInter(String stringExtra) {

    }

    @Override
    public void onRegisterBtn(String stringExtra) {

    }

    @Override
    public void onResume() {
        // The first lifecycle callback to arrive performs setup, whichever of onCreate, onResume
        // or onPause it is.
        if (isInit == false) {
            AKLogUtil.d("toutiaoPlugin:onResume -> initTouTiao");
            isInit = true;
            initTouTiao();
        }
        // Called on every resume, including when flag "0" skipped TeaAgent.init.
        TeaAgent.onResume(AkSDK.getInstance().getActivity());
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isInit == false) {
            AKLogUtil.d("toutiaoPlugin:onCreate -> initTouTiao");
            isInit = true;
            initTouTiao();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {
        // Setup is also attempted here, so TeaAgent.onPause never runs before initTouTiao has been
        // attempted.
        if (isInit == false) {
            isInit = true;
            initTouTiao();
            AKLogUtil.d("toutiaoPlugin:onPause -> initTouTiao");
        }
        TeaAgent.onPause(AkSDK.getInstance().getActivity());
    }

}
