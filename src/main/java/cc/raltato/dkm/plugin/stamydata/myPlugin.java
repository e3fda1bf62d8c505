/*
 * Reports user-tracking events to the framework's server and otherwise only logs the statistics
 * callbacks. The init, login-screen, login-button, register-screen and register-button callbacks
 * each build the shared device and game parameters with sendParam. Each then adds an add_time
 * taken from a staPublic timestamp plus a type label, and POSTs the result to AkSDKConfig.AK_URL
 * with m=API_UserTrack, logging only the JSON reply. setLoginSuccessBusiness keeps the account id
 * in mAccountId, which the game-payment callbacks add to their log lines. The remaining lifecycle
 * and payment callbacks are empty or only log.
 */
package cc.raltato.dkm.plugin.stamydata;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.plugin.IStatistics;
import cc.sylerel.framework.util.AKHttpApi;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.DeviceUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.SharePreferencesHelper;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;
import cc.sylerel.openapi.AkSDK;
import cc.raltato.dkm.plugin.staPublic.staPublic;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 自定义SDK插件
 */
public class myPlugin implements IStatistics {
    /**
     * Empty until a login succeeds, so payment logs written before that show an empty account.
     */
    private String mAccountId = "";

    public myPlugin(Activity context) {
    }

    public myPlugin() {
    }

    @Override
    public void initWithKeyAndChannelId(Context act, String appid, String channel) {
        PlatformConfig.getInstance().getData("AK_CHANNEL_ID", "_default_");
        // Any exception while building or sending is caught and only logged, and the init event is
        // dropped. For example, sendParam throws when there is no current activity.
        try {
            Map<String, String> paramObj = sendParam();
            // Each tracking callback stamps add_time from its own static staPublic field; this one
            // uses inittime.
            paramObj.put("add_time", staPublic.inittime + "");
            paramObj.put("type", "init");
            String url = AkSDKConfig.AK_URL + "?m=API_UserTrack";
            final AKHttpApi httpApi = new AKHttpApi();
            // The server reply is only logged. Nothing here checks its content or retries on
            // failure.
            httpApi.send(AKHttpApi.ProxySdkHttpMethod.POST, url, paramObj, new IHttpRequestJsonCallBack() {
                @Override
                public void callBack(JSONObject jsObj) {
                    AKLogUtil.i("myPlugin_initWithKeyAndChannelId:", jsObj.toString());
                }
            });
        }catch (Exception e){
            AKLogUtil.d("onLoginInter error");
        }
        AKLogUtil.d("myPlugin:initWithKeyAndChannelId");
    }

    @Override
    public void setRegisterWithAccountID(String userId) {
        //注册成功调用
        AKLogUtil.d("myPlugin:setRegisterWithAccountID:" + userId);
    }

    @Override
    public void setLoginSuccessBusiness(String userId) {
        //登陆成功调用
        mAccountId = userId;
        AKLogUtil.d("myPlugin:setLoginSuccessBusiness:" + userId);

    }

    @Override
    public void setPaymentStart(String cpOrderID,
                                String productId,
                                String currencyType,
                                float currencyAmount) {
        //开始支付
        AKLogUtil.d("myPlugin:setPaymentStart:" +
                cpOrderID + ":" +
                productId + ":" +
                currencyType + ":" +
                currencyAmount);
    }

    @Override
    public void setPayment(String cpOrderID,
                           String productId,
                           String currencyType,
                           float currencyAmount) {
        //支付成功
        AKLogUtil.d("myPlugin:setPayment:" +
                cpOrderID + ":" +
                productId + ":" +
                currencyType + ":" +
                currencyAmount);
    }

    @Override
    public void setGamePaymentStart(AkRoleParam roleParam, AkPayParam payParam,
                                    String cpOrderID,
                                    String productId,
                                    String currencyType,
                                    float currencyAmount,
                                    float virtualCoinAmount,
                                    String payChannel,
                                    int level) {
        //开始支付

        // The amount in hundredths: 6.5 becomes 650.
        int iAmount = (int) (currencyAmount * 100);
        AKLogUtil.d("myPlugin:setGamePaymentStart:"  + mAccountId + ":" + cpOrderID + ":" + productId + ":" + currencyType + ":" + iAmount);
    }

    @Override
    public void setGamePayment(AkRoleParam roleParam, AkPayParam payParam,
                               String cpOrderID,
                               String productId,
                               String currencyType,
                               float currencyAmount,
                               float virtualCoinAmount,
                               String payChannel,
                               int level) {
        //支付成功
        AKLogUtil.d("myPlugin:setPayment:"
                + mAccountId + ":" +
                cpOrderID + ":" +
                productId + ":" +
                currencyType + ":" +
                currencyAmount);
    }

    @Override
    public void setGameEvent(AkRoleParam roleParam, String eventId) {
        //游戏自己的事件
        AKLogUtil.d("myPlugin:setEvent:" + eventId);
    }

    @Override
    public void setEvent(String eventId) {
        //SDK事件
        if (eventId.equals("createRole")) { //角色创建完成
            AkRoleParam roleInfo = AkSDKConfig.onEnterRoleInfo;
        } else if (eventId.equals("enterGame")) { //角色进入游戏
        } else if (eventId.equals("roleUpLevel")) { //角色升级
        }
        AKLogUtil.d("myPlugin:setEvent:" + eventId);
    }

    @Override
    public void exitSdk() {
        //退出sdk

        AKLogUtil.d("myPlugin:exitSdk:");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    //登录数据上传 先进入登录界面
    @Override
    public void onLoginInter(String data) {
        // Same flow as the init report, with type onLoginInter and staPublic.logintime as
        // add_time.
        try {
            Map<String, String> paramObj = sendParam();
            paramObj.put("add_time", staPublic.logintime + "");
            paramObj.put("type", "onLoginInter");
            String url = AkSDKConfig.AK_URL + "?m=API_UserTrack";
            final AKHttpApi httpApi = new AKHttpApi();
            httpApi.send(AKHttpApi.ProxySdkHttpMethod.POST, url, paramObj, new IHttpRequestJsonCallBack() {
                @Override
                public void callBack(JSONObject jsObj) {
                    AKLogUtil.i("myPlugin_onLoginInter:", jsObj.toString());
                }
            });
        }catch (Exception e){
            AKLogUtil.d("onLoginInter error");
        }
    }

    //登录数据上传 点击登录
    @Override
    public void onLoginBtn(String data) {
        // Same flow, with type onLoginBtn and staPublic.loginBtntime as add_time.
        try {
            Map<String, String> paramObj = sendParam();
            paramObj.put("add_time", staPublic.loginBtntime + "");
            paramObj.put("type", "onLoginBtn");
            String url = AkSDKConfig.AK_URL + "?m=API_UserTrack";
            final AKHttpApi httpApi = new AKHttpApi();
            httpApi.send(AKHttpApi.ProxySdkHttpMethod.POST, url, paramObj, new IHttpRequestJsonCallBack() {
                @Override
                public void callBack(JSONObject jsObj) {
                    AKLogUtil.i("myPlugin_onLoginBtn:", jsObj.toString());
                }
            });
        }catch (Exception e){
            AKLogUtil.d("onLoginBtn error");
        }
    }

    //注册数据上传 进入注册
    @Override
    public void onRegisterInter(String data) {
        // Same flow, with type onRegisterInter and staPublic.regtime as add_time.
        try {
            Map<String, String> paramObj = sendParam();
            paramObj.put("add_time", staPublic.regtime + "");
            paramObj.put("type", "onRegisterInter");
            String url = AkSDKConfig.AK_URL + "?m=API_UserTrack";
            final AKHttpApi httpApi = new AKHttpApi();
            httpApi.send(AKHttpApi.ProxySdkHttpMethod.POST, url, paramObj, new IHttpRequestJsonCallBack() {
                @Override
                public void callBack(JSONObject jsObj) {
                    AKLogUtil.i("myPlugin_onRegisterInter:", jsObj.toString());
                }
            });
        }catch (Exception e){
            AKLogUtil.d("onRegisterInter error");
        }
    }

    //注册数据上传 点击注册
    @Override
    public void onRegisterBtn(String data) {
        // Same flow, with type onRegisterBtn and staPublic.regBtntime as add_time.
        try {
            Map<String, String> paramObj = sendParam();
            paramObj.put("add_time", staPublic.regBtntime + "");
            paramObj.put("type", "onRegisterBtn");
            String url = AkSDKConfig.AK_URL + "?m=API_UserTrack";
            final AKHttpApi httpApi = new AKHttpApi();
            httpApi.send(AKHttpApi.ProxySdkHttpMethod.POST, url, paramObj, new IHttpRequestJsonCallBack() {
                @Override
                public void callBack(JSONObject jsObj) {
                    AKLogUtil.i("myPlugin_onRegisterBtn:", jsObj.toString());
                }
            });
        }catch (Exception e){
            AKLogUtil.d("onRegisterBtn error");
        }
    }

    /**
     * Builds a new HashMap on each call, so callers can add their own keys without affecting other
     * requests. Values come from PlatformConfig (with "" or "0" when a key is absent), DeviceUtil,
     * the current activity and AkSDKConfig. The current activity from AkSDK must be non-null,
     * because getPackageName is called on it directly.
     */
    public Map<String, String> sendParam() {
        Map<String, String> paramObj = new HashMap<String, String>();
        paramObj.put("game_id", PlatformConfig.getInstance().getData("AK_GAMEID", ""));
        paramObj.put("partner_id",PlatformConfig.getInstance().getData("AK_PARTNERID","") );
        // ad_code carries the configured channel id and defaults to "0".
        paramObj.put("ad_code", PlatformConfig.getInstance().getData("AK_CHANNEL_ID","0") );
        paramObj.put("game_pkg",PlatformConfig.getInstance().getData("AK_GAME_PKG", "") );
        paramObj.put("uuid", DeviceUtil.getImei());
        paramObj.put("idfv", "");
        paramObj.put("inter_mode", PlatformConfig.getInstance().getData("AK_INTER_MODE", "0"));
        paramObj.put("mac", DeviceUtil.getMac());
        paramObj.put("device", "1");  //表示Android
        // The network type comes from the DeviceUtil in the utils package. It is written fully
        // qualified because the imported DeviceUtil is the one in the util package.
        paramObj.put("net_type", cc.sylerel.framework.utils.DeviceUtil.getNetWork(AkSDK.getInstance().getActivity()));
        paramObj.put("os_ver", Build.VERSION.RELEASE);
        // The SDK version is fixed in code rather than read from PlatformConfig.
        paramObj.put("sdk_ver", "8.61");
        paramObj.put("vCode", DeviceUtil.getVersionCode());
        paramObj.put("vName", DeviceUtil.getVersionName());

        // Reads the stored install flag from "SyleRelSdkData" and defaults to "1" when none is
        // stored.
        String  iFirstInstall = SharePreferencesHelper.getInstance().getCommonPreferences(
                AkSDK.getInstance().getActivity(),
                Context.MODE_PRIVATE,
                "SyleRelSdkData",
                "SyleRelSdkInstall",
                "1");
        paramObj.put("install", iFirstInstall);
        // The package name is read from the current activity, not from configuration.
        paramObj.put("package", AkSDK.getInstance().getActivity().getPackageName());

        paramObj.put("existuser", AkSDKConfig.AK_SEXISTUSER);
        paramObj.put("device", "1");
        paramObj.put("dname", DeviceUtil.getDeviceName());
        paramObj.put("oneuuid", DeviceUtil.getOneDeviceId());
        // Reflects the framework's login state at the moment the map is built, sent as "1" or "0".
        String isLogin = AkSDKConfig.getInstance().isLogin()?"1":"0";
        paramObj.put("isLogin", isLogin);
        return paramObj;
    }
}
