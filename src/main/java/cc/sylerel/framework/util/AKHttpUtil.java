/*
 * Wraps the backend's login, order and pay calls, each sent through dkmHttp.send under an API
 * name. An answer counts as a success only when its state is 1, and the callback then gets the
 * answer's data object (an empty one when data is missing); otherwise it gets the msg. authLogin
 * also stores the user's fields in AkSDKConfig's static fields. SdkParentOrderId reads one of
 * them, sNewUid, so an order should follow a successful login. All three calls copy the caller's
 * params into a new TreeMap or pass them through, and they add their own keys on top.
 */
package cc.sylerel.framework.util;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;
import cc.sylerel.openapi.AkSDK;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The login and order calls of the backend; callbacks get the answer's "data", or its "msg".
 */
public class AKHttpUtil {
    /** Result codes that the game receives for a login. */
    public static final int CODE_LOGIN_SUCCESS = 2;
    /**
     * CODE_LOGIN_SUCCESS and CODE_LOGIN_FAIL are passed to the game's result callback as the first
     * argument of onResult.
     */
    public static final int CODE_LOGIN_FAIL = 3;

    /**
     * onFaile receives the backend's msg, which may be empty in the order and pay calls.
     */
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String message);
    }

    /**
     * Never returns null, so callers can call optString on the result without a check.
     */
    private static JSONObject data(JSONObject jsObj) {
        JSONObject data = jsObj.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /**
     * Verifies a login: channel fields (cp_opentype, cp_openid, cp_openkey) or a platform
     * user_name and password. On success the user is kept in AkSDKConfig, the game gets
     * CODE_LOGIN_SUCCESS, the public and statistics plug-ins are told; on failure the game gets
     * CODE_LOGIN_FAIL.
     */
    public static void authLogin(SortedMap<String, String> params, final SuccessCallback callback) {
        dkmHttp.send("API_Login", params, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                // A missing state reads as 0 and counts as a failure.
                if (jsObj.optInt("state") != 1) {
                    // The fallback message is used only when the answer has no msg key.
                    String msg = jsObj.optString("msg", "登录失败");
                    JSONObject fail = new JSONObject();
                    try {
                        fail.put("msg", msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The game hears of the failure before the caller's callback, and only msg is
                    // sent to it.
                    AkSDK.getInstance().getResultCallback().onResult(CODE_LOGIN_FAIL, fail);
                    if (callback != null) {
                        callback.onFaile(msg);
                    }
                    return;
                }
                JSONObject data = data(jsObj);
                String userId = data.optString("user_id");
                // uid falls back to user_id when the answer has none; for example, data
                // {"user_id":"42"} gives sUid "42" and sNewUid "42".
                AkSDKConfig.sUid = data.optString("uid", userId);
                AkSDKConfig.sNewUid = userId;
                AkSDKConfig.sAccount = data.optString("account");
                AkSDKConfig.sUserName = data.optString("username");
                AkSDKConfig.sToken = data.optString("token");

                JSONObject result = new JSONObject();
                try {
                    result.put("uid", AkSDKConfig.sUid);
                    result.put("user_id", userId);
                    result.put("account", AkSDKConfig.sAccount);
                    result.put("username", AkSDKConfig.sUserName);
                    result.put("token", AkSDKConfig.sToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The game is told first, then the public plug-ins (given the whole answer, not
                // just data), and then statistics.
                AkSDK.getInstance().getResultCallback().onResult(CODE_LOGIN_SUCCESS, result);
                AkPublicPlugin.getInstance().loginSuccess(jsObj);
                AKStatistics.getInstance().setLoginSuccessBusiness(userId);
                // A new account is reported to statistics as a register as well, after the login
                // report.
                if (data.optInt("is_new") == 1) {
                    AKStatistics.getInstance().setRegisterWithAccountID(userId);
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /** Asks for the platform's order; data: orderId, amount (due), balance, extension, payType, payChannel. */
    public static void SdkParentOrderId(SortedMap<String, String> params, AkPayParam payParam,
                                        SuccessCallback callback) {
        // Copies the caller's params into a new sorted map, so the caller's map is not changed and
        // the keys stay in key order.
        SortedMap<String, String> form = new TreeMap<String, String>(params);
        // Holds the value authLogin last stored. Before any login it is whatever AkSDKConfig
        // starts with.
        form.put("user_id", AkSDKConfig.sNewUid);
        form.put("price", String.valueOf(payParam.getPrice()));
        form.put("cp_bill", payParam.getCpBill());
        form.put("product_id", payParam.getProductId());
        form.put("product_name", payParam.getProductName());
        form.put("extension", payParam.getExtension());
        dkmHttp.send("API_ParentOrderId", form, answer(callback));
    }

    /** Tells the backend that the order is paid. */
    public static void SdkParentPay(SortedMap<String, String> params, String orderId, SuccessCallback callback) {
        SortedMap<String, String> form = new TreeMap<String, String>(params);
        form.put("order_id", orderId);
        dkmHttp.send("API_ParentPay", form, answer(callback));
    }

    /**
     * Shared by the order call and the pay call: state 1 gives the data object, and anything else
     * gives msg.
     */
    private static IHttpRequestJsonCallBack answer(final SuccessCallback callback) {
        return new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                // Without a callback the answer is dropped.
                if (callback == null) {
                    return;
                }
                if (jsObj.optInt("state") == 1) {
                    callback.onSuccess(data(jsObj));
                } else {
                    callback.onFaile(jsObj.optString("msg"));
                }
            }
        };
    }
}
