/*
 * Connects the game's shared AkSDK framework to Tencent YSDK for login, payment and activity
 * lifecycle calls, through one lazily created singleton. Both initChannelSDK and onCreate read a
 * saved partner_out preference: when it is "1", YSDK setup is skipped (initChannelSDK restarts the
 * app, onCreate only marks init done); otherwise YSDK is set up with mUserListener. Login runs
 * login → CheckRefreshTokenEx → LoginRet → GetYYBParam → loading toast → loginVerifyToken, and
 * falls back to the QQ/WeChat dialog. pay asks the server which route to use, then hands off to
 * DKMSDK or fetches an order, whose balance tip leads to a YSDK recharge. The YSDK credentials and
 * the game uid/account are instance fields shared by these paths, and letUserLogout clears them.
 */
package cc.raltato.yyb;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cc.dkm.framework.extend.AkCustomerAct;
import cc.dkm.framework.recharge.AkPayChannelList;
import cc.dkm.framework.recharge.AkRechargeSelectActivity;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.dialog.NativePayDialogController;
import cc.sylerel.framework.export.DkmPay;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.framework.util.AKHttpUtil;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.SharePreferencesHelper;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.util.checkOrderId;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.framework.utils.x;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.publicclass.dkm.bean.DkmUserInfo;
import cc.sylerel.publicclass.dkm.event.DkmUpdataEventCls;
import cc.raltato.dkm.DKMSDK;
import cc.raltato.yyb.plugin.YYBloginloadingToast;

import com.obbenex.sdk.model.DkmUserModel;
import cc.raltato.dkm.plugin.util.PermissionUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYBSDK {
    /**
     * Singleton slot; it is filled on the first getInstance call and never replaced.
     */
    private static YYBSDK instance = null;
    /**
     * Set from AkSDK in initChannelSDK and onCreate, and used for dialogs, resource lookups and
     * runOnUiThread; the lifecycle methods that check it skip YSDK calls while it is null.
     */
    private Activity mActivity; //activity
    /**
     * This field and the four after it hold the YSDK credentials. GetYYBParam and OnLoginNotify
     * fill them, yybgetOrder sends them with each order request, and letUserLogout sets them to
     * "".
     */
    private String mOpenId; //open_id
    private String mAccessToken; //access_token
    private String mOpenKey; //open_key
    private String mPf; //pf
    private String mPfkey; //pfkey
    /**
     * Copied from AkSDKConfig.sUid after server verification and used as the key for the pay-route
     * query; logout sends result code 7 only while it is non-empty.
     */
    private String mUid;//游戏uid
    private String mAccount;//游戏账号
    /**
     * Set by yybPay so the asynchronous recharge callback can notify the server; the callback
     * reads whatever the latest yybPay call stored.
     */
    private AkPayParam mPayParam;

    /**
     * Both route flags are static and are set from each pay-status reply; letUserLogout does not
     * reset them, and onResume checks whether either one is 1.
     */
    private static int mPartner_out = 0;//为1时走DKM支付
    private static int mIs_dkm_pay = 0;//为1时走DKM支付

    /**
     * Top-up amount from the order reply's "amount"; 0 means the wallet already covers the price,
     * so PayTip's "充值" button notifies the server instead of recharging.
     */
    private int amountDue = 0;//补差价的额


    /**
     * Built once by getmyDialog and reused for every showing of the login dialog.
     */
    private Dialog myDialog; //登录界面
    private YYBSDK() {
    }

    /**
     * synchronized so that two threads calling this first cannot create two instances.
     */
    public static synchronized YYBSDK getInstance() {
        if (null == instance) {
            instance = new YYBSDK();
        }
        return instance;
    }

    /**
     * Left empty; the real setup is in initChannelSDK and onCreate.
     */
    public void init() {
    }

    private boolean OpenTimes = false;
    /**
     * Starts true and is set true again by onCreate; login() clears it. GetYYBParam starts server
     * verification only while it is false, so a cached login restored during startup is not
     * verified until the game calls login.
     */
    private boolean isOnCreate = true;
    /**
     * Set only after server verification succeeds; OnLoginNotify uses it to choose between a full
     * LoginRet pass and a plain token refresh.
     */
    private boolean isLogin = false;
    private String TAG = YYBSDK.class.getSimpleName();


    // 2、初始化SDK
    public void initChannelSDK() {
        mActivity = AkSDK.getInstance().getActivity();
        // Turns off the framework's order checks on resume and on pay callback before
        // checkOrderIdStatus runs.
        AkSDKConfig.IscheckOrderonResume = false;
        AkSDKConfig.IscheckOrderPayCallback = false;
        checkOrderId.checkOrderIdStatus();
        // The splash shows for 2000 ms only when AK_SPLASH is "true". Because orientation defaults
        // to "1", a missing value picks s.png, and any value other than "1" picks h.png.
        String splash = PlatformConfig.getInstance().getData("AK_SPLASH", "false");
        String orientation = PlatformConfig.getInstance().getData("orientation", "1");
        if ("true".equals(splash)) {
            if ("1".equals(orientation)) { //0横屏,1竖屏

                AkSDK.getInstance().showLogo(mActivity, "s.png", 2000, null);
                AKLogUtil.d("splash:-> showLogo s.png.");
            } else {
                AkSDK.getInstance().showLogo(mActivity, "h.png", 2000, null);
                AKLogUtil.d("splash:-> showLogo h.png.");
            }
        }

        // Sends init result code 1 with the game, partner, channel and package ids; if a
        // JSONException is thrown, no init result is sent at all.
        JSONObject initInfo = new JSONObject();
        try {
            initInfo.put("game_id", AkSDKConfig.AK_GAMEID);
            initInfo.put("partner_id", AkSDKConfig.AK_PARTNERID);
            initInfo.put("channel_id", AkSDKConfig.AK_CHANNEL_ID);
            initInfo.put("game_pkg", PlatformConfig.getInstance().getData("AK_GAME_PKG", ""));
            AkSDK.getInstance().getResultCallback().onResult(1, initInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 添加扩展功能插件
        AkPublicPlugin.getInstance().addPlugin(new publicPlugin());

        // pay saves partner_out = "1" when the server routes payment away from YSDK; with that
        // value startup restarts the app instead of installing the screen capturer.
        String strPartner_out = SharePreferencesHelper.getInstance().getCommonPreferences(AkSDK.getInstance().getActivity(), Context.MODE_PRIVATE, "data", "partner_out", "");

        if (!StringUtil.isEmpty(strPartner_out) && strPartner_out.equals("1")) {
            doRestart(AkSDK.getInstance().getActivity());
        } else {
            // The capturer crops off the status bar, using the top of the visible frame as its
            // height. On a 1080x2340 display with a 63 px bar, it returns a 1080x2277 bitmap taken
            // from y = 63. The width and height come from the display metrics, not from the view.
            YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
                @Override
                public Bitmap caputureImage() {
                    // 截屏实现
                    View view = AkSDK.getInstance().getActivity().getWindow().getDecorView();
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Rect frame = new Rect();
                    view.getWindowVisibleDisplayFrame(frame);
                    int statusBarHeight = frame.top;

                    //释放前记录显示的宽高
                    WindowManager wm = AkSDK.getInstance().getActivity().getWindowManager();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    int width = outMetrics.widthPixels;
                    int height = outMetrics.heightPixels;

                    Bitmap bp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width,
                            height - statusBarHeight);
                    // The cache is released only after createBitmap has read from it.
                    view.destroyDrawingCache();
                    view.setDrawingCacheEnabled(false);
                    return bp;
                }
            });
        }


    }

    /**
     * Builds a fresh-task launch intent for this package, starts it and exits the process with
     * status 0. Any exception, such as a package with no launch intent, is only logged, and the
     * process keeps running.
     */
    public void doRestart(Context c) {
        try {
            PackageManager packageManager = c.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(c.getPackageName());
            ComponentName componentName = intent.getComponent();
            Intent mainIntent = Intent.makeRestartActivityTask(componentName);
            c.startActivity(mainIntent);
            Runtime.getRuntime().exit(0);
        } catch (Exception e) {
            AKLogUtil.e(TAG, "Was not " +
                    "able to restart application");
        }
    }

    // 3、调用用户登录界面
    public void login() {
        // Clearing isOnCreate first means that every login result from here on goes through server
        // verification.
        isOnCreate = false;
        // Runs only once initialized and not logged in. The cached YSDK record is tried first, and
        // the QQ/WeChat dialog opens only when it is not a valid login; in that case LoginRet has
        // already queued a logout.
        if (AkSDKConfig.getInstance().isInit() && !AkSDKConfig.getInstance().isLogin()) {
            if (!CheckRefreshTokenEx()) {
                showLoginDialog();
            }
        }
    }

    /**
     * Reads the cached YSDK record. A record with flag 0 also overwrites mOpenId and mAccessToken
     * as a side effect; every other flag returns ePlatform.None.
     */
    public ePlatform getPlatform() {
        ePlatform ret = ePlatform.None;
        //检查到本地有缓存
        UserLoginRet loginRecord = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRecord);
        if (loginRecord.flag == 0) {
            mOpenId = loginRecord.open_id;
            mAccessToken = loginRecord.getAccessToken();
            ret = ePlatform.getEnum(loginRecord.platform);
        }
        return ret;
    }


    /**
     * Same as letUserLogout.
     */
    public void logout() {
        letUserLogout();
    }


    // 4、用户注销接口
    public void letUserLogout() {
        // Does nothing before init. The reset is posted to the UI thread, so the fields are still
        // set when this method returns.
        if (AkSDKConfig.getInstance().isInit()) { //初始化
            AKLogUtil.d("logoutfunc");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YSDKApi.logout();//应用宝注销
                    AkSDKConfig.getInstance().setIsLogin(false); //设置统一变量 未登录
                    JSONObject js = new JSONObject();

                    try {
                        js.put("uid", mUid);
                        js.put("account", mAccount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON is always built, but result 7 goes out only if a uid was set, so a
                    // logout before server verification reports nothing.
                    if (mUid != null && !mUid.equals("")) {
                        AkSDK.getInstance().getResultCallback().onResult(7, js);
                    }

                    // Clears the local credentials and game identity, then the shared static ones
                    // in AkSDKConfig.
                    mUid = "";
                    mAccount = "";
                    isLogin = false;
                    mOpenId = "";
                    mOpenKey = "";
                    mPf = "";
                    mPfkey = "";
                    mAccessToken = "";
                    amountDue = 0;
                    OpenTimes = false;
                    mPayParam = null;

                    AkSDKConfig.sUid = "";
                    AkSDKConfig.sNewUid = "";
                    AkSDKConfig.sAccount = "";
                    AkSDKConfig.sToken = "";
                    AkSDKConfig.sUserName = "";


                }
            });
        }
    }

    /**
     * Type 1 shows a network message with only a back button. Type 2 adds a "充值" button that
     * recharges the full price through yybPay. Any other type shows a title with no message. Back
     * cannot dismiss the dialog.
     */
    private void PayFailTip(final AkPayParam param,final int payFailType) {
        final AlertDialog.Builder localBuilder = new AlertDialog.Builder(mActivity);
        localBuilder.setInverseBackgroundForced(true);
        localBuilder.setTitle("购买" + param.getProductName());
        if (payFailType == 1) { localBuilder.setMessage("网络异常!请稍后重试。"); }
        if (payFailType == 2) { localBuilder.setMessage("充值数据获取异常,请联系开发商!\n 是否充值到腾讯钱包："+ param.getPrice() +"游戏币");}
        localBuilder.setPositiveButton("回到游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (payFailType == 2) {
            localBuilder.setNeutralButton("充值", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The recharge amount is the whole price as text; for example, a price of 6
                    // sends "6".
                    yybPay(param, ""+param.getPrice());
                }
            });
        }
        localBuilder.setCancelable(false);
        localBuilder.show();

    }

    /**
     * The themed AlertDialog.Builder constructor needs API 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void PayTip(final AkPayParam param, JSONObject jsonObj) {
        // Reset before parsing, so that if "balance" is missing amountDue stays 0.
        amountDue = 0;
        try {
            // Both keys are required; a JSONException from either one replaces this dialog with
            // PayFailTip type 2.
            int balance = jsonObj.getInt("balance");
            amountDue = jsonObj.getInt("amount");
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            localBuilder.setInverseBackgroundForced(true);
            localBuilder.setTitle("购买" + param.getProductName());
            // With balance 30 and amount 70 the message shows 30 and then "还需要充值: 70"; with amount
            // 0 the second line is left out.
            localBuilder.setMessage("腾讯钱包余额：" + String.valueOf(balance) + "游戏币" +
                    (amountDue > 0 ? "\n还需要充值: " + String.valueOf(amountDue) + "游戏币" : ""));
            // No action of its own; AlertDialog closes itself when a button is clicked.
            localBuilder.setNeutralButton("回到游戏", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            localBuilder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // amountDue is read from the field when the button is clicked, not when the
                    // dialog was built.
                    if (amountDue > 0) { //需要充值
                        yybPay(param, ""+ amountDue);
                    } else { //通知后台充值完成
                        YYBGet.notiServer(param, mAccount, param.getOrderID(), AkSDKConfig.sNewUid, ""+param.getPrice(), "");
                    }
                }
            });
            localBuilder.setCancelable(false);
            localBuilder.show();

        } catch (JSONException e) {
            PayFailTip(param,2);
            e.printStackTrace();
        }
    }

    /**
     * Rechecks the cached YSDK record with isAkSDKLogin = false, which refreshes the credentials
     * without server verification. If the record is not a valid login, LoginRet has already queued
     * a logout, and the toast asks the user to log in again.
     */
    public void pay(AkPayParam param) {
        //检查到本地有缓存
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (LoginRet(ret, false)) {
            // Any platform other than QQ is sent as "wx".
            String loginType = (ePlatform.getEnum(ret.platform) == ePlatform.QQ) ? "qq" : "wx";
            dkmHttp.SdkGetPartnerPayStatus(mUid, new dkmHttp.HttpCallback() {
                @Override
                public void onMessage(String message) {
                }
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // Both values default to 0 when absent and are copied into the static route
                    // flags for onResume.
                    int partner_out =jsonObject.optInt("partner_out", 0);
                    int is_dkm_pay =jsonObject.optInt("is_dkm_pay", 0);
                    mPartner_out = partner_out;
                    mIs_dkm_pay = is_dkm_pay;
                    // partner_out = 1 is saved, so the next startup restarts the app and skips
                    // YSDK. Any exception from the DKMSDK hand-off falls back to a YSDK order.
                    if (partner_out == 1) {//走DKM支付
                        try {
                            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "partner_out", "" + partner_out);//保存partner_out
                            DkmPay.setServiceViewVisible(false);//不显示flow View
                            DKMSDK.getInstance().pay(param, partner_out, is_dkm_pay);
                        } catch (Exception e) {
                            e.printStackTrace();
                            yybgetOrder(loginType, param);
                        }
                    } else {
                        // is_dkm_pay = 1 alone uses DKMSDK for this payment only and saves
                        // nothing.
                        if (is_dkm_pay == 1) {//走DKM支付
                            try {
                                DkmPay.setServiceViewVisible(false);//不显示flow View
                                DKMSDK.getInstance().pay(param, partner_out, is_dkm_pay);
                            } catch (Exception e) {
                                e.printStackTrace();
                                yybgetOrder(loginType, param);
                            }
                        } else {
                            yybgetOrder(loginType, param);
                        }
                    }
                }

                @Override
                public void onFail(JSONObject jsonObject) {
                    // If the route query fails, payment falls back to a YSDK order.
                    AKLogUtil.d("SdkGetPartnerPayStatus onFail" + jsonObject.toString());
                    yybgetOrder(loginType, param);
                }

                @Override
                public void onComplete() {

                }
            });

        }else {
            showToastTips("登录态过期，请重新登录再发起支付");
        }
    }
    private void yybgetOrder(String loginType, final AkPayParam param) {
        // Asks the server for an order using the current YSDK credentials and game uid.
        YYBGet.getOrder(mUid, loginType, mOpenId, mAccessToken, mOpenKey, mPf, mPfkey, param, new YYBGet.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Defaults: an empty order id, and payType 1, the balance dialog.
                String orderId = "";
                int payType = 1;
                try {
                    if (data.has("orderId") ) { orderId = data.getString("orderId"); }
                    if (data.has("payType")) { payType = data.getInt("payType"); }
                    // The order id is set on param before branching, so every route carries it.
                    param.setOrderID(orderId);
                    // payType 2 opens the channel picker, 3 does nothing, and 1 or any unknown
                    // value shows the balance dialog.
                    switch (payType){
                        case 1 : {PayTip(param, data); break;}
                        case 2 : {
                            JSONArray payChannels;
                            try {
                                // A payChannel value that is missing or not an array gives an
                                // empty list.
                                payChannels = (data.has("payChannel")) ? data.getJSONArray("payChannel") : new JSONArray();
                            } catch (JSONException e) {
                                payChannels = new JSONArray();
                                e.printStackTrace();
                            }
                            AKLogUtil.d(data.toString());
                            // Entries are added by index, so the list keeps the server's channel
                            // order.
                            ArrayList<String> payList = new ArrayList<String>();
                            for (int i=0; i<payChannels.length(); i++) {
                                payList.add(i, (String) payChannels.get(i));
                            }
                            // The list and param are handed over through static setters, not
                            // intent extras, so they must be set before startActivity.
                            AkPayChannelList.setServerPayList(payList);
                            Intent intent = new Intent(mActivity, AkRechargeSelectActivity.class);
                            AkRechargeSelectActivity.setAkPayParam(param);
                            mActivity.startActivity(intent);
                            break;
                        }
                        case 3 : {break;}
                        default: PayTip(param, data);
                    }
                } catch (JSONException e) {
                    // A JSONException while reading orderId or payType skips every route, and no
                    // dialog appears.
                    e.printStackTrace();
                }
            }
            @Override
            public void Fail(String msg) {
                // Any order-request failure shows the network tip (type 1).
                PayFailTip(param,1);
            }
        });
    }

    //统计支付信息参数。
    private void yybPay(final AkPayParam param, String amountDue){
        // Loads the raltato_yuanbao drawable and encodes it as PNG bytes for the recharge call;
        // PNG is lossless, so the quality value 100 is ignored.
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), mActivity.getResources().getIdentifier("raltato_yuanbao", "drawable", mActivity.getPackageName()));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();
        // Payment-start statistics use "yyb" as the channel and CNY as the currency.
        mPayParam = param;

        //统计支付前SDK的支付信息
        AKStatistics.getInstance().setPaymentStart(param.getOrderID(), "yyb", "CNY", param.getPrice());
        // Game-side payment start uses the role info stored at enterGame.
        AKStatistics.getInstance().setGamePaymentStart(AkSDKConfig.onEnterRoleInfo, param, param.getOrderID(), "yyb", "CNY",
                param.getPrice(), 0.0F, param.getProductName(), 1);

        //传递游戏的订单号
        JSONObject extent = new JSONObject();
        // The extra record keeps the uid in both "uid" and "user_id", and the price under
        // "account". It is saved under the order id with status 0 before recharge starts.
        try {
            extent.put("uid",  AkSDKConfig.sNewUid);
            extent.put("user_id",  AkSDKConfig.sNewUid);
            extent.put("account", param.getPrice()+"");
            extent.put("cpOrderNo", param.getCpBill());
            extent.put("orderNo", param.getOrderID());
            extent.put("extension", param.getExtension());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //记录订单，用于之后恢复
        YYBPayManager.AddYYBPayOrderRecord(mActivity, param.getOrderID(), extent.toString(), 0);

        // Recharges the given amount string in zone "1", with the icon bytes and the order's
        // extension passed along.
        YSDKApi.recharge("1", amountDue, false, appResData, param.getExtension(), new PayListener() {
            @SuppressWarnings("incomplete-switch")
            @Override
            public void OnPayNotify(PayRet ret) {
                AKLogUtil.d(ret.toString());
                // With ret 0 the outcome is read from payState. Only success (0) notifies the
                // server, passing the YSDK pay channel, and records statistics under "yyb" plus
                // that channel, for example "yyb1". States 2, 1 and -1 only log, and state 2 also
                // shows a toast; any other state is ignored.
                if (ret.ret == 0) {
                    switch (ret.payState) {
                        case 0: //支付成功
                            AKLogUtil.d("用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道："
                                    + ret.payChannel + ";发货状态：" + ret.provideState + ";业务类型："
                                    + ret.extendInfo + ";建议查询余额：" + ret.toString());
                            //支付通知
                            YYBGet.notiServer(mPayParam, mAccount, mPayParam.getOrderID(), AkSDKConfig.sNewUid, ""+mPayParam.getPrice(), ""+ret.payChannel);

                            //统计充值成功
                            AKStatistics.getInstance().setPayment(param.getOrderID(), "yyb"+ret.payChannel, "CNY", param.getPrice());
                            AKStatistics.getInstance().setGamePayment(AkSDKConfig.onEnterRoleInfo, param, param.getOrderID(),
                                    "yyb" + ret.payChannel, "CNY", param.getPrice(), 0.0F, param.getProductName(), 1);
                            break;
                        case 2: //支付异常
                            showToastTipsforInfo("支付异常" + ret.toString());
                            Toast.makeText(mActivity, "支付异常" + ret.toString(), Toast.LENGTH_LONG).show();
                            break;
                        case 1: //用户取消
                            showToastTipsforInfo("用户取消支付：" + ret.toString());
                            break;
                        case -1: //结果未知
                            showToastTipsforInfo("用户支付结果未知，建议查询余额：" + ret.toString());
                            break;
                    }
                } else {
                    // A non-zero ret is read from flag. 3100 shows a toast and logs out, 4001 only
                    // logs, 4002 logs out without a toast, and every other flag shows a toast and
                    // logs out.
                    switch (ret.flag) {
                        case 3100: //登录态过期
                            showToastTipsforInfo("登录态过期，请重新登录："
                                    + ret.toString());
                            Toast.makeText(mActivity, "登录态过期，请重新登录", Toast.LENGTH_LONG).show();
                            letUserLogout();
                            break;
                        case 4001: //用户取消
                            showToastTipsforInfo("用户取消支付："
                                    + ret.toString());
                            break;
                        case 4002: //参数错误
                            showToastTipsforInfo("支付失败，参数错误"
                                    + ret.toString());
                            letUserLogout();
                            break;
                        default:
                            showToastTipsforInfo("支付异常" + ret.toString());
                            Toast.makeText(mActivity, "支付异常" + ret.toString(), Toast.LENGTH_LONG).show();
                            letUserLogout();
                            break;
                    }
                }
            }
        });

    }


    // 5、创角接口
    public void createRole() {
        // Only logs the role info when it is present.
        if (AkSDKConfig.onCreateRoleInfo != null) {
            AKLogUtil.d("YYBcreateRole :" + AkSDKConfig.onCreateRoleInfo.toString());
        }
    }

    /**
     * Logs the entered role, then asks YYBPayManager to restore the previous order.
     */
    public void enterGame() {
        if (AkSDKConfig.onEnterRoleInfo != null) {
            AKLogUtil.d("YYBenterGame :" + AkSDKConfig.onEnterRoleInfo.toString());
        }

        YYBPayManager.yybRestoreOrderId();//恢复上次订单
    }

    /**
     * Only logs the level-up info when it is present.
     */
    public void roleUpLevel() {
        if (AkSDKConfig.onLevelUpRoleInfo != null) {
            AKLogUtil.d("YYBroleUpLevel :" + AkSDKConfig.onLevelUpRoleInfo.toString());
        }
    }

    /**
     * Returns the same dialog each time, so showLoginDialog sets its content and listeners again
     * on every showing.
     */
    private Dialog getmyDialog() {
        if (myDialog == null) {
            myDialog = new Dialog(mActivity, mActivity.getResources().getIdentifier("raltato_load_dialog", "style", mActivity.getPackageName()));
        }
        return myDialog;
    }

    /**
     * Dismisses the shared dialog; a call before any showing creates the dialog first.
     */
    private void closeLoginDialog() {
        Dialog myDialog = getmyDialog();
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    private void showLoginDialog() {

        Dialog myDialog = getmyDialog();

        // A dialog already showing is left alone, so repeated login calls do not stack or rebind
        // handlers.
        if (!myDialog.isShowing()) {
            try {
                DkmUpdataEventCls.trackEvent("open_user_win_success", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Consumes the back key by returning true for it, so that together with
            // setCancelable(false) the player must pick QQ or WeChat.
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });

            myDialog.setCancelable(false);
            // The layout and view ids are looked up by name at run time, so they depend on
            // resources with these names being present in the package.
            int layOutId = mActivity.getResources().getIdentifier("raltato_msdklogin", "layout", mActivity.getPackageName());
            myDialog.setContentView(layOutId);
            myDialog.setCancelable(false);
            myDialog.show();

            //获取元素Id
            int iv_qq_id = mActivity.getResources().getIdentifier("raltato_q_login", "id", mActivity.getPackageName());
            int iv_wx_id = mActivity.getResources().getIdentifier("raltato_wx_login", "id", mActivity.getPackageName());

            final ImageView iv_qq = myDialog.findViewById(iv_qq_id);
            final ImageView iv_wx = myDialog.findViewById(iv_wx_id);

            //图片id
            final int iv_qq_login1_id = mActivity.getResources().getIdentifier("raltato_q_login01", "drawable", mActivity.getPackageName());
            final int iv_qq_login2_id = mActivity.getResources().getIdentifier("raltato_q_login02", "drawable", mActivity.getPackageName());
            final int iv_wx_login1_id = mActivity.getResources().getIdentifier("raltato_wx_login01", "drawable", mActivity.getPackageName());
            final int iv_wx_login2_id = mActivity.getResources().getIdentifier("raltato_wx_login02", "drawable", mActivity.getPackageName());

            iv_qq.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv_qq.setImageDrawable(mActivity.getResources().getDrawable(iv_qq_login2_id));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        iv_qq.setImageDrawable(mActivity.getResources().getDrawable(iv_qq_login1_id));
                    }
                    // Returning false leaves the event unconsumed, so the click listener below
                    // still fires.
                    return false;
                }
            });

            iv_wx.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv_wx.setImageDrawable(mActivity.getResources().getDrawable(iv_wx_login2_id));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        iv_wx.setImageDrawable(mActivity.getResources().getDrawable(iv_wx_login1_id));
                    }
                    return false;
                }
            });
            // With READ_PHONE_STATE granted, the QQ login starts at once; otherwise it is
            // requested first. After a permanent denial (no rationale allowed), a toast shows and
            // app settings open; a plain denial does nothing. The login result comes back through
            // mUserListener.OnLoginNotify.
            iv_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean state = PermissionUtils.checkPermission(x.app(), Manifest.permission.READ_PHONE_STATE);
                    if (state) {
                        YSDKApi.login(ePlatform.QQ);
                    } else {
                        RxPermissions rxPermissions = new RxPermissions(mActivity);
                        rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE)
                                .subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        if (permission.granted) {
                                            YSDKApi.login(ePlatform.QQ);
                                        } else if (!permission.shouldShowRequestPermissionRationale) {
                                            try {
                                                Toast.makeText(AkSDK.getInstance().getActivity(), "亲爱的玩家，强烈建议您打开“电话状态”权限！否则会出现无法登陆游戏的问题！", Toast.LENGTH_LONG).show();
                                                PermissionUtils.toAppSetting(AkSDK.getInstance().getActivity());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                });
                    }
                }
            });

            // Same permission flow as the QQ button, but it starts a WeChat login.
            iv_wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean tel_ret = PermissionUtils.checkPermission(x.app(), Manifest.permission.READ_PHONE_STATE);
                    if (tel_ret) {
                        YSDKApi.login(ePlatform.WX);
                    } else {
                        RxPermissions rxPermissions = new RxPermissions(mActivity);
                        rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE)
                                .subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        if (permission.granted) {
                                            YSDKApi.login(ePlatform.WX);
                                        } else if (!permission.shouldShowRequestPermissionRationale) {
                                            try {
                                                Toast.makeText(AkSDK.getInstance().getActivity(), "亲爱的玩家，强烈建议您打开“电话状态”权限！否则会出现无法登陆游戏的问题！", Toast.LENGTH_LONG).show();
                                                PermissionUtils.toAppSetting(AkSDK.getInstance().getActivity());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }


    /**
     * Runs on the UI thread. "本地账号" keeps the local account (switchUser(false)) and "拉起账号" takes
     * the woken one (true); a false return from switchUser logs out. The dialog is cancelable, so
     * dismissing it picks neither.
     */
    private void showDiffLogin() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("异账号提示");
                builder.setMessage("你当前拉起的账号与你本地的账号不一致，" + "请选择使用哪个账号登陆：");
                builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!YSDKApi.switchUser(false)) {
                            letUserLogout();
                        }
                    }
                });
                builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!YSDKApi.switchUser(true)) {
                            letUserLogout();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Passes the activity result to YSDK so it receives results from activities it launched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AKLogUtil.d("YYBSDK_onActivityResult");
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }


    //a、调用平台生命周期接口
    public void onCreate(Bundle savedInstanceState) {
        // The partner_out = "1" path marks init done without any YSDK call. Otherwise the order
        // is: YSDK onCreate, then one onResume, then the listeners, then handleIntent on the
        // launch intent, and only then the init flag.
        AKLogUtil.d("YYBSDK_onCreate");
        isOnCreate = true;
        mActivity = AkSDK.getInstance().getActivity();
        String strPartner_out = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "partner_out", "");
        if (!StringUtil.isEmpty(strPartner_out) && strPartner_out.equals("1")) {
            AkSDKConfig.getInstance().setIsInit(true);
        } else {
            YSDKApi.onCreate(mActivity);
            //调一次SDK的onResume
            YSDKApi.onResume(mActivity);
            //注册回调Listener
            YSDKApi.setUserListener(mUserListener);
            // Both callbacks return null, so no extra data is attached to crash reports.
            YSDKApi.setBuglyListener(new BuglyListener() {
                @Override
                public String OnCrashExtMessageNotify() {
                    return null;
                }

                @Override
                public byte[] OnCrashExtDataNotify() {
                    return null;
                }
            });

            AKLogUtil.d("LoginPlatform" + " is not Hall");
            YSDKApi.handleIntent(mActivity.getIntent());
            AkSDKConfig.getInstance().setIsInit(true); //设置统一变量 已初始化
        }
    }

    /**
     * Only logs.
     */
    public void onStart() {
        AKLogUtil.d("YYBSDK_onStart");
    }

    //b、调用平台生命周期接口
    public void onPause() {
        // Forwards only after init has been marked.
        if (AkSDKConfig.getInstance().isInit()) {
            AKLogUtil.d("YYBSDK_onPause");
            YSDKApi.onPause(mActivity);
        }
    }

    //b、调用平台生命周期接口
    public void onResume() {
        //DKM支付
        if(mPartner_out == 1 || mIs_dkm_pay == 1){
            // Runs whenever either static route flag is 1, even before init.
            NativePayDialogController.getInstance().checkStateForWeiXin();//微信支付后的返回窗口处理
        }
        if (mActivity != null && AkSDKConfig.getInstance().isInit()) {
            AKLogUtil.d("YYBSDK_onResume");
            YSDKApi.onResume(mActivity);
        }
    }

    //c、 调用平台生命周期接口
    public void onNewIntent(Intent newIntent) {
        // Passes a new intent to YSDK with no init check; a wakeup launch then arrives through
        // OnWakeupNotify.
        AKLogUtil.d("YYBSDK_onNewIntent");
        YSDKApi.handleIntent(newIntent);
    }

    /**
     * Forwards only when the activity is set and init has been marked.
     */
    public void onStop() {
        if (mActivity != null && AkSDKConfig.getInstance().isInit()) {
            AKLogUtil.d("YYBSDK_onStop");
            YSDKApi.onStop(mActivity);
        }
    }

    /**
     * Checks only that the activity is set, not the init flag.
     */
    public void onDestroy() {
        AKLogUtil.d("YYBSDK_onDestroy");
        if (mActivity != null) {
            YSDKApi.onDestroy(mActivity);
        }
    }

    //d、 调用平台生命周期接口
    public void onRestart() {
        // Forwards only after init has been marked.
        if (AkSDKConfig.getInstance().isInit()) {
            AKLogUtil.d("YYBSDK_onRestart");
            YSDKApi.onRestart(mActivity);
        }
    }

    /**
     * Only logs; nothing is saved.
     */
    public void onSaveInstanceState(Bundle outState) {
        AKLogUtil.d("YYBSDK_onSaveInstanceState");
    }

    /**
     * Only logs.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        AKLogUtil.d("YYBSDK_onConfigurationChanged");
    }

    // 显示浮标
    public void showFloat() {
    }

    // 隐藏浮标
    public void closeFloat() {
    }

    //应用宝账号校验
    public boolean CheckRefreshTokenEx(){
        // Returns true only for a cached record with flag 0; with isAkSDKLogin true, that can also
        // start server verification once isOnCreate is false.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret); //平台默认的登陆平台
        return LoginRet(ret, true);
    }



    /**
     * Copies the YSDK credentials, using the pay token as mOpenKey. A None platform queues a
     * logout and stops. Server verification runs only when the login was not restored during
     * onCreate and the caller asked for it (isAkSDKLogin).
     */
    void GetYYBParam(UserLoginRet ret, boolean isAkSDKLogin) {
        mOpenId = ret.open_id;
        mAccessToken = ret.getAccessToken();
        mOpenKey = ret.getPayToken();
        mPf = ret.pf;
        mPfkey = ret.pf_key;

        String strSession = "";
        UserToken token = ret.token.get(0);
        ePlatform platform = ePlatform.getEnum(ret.platform);
        if (platform == ePlatform.QQ) {
            strSession = mAccessToken + "|" + "qq" + "|" + mOpenId;
        } else if (platform == ePlatform.WX) {
            strSession = mAccessToken + "|" + "wx" + "|" + mOpenId;
        } else if (platform == ePlatform.None) {
            letUserLogout();
            return; 
        }
        if(!isOnCreate && isAkSDKLogin) {
            AKLogUtil.d("更新应用宝AccessToken,登录验证融合SDK");
            // The QQ/WeChat dialog is closed before the loading toast shows. Toast result 2
            // switches accounts by logging out and then calling login again; any other result goes
            // on to verification.
            closeLoginDialog();
            YYBloginloadingToast loadToast = new YYBloginloadingToast();
            loadToast.Show(AkSDK.getInstance().getActivity(), "", new YYBloginloadingToast.IShowLoginloadingCallBack() {
                @Override
                public void onFinished(int loginType, String message) {
                    switch (loginType){
                        case 2: { logout(); login(); break;}//切换帐号
                        default: {
                            // TreeMap sorts the keys as cp_openid, cp_openkey, cp_opentype.
                            // cp_openkey carries the access token, and cp_opentype is left out for
                            // a platform that is neither QQ nor WX.
                            SortedMap<String, String> loginParam = new TreeMap<String, String>();
                            if (platform == ePlatform.QQ) {
                                loginParam.put("cp_opentype", "qq");
                            }
                            if (platform == ePlatform.WX) {
                                loginParam.put("cp_opentype", "wx");
                            }
                            loginParam.put("cp_openid", mOpenId);
                            loginParam.put("cp_openkey", mAccessToken);
                            loginVerifyToken(loginParam);
                        }
                    }
                }
            });
        }
    }


    /**
     * Sends the sorted QQ/WeChat credentials to the framework's auth endpoint and fills the shared
     * user model from the reply.
     */
    public void loginVerifyToken(SortedMap<String, String> loginParam) {
        AKHttpUtil.authLogin(loginParam, new AKHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The uid and account come from AkSDKConfig, not from the reply.
                mUid = AkSDKConfig.sUid;
                mAccount = AkSDKConfig.sAccount;
                DkmUserInfo userInfo = new DkmUserInfo();
                userInfo.setUserId(jsonObject.optString("user_id"));

                String token = jsonObject.optString("token");
                String sdk_token = jsonObject.optString("sdk_token");
                String id_check = "";
                if (jsonObject.has("id_check")) {
                    id_check = jsonObject.optString("id_check");
                }

                userInfo.setUserName(jsonObject.optString("username"));
                userInfo.setNickName(jsonObject.optString("nick_name"));
                userInfo.setToken(token);
                userInfo.setSdkToken(sdk_token);

                try {
                    // optString gives "" for a missing key, so parseInt throws. If bind_phone
                    // fails, user_type is skipped too, and both keep their defaults.
                    userInfo.setBindPhone(Integer.parseInt(jsonObject.optString("bind_phone")));
                    userInfo.setUserType(Integer.parseInt(jsonObject.optString("user_type")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                DkmUserModel.setLoginUserInfo(userInfo);

                // Login counts as complete only here, for both the framework flag and isLogin.
                AkSDKConfig.getInstance().setIsLogin(true);
                Log.e(TAG, "loginVerifyToken: onSuccess");
                isLogin = true;
            }

            @Override
            public void onFaile(String msg) {
                // A rejected login reopens the QQ/WeChat dialog.
                showLoginDialog();
                isLogin = false;
                Log.e(TAG, "loginVerifyToken: onFaile");
            }
        });
    }

    /**
     * Only flag 0 returns true, after GetYYBParam. Every other flag, known or not, queues a logout
     * and returns false. Known flags also log a message; showToastTipsforInfo only logs and shows
     * no toast.
     */
    public boolean LoginRet(UserLoginRet ret, boolean isAkSDKLogin) {
        AKLogUtil.d(TAG + "LoginRet:called");
        AKLogUtil.d(TAG + "LoginRet:accessToken empty:" + StringUtil.isEmpty(ret.getAccessToken()));
        AKLogUtil.d(TAG + "LoginRet:ret.flag" + ret.flag);
        AKLogUtil.d(TAG + ret.toString());
        switch (ret.flag) {
            case 0: //登录成功
                GetYYBParam(ret, isAkSDKLogin);
                return true;
            case 1001: {
                letUserLogout();
                showToastTipsforInfo("用户取消授权，请重试");
                break;
            }
            case 1002: {
                letUserLogout();
                showToastTipsforInfo("QQ登录失败，请重试");
                break;
            }
            case 1003: {
                letUserLogout();
                showToastTipsforInfo("QQ登录异常，请重试");
                break;
            }
            case 1004: {
                letUserLogout();
                showToastTipsforInfo("手机未安装手Q，请安装后重试");
                break;
            }
            case 1005: {
                letUserLogout();
                showToastTipsforInfo("手机手Q版本太低，请升级后重试");
                break;
            }
            case 2000: {
                letUserLogout();
                showToastTipsforInfo("手机未安装微信，请安装后重试");
                break;
            }
            case 2001: {
                letUserLogout();
                showToastTipsforInfo("手机微信版本太低，请升级后重试");
                break;
            }
            case 2002: {
                letUserLogout();
                showToastTipsforInfo("用户取消授权，请重试");
                break;
            }
            case 2003: {
                letUserLogout();
                showToastTipsforInfo("用户拒绝了授权，请重试");
                break;
            }
            case 2004: {
                letUserLogout();
                showToastTipsforInfo("微信登录失败，请重试");
                break;
            }
            case 3100: {
                letUserLogout();
                showToastTipsforInfo("您尚未登录或者之前的登录已过期，请重试");
                break;
            }
            case 3101: {
                letUserLogout();
                showToastTipsforInfo("您的账号没有进行实名认证，请实名认证后重试");
                break;
            }
            default: {
                letUserLogout();
            }
        }
        return false;
    }

    /**
     * Receives YSDK login and wakeup results for the whole session; onCreate registers it.
     */
    private UserListener mUserListener = new UserListener() {
        // 登录回调
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Before server verification, every login result goes through LoginRet. After it, a
            // new result only refreshes the tokens and is not verified again.
            if (!isLogin) {
                if (!LoginRet(ret, true)) { return; }
            } else {
                mOpenId = ret.open_id;
                mAccessToken = ret.getAccessToken();
                mOpenKey = ret.getPayToken();
                mPf = ret.pf;
                mPfkey = ret.pf_key;
            }
        }

        // 3302 is ignored, 3303 asks which account to keep, and 3301 and every other flag log out.
        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            AKLogUtil.d(TAG + "OnWakeupNotify:called");
            AKLogUtil.d(TAG + "OnWakeupNotify:flag:" + ret.flag);
            AKLogUtil.d(TAG + "OnWakeupNotify:msg:" + ret.msg);
            AKLogUtil.d(TAG + "OnWakeupNotify:platform:" + ret.platform);

            // 3302：唤醒时ysdk内部正在登录，不做处理
            if (3302 != ret.flag) {
                if (ret.flag == 3303) {
                    //唤醒拉起账号与本地账号不一致，提示用户选择使用哪个账号登陆
                    AKLogUtil.d(TAG + "OnWakeupNotify:diff account");
                    showDiffLogin();
                } else if (ret.flag == 3301) {
                    AKLogUtil.d(TAG + "OnWakeupNotify:need login");
                    letUserLogout();
                } else {
                    AKLogUtil.d(TAG + "OnWakeupNotify:logout");
                    letUserLogout();
                }
            }
        }

        // Relation results are ignored.
        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
        }
    };


    // 显示信息
    public void showToastTipsforInfo(String tips) {
        // Writes the text to the error log only; nothing appears on screen.
        AKLogUtil.e(tips);
    }

    /**
     * Shows a long toast on mActivity.
     */
    public void showToastTips(String tips) {
        Toast.makeText(mActivity, tips, Toast.LENGTH_LONG).show();
    }


    /**
     * Opens the customer-service activity only while the framework has an activity.
     */
    public void openCustomerserviceCenter() {
        if (AkSDK.getInstance().getActivity() != null) {
            Intent intent = new Intent(AkSDK.getInstance().getActivity(), AkCustomerAct.class);
            AkSDK.getInstance().getActivity().startActivity(intent);
        }
    }


    //继承IPublicPlugin，即自定义的插件
    public class publicPlugin extends IPublicPlugin {

        // 用于客户端扩展的方法，带有方法名和参数
        @Override
        public void ExtendedFunctions(final String func, String args) {
            // Runs on the UI thread. Only "bbs" and "vplayer" are passed to ImmersiveIconApi; a
            // null or any other name does nothing, and args is not used.
            AkSDK.getInstance().getActivity().runOnUiThread(new Runnable() {

                public void run() {
                    if (func != null && func.equals("bbs")) {
                        ImmersiveIconApi.getInstance().performFeature("bbs");
                    }

                    if (func != null && func.equals("vplayer")) {
                        ImmersiveIconApi.getInstance().performFeature("vplayer");
                        Log.e("YYB", "打开V+");
                    }
                }
            });

        }
    }


}
