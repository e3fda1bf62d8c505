/*
 * Forwards the framework's statistics callbacks to the GDTAction reporting SDK, switched on or off
 * by a server flag. A public-plugin callback stores the is_gdt_sdk switch in the "gdtConfig"
 * preferences. initWithKeyAndChannelId registers that callback, and initGDT then reads the stored
 * switch to set mToggle and, when enabled, initialises GDTAction from PlatformConfig keys. The
 * register, payment-start, game-payment and resume callbacks log a GDT action only while mToggle
 * is true, and mirror it through EventUtil.uploadSDKEventLog. onStart and onResume share
 * isGotoSetting to coordinate the READ_PHONE_STATE permission request with sending the user to the
 * app's settings screen.
 */
package cc.raltato.dkm.plugin.guangDianTong;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.framework.plugin.IStatistics;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.utils.x;
import cc.sylerel.openapi.AkSDK;
import cc.raltato.dkm.plugin.util.EventUtil;
import cc.raltato.dkm.plugin.util.PermissionUtils;

import com.qq.gdt.action.GDTAction;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 广电通SDK插件
 *
 */
public class guangDianTongPlugin implements IStatistics {
    /**
     * Set by initGDT, which makes it false only when the stored flag is exactly "0". It starts
     * true, so the gated callbacks report even before initGDT has run.
     */
    private boolean mToggle = true;// whether GDT actions are reported

    /* ************************************************* 公共插件 开始********************************************** */
    //公共插件，接受数据
    private IPublicPlugin publicPlugin = new IPublicPlugin() {
        /** 接口初始化完成回调
         * data.is_gdt_sdk：1表示显示（默认） 0表示不显示
         */
        @Override
        public void initSuccessData(JSONObject jsObj) {
            super.initSuccessData(jsObj);
            AKLogUtil.d("guangDianTong:initSuccessData");
            //1表示显示（默认） 0表示不显示
            String flag = "1";
            // sp stays null if opening the preferences throws, which is why the catch block checks
            // it before writing the fallback.
            SharedPreferences sp = null;
            try {
                sp = x.app().getSharedPreferences("gdtConfig", Context.MODE_PRIVATE);
                JSONObject dataJs = null;
                // A response without "data" is treated as an empty object, so the flag falls back
                // to "1".
                if (jsObj.has("data")){
                    dataJs = jsObj.getJSONObject("data");
                } else {
                    dataJs = new JSONObject();
                }

                // The value is read as a string and stored as is. For example,
                // {"data":{"is_gdt_sdk":"0"}} stores "0", and a later initGDT turns reporting off;
                // any other value keeps it on.
                if (dataJs.has("is_gdt_sdk")) {
                    flag = dataJs.getString("is_gdt_sdk");
                } else {
                    flag = "1";
                }
                AKLogUtil.e("guangDianTong:" + jsObj.toString());
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("flag", flag);
                edit.apply();
            } catch (Exception e) {
                e.printStackTrace();
                // If anything fails after the preferences were opened, such as "data" not being a
                // JSON object, "1" is stored so that reporting stays enabled.
                if (sp != null){
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("flag", "1");
                    edit.apply();
                }
            }
            AKLogUtil.e("guangDianTong:is_gdt_sdk的值为：" + flag);
        }
    };
    /* ************************************************* 公共插件 结束********************************************** */

    public guangDianTongPlugin(Activity context) {
    }

    public guangDianTongPlugin() {
    }
    //初始化，在这个方法中初始公共插件
    @Override
    public void initWithKeyAndChannelId(Context act, String appid, String channel) {
        AKLogUtil.d("guangDianTong:initWithKeyAndChannelId");
        // initGDT does not wait for the callback registered here. It reads whatever flag is
        // already stored, so a value saved by initSuccessData only takes effect in an initGDT call
        // that runs after the save.
        AkPublicPlugin.getInstance().addPlugin(publicPlugin);
        this.initGDT(act);
    }

    private void initGDT(Context ctx){
        AKLogUtil.d("guangDianTong:initGDT");
        String flag = "1";
        //默认显示广电通
        try {
            // If reading the preference throws, the default "1" is kept and GDT stays enabled.
            SharedPreferences sp = x.app().getSharedPreferences("gdtConfig", Context.MODE_PRIVATE);
            flag = sp.getString("flag", "1");
        } catch (Exception e) {
        }

        // Only the exact string "0" disables reporting; a missing key reads as "1".
        if ("0".equals(flag)){
            AKLogUtil.d("guangDianTong:initGDT -> flag: 0");
            mToggle = false;
        } else {
            mToggle = true;
            // Both values default to "0" when PlatformConfig has no entry for them, and they are
            // still passed to GDTAction.init.
            String mGDT_userActionSetId = PlatformConfig.getInstance().getData("AK_GDTUserActionSetId", "0");
            String mGDT_AppSecretKey = PlatformConfig.getInstance().getData("AK_GDTAppSecretKey", "0");
            AKLogUtil.i("guangDianTong:initWithKeyAndChannelId"
                    + " -> mGDT_userActionSetId:" + mGDT_userActionSetId
                    + " mGDT_AppSecretKey:***");

            GDTAction.init(ctx, mGDT_userActionSetId, mGDT_AppSecretKey);
            // The secret key is replaced by "***" both in the log line above and in the uploaded
            // event parameters. The TreeMap keeps the parameter keys sorted.
            SortedMap<String, String> sdkParam = new TreeMap<>();
            sdkParam.put("mGDT_userActionSetId", mGDT_userActionSetId);
            sdkParam.put("mGDT_AppSecretKey", "***");
            EventUtil.uploadSDKEventLog("GDTAction.init", sdkParam);
        }
    }

    @Override
    public void setRegisterWithAccountID(String userId) {
        //注册成功调用
        AKLogUtil.d("guangDianTong:setRegisterWithAccountID:" + userId);

        // When the switch is off, register reporting is skipped entirely, including the mirrored
        // upload.
        if (mToggle)
        {
            GDTAction.logAction("REGISTER");
            AKLogUtil.d("GDTAction.logAction(ActionType.REGISTER);");
            SortedMap<String, String> sdkParam = new TreeMap<>();
            sdkParam.put("accountId", userId);
            EventUtil.uploadSDKEventLog("GDTAction.logAction_ActionType.REGISTER", sdkParam);
        }
    }

    @Override
    public void setLoginSuccessBusiness(String userId) {
        //登陆成功调用
        AKLogUtil.d("guangDianTong:setLoginSuccessBusiness:" + userId);
    }

    @Override
    public void setPaymentStart(String cpOrderID,
                                String productId,
                                String currencyType,
                                float currencyAmount) {
        //开始支付
        AKLogUtil.d("guangDianTong:setPaymentStart:" +
                cpOrderID + ":" +
                productId + ":" +
                currencyType + ":" +
                currencyAmount);
        if (mToggle) {
            // The start of a payment is reported under the COMPLETE_ORDER action type with no
            // extra parameters.
            GDTAction.logAction("COMPLETE_ORDER");
            AKLogUtil.d("GDTAction.logAction(ActionType.COMPLETE_ORDER);");
            EventUtil.uploadSDKEventLog("GDTAction.logAction_ActionType.COMPLETE_ORDER", null);
        }
    }

    @Override
    public void setPayment(String cpOrderID,
                           String productId,
                           String currencyType,
                           float currencyAmount) {
        //支付成功
        AKLogUtil.d("guangDianTong:setPayment:" +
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
        AKLogUtil.d("guangDianTong:setGamePaymentStart:" +
                cpOrderID + ":" +
                productId + ":" +
                currencyType + ":" +
                currencyAmount);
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
        AKLogUtil.d("guangDianTong:setPayment:" +
                cpOrderID + ":" +
                productId + ":" +
                currencyType + ":" +
                currencyAmount);

        AKLogUtil.d("setGamePayment payParam:-> " + payParam);
        // payParam is dereferenced before the switch check, so it must be non-null even when
        // reporting is off. The price is scaled to hundredths and the int cast drops any fraction:
        // a price of 6.0 becomes 600.0 and is sent as "600".
        float price = payParam.getPrice() * 100.0F;

        if (mToggle) {
            JSONObject actionParam = new JSONObject();
            // If the put fails, PURCHASE is still logged, with an empty parameter object.
            try {
                actionParam.put("value", ((int) price) + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GDTAction.logAction("PURCHASE", actionParam);    //调用上传方法
            AKLogUtil.d("guangDianTong:GDTAction.logAction(ActionType.PURCHASE,actionParam);");
            SortedMap<String, String> sdkParam = new TreeMap<>();
            sdkParam.put("value", ((int) price) + "");
            EventUtil.uploadSDKEventLog("GDTAction.logAction_ActionType.PURCHASE", sdkParam);
        }

    }

    @Override
    public void setGameEvent(AkRoleParam roleParam, String eventId) {
        //游戏自己的事件
        AKLogUtil.d("guangDianTong:setGameEvent:" + eventId);
    }

    @Override
    public void setEvent(String eventId) {
        //SDK事件
        AKLogUtil.d("guangDianTong:setEvent");
    }

    @Override
    public void exitSdk() {
        //退出sdk
        AKLogUtil.d("guangDianTong:exitSdk:");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        // Runs on every start. If the permission is still missing and onResume has already sent
        // the user to settings, the settings screen is opened again and the warning toast is
        // shown.
        if(!PermissionUtils.checkPermission(x.app(), Manifest.permission.READ_PHONE_STATE)){
            if (isGotoSetting){
                Activity mActivity = AkSDK.getInstance().getActivity();
                if (mActivity != null) {
                    toAppSetting(mActivity);
                    Toast.makeText(mActivity, "亲爱的玩家，强烈建议您打开“电话状态”权限！否则会出现无法登陆游戏的问题！", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // A start after a settings trip that finds the permission granted is recorded once as
            // START_APP_GoSetting, and then the trip marker is cleared.
            if (isGotoSetting) {
                EventUtil.uploadSDKEventLog("GDTAction.logAction_ActionType.START_APP_GoSetting", null);
            }

            isGotoSetting = false;
        }
    }

    @Override
    public void onResume() {
        AKLogUtil.d("guangDianTong:onResume");
        // With the switch off, neither START_APP nor the permission request happens.
        if (mToggle)
        {
            if (PermissionUtils.checkPermission(x.app(), Manifest.permission.READ_PHONE_STATE)) {
                JSONObject actionParam = new JSONObject();
                try {
                    // START_APP is logged with length_of_stay 1 on every resume that has the
                    // permission.
                    actionParam.put("length_of_stay", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GDTAction.logAction("START_APP", actionParam);
                AKLogUtil.d("guangDianTong:GDTAction.logAction(ActionType.START_APP);");
                isGotoSetting = false;
                EventUtil.uploadSDKEventLog("GDTAction.logAction_ActionType.START_APP", null);
            } else {
                AKLogUtil.d("guangDianTong:onResume -> not READ_PHONE_STATE permission;");
                Activity mActivity = AkSDK.getInstance().getActivity();
                if (mActivity != null) {
                    // While a settings trip is pending, no new permission dialog is shown; onStart
                    // takes care of reopening settings instead.
                    if (isGotoSetting){
                        return ;
                    }
                    RxPermissions rxPermissions = new RxPermissions(mActivity);
                    rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            // A denial that can still show a rationale is only logged, so the next
                            // resume asks again. A denial without a rationale opens app settings
                            // and sets isGotoSetting, so later resumes skip the dialog and defer
                            // to onStart.
                            if (!permission.granted) {
                                if (permission.shouldShowRequestPermissionRationale) {
                                    AKLogUtil.d("guangDianTong:onResume -> not READ_PHONE_STATE permission;");
                                } else {
                                    toAppSetting(mActivity);
                                    isGotoSetting = true;
                                    Toast.makeText(mActivity, "亲爱的玩家，强烈建议您打开“电话状态”权限！否则会出现无法登陆游戏的问题！", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Shared by onStart, onResume and the permission callback. It is true from the moment settings
     * is opened after a denial without rationale until a start or resume finds the permission
     * granted.
     */
    private boolean isGotoSetting = false;
    /**
     * Opens the app's details page in system settings. NEW_TASK is added so a non-Activity context
     * can start it. API 9 and above use the details action with a package URI; older releases use
     * the InstalledAppDetails component, with the package name passed as an extra.
     */
    public static void toAppSetting(Context context) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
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
    }

    //登录数据上传 点击登录
    @Override
    public void onLoginBtn(String data) {
    }

    //注册数据上传 进入注册
    @Override
    public void onRegisterInter(String data) {
    }

    //注册数据上传 点击注册
    @Override
    public void onRegisterBtn(String data) {
    }
}
