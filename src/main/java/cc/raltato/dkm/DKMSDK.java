/*
 * Carries out the platform's own channel. init marks the SDK as initialized and sends code 1 with
 * the game, partner and channel ids and the game package to the game's result callback. login
 * shows a dialog prefilled with the last saved account and sends the typed name and password to
 * the login call, while logout empties the user fields in AkSDKConfig and sends code 7 with the
 * old uid and account. pay asks the backend for an order, stores its channels and the param in
 * static fields, then opens AkRechargeSelectActivity, which reads them; a failed order sends code
 * 11.
 */
package cc.raltato.dkm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cc.dkm.framework.recharge.AkPayChannelList;
import cc.dkm.framework.recharge.AkRechargeSelectActivity;
import cc.sylerel.copydata.plugin.ProxyCopyDataPlugin;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.util.AKHttpUtil;
import cc.sylerel.framework.util.AppUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.framework.util.UserData;
import cc.sylerel.openapi.AkSDK;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's own (DKM) channel: init, the login dialog on a platform account, logout and pay.
 */
public class DKMSDK {
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one instance.
     */
    private static DKMSDK instance;

    public static synchronized DKMSDK getInstance() {
        if (instance == null) {
            instance = new DKMSDK();
        }
        return instance;
    }

    public void init() {
        // Set before the callback runs, so the game already sees the SDK as initialized when it
        // hears code 1.
        AkSDKConfig.getInstance().setIsInit(true);
        JSONObject initInfo = new JSONObject();
        try {
            initInfo.put("game_id", AkSDKConfig.AK_GAMEID);
            initInfo.put("partner_id", AkSDKConfig.AK_PARTNERID);
            initInfo.put("channel_id", AkSDKConfig.AK_CHANNEL_ID);
            initInfo.put("game_pkg", PlatformConfig.getInstance().getData("AK_GAME_PKG", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AkSDK.getInstance().getResultCallback().onResult(1, initInfo);
    }

    /** The login dialog, filled from the newest saved account. */
    public void login() {
        final Activity act = AkSDK.getInstance().getActivity();
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourcesUtil.getLayoutId(act, "sylerel_login_dialog"));
        final EditText user = (EditText) dialog.findViewById(ResourcesUtil.getViewID(act, "sylerel_simple_user"));
        final EditText password = (EditText) dialog.findViewById(ResourcesUtil.getViewID(act, "sylerel_simple_password"));
        // Sets the account folder to the shared copy folder before the saved accounts are read.
        ProxyCopyDataPlugin.setPath();
        ArrayList<UserData> users = AppUtil.getAllUserData(act);
        // The last entry of the list fills the fields; with no saved accounts both fields stay
        // empty.
        if (users.size() > 0) {
            user.setText(users.get(users.size() - 1).getUserName());
            password.setText(users.get(users.size() - 1).getPassword());
        }
        dialog.findViewById(ResourcesUtil.getViewID(act, "sylerel_simple_login")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Counted on every tap, even when the check below rejects the input.
                        AKStatistics.getInstance().onLoginBtn("");
                        // Only the name is trimmed; the password is sent exactly as typed, so
                        // spaces in it count.
                        String name = user.getText().toString().trim();
                        String passwd = password.getText().toString();
                        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(passwd)) {
                            ToastUtil.showToast(act, "账号和密码不能为空");
                            return;
                        }
                        SortedMap<String, String> params = new TreeMap<String, String>();
                        params.put("user_name", name);
                        params.put("password", passwd);
                        AKHttpUtil.authLogin(params, new AKHttpUtil.SuccessCallback() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                // The dialog closes only on success.
                                AkSDKConfig.getInstance().setIsLogin(true);
                                dialog.dismiss();
                            }

                            @Override
                            public void onFaile(String message) {
                                // On failure the dialog stays open with its fields filled, so the
                                // user can try again; the backend message shows as a toast.
                                ToastUtil.showToast(act, message);
                            }
                        });
                    }
                });
        dialog.show();
        AKStatistics.getInstance().onLoginInter("");
    }

    public void logout() {
        JSONObject js = new JSONObject();
        try {
            // The old uid and account are captured before the fields are cleared, so the callback
            // can tell which user left.
            js.put("uid", AkSDKConfig.sUid);
            js.put("account", AkSDKConfig.sAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every user field is reset to an empty string rather than to null.
        AkSDKConfig.sUid = "";
        AkSDKConfig.sNewUid = "";
        AkSDKConfig.sAccount = "";
        AkSDKConfig.sToken = "";
        AkSDKConfig.sUserName = "";
        AkSDKConfig.getInstance().setIsLogin(false);
        AkSDK.getInstance().getResultCallback().onResult(7, js);
    }

    /** Asks the backend for an order, then opens the recharge screen with its pay channels. */
    public void pay(final AkPayParam param, int partner_out, int is_dkm_pay) {
        // Both flags go to the order call as decimal strings; DKMPayPlugin passes 1 and 0.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("partner_out", String.valueOf(partner_out));
        params.put("is_dkm_pay", String.valueOf(is_dkm_pay));
        AKHttpUtil.SdkParentOrderId(params, param, new AKHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                param.setOrderID(data.optString("orderId"));
                JSONArray channels = data.optJSONArray("payChannel");
                ArrayList<String> payList = new ArrayList<String>();
                // A missing payChannel array leaves the list empty, and the screen then shows only
                // its title.
                for (int i = 0; channels != null && i < channels.length(); i++) {
                    payList.add(channels.optString(i));
                }
                // Both statics must be set before the Activity starts, since its onCreate reads
                // them.
                AkPayChannelList.setServerPayList(payList);
                AkRechargeSelectActivity.setAkPayParam(param);
                Activity act = AkSDK.getInstance().getActivity();
                act.startActivity(new Intent(act, AkRechargeSelectActivity.class));
            }

            @Override
            public void onFaile(String message) {
                // The failure message is not passed on; the game gets code 11 with a fixed text.
                AkSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'获取订单号失败'}"));
            }
        });
    }
}
