package cc.sylerel.framework.util;

import android.os.Build;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The platform backend's calls. Each posts the common fields and its own to AK_URL?m=API_Name;
 * a "state" 1 answer gives its "data" to onSuccess, any other the whole answer to onFail.
 */
public class dkmHttp {

    public interface HttpCallback {
        void onSuccess(JSONObject data);

        void onMessage(String msg);

        void onFail(JSONObject error);

        void onComplete();
    }

    /** The fields every call carries: game, partner, channel and device. */
    private static SortedMap<String, String> commonParams() {
        // A TreeMap keeps the fields sorted by key.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("game_id", AkSDKConfig.AK_GAMEID);
        params.put("partner_id", AkSDKConfig.AK_PARTNERID);
        params.put("ad_code", AkSDKConfig.AK_CHANNEL_ID);
        params.put("game_pkg", PlatformConfig.getInstance().getData("AK_GAME_PKG", ""));
        params.put("oneuuid", DeviceUtil.getOneDeviceId());
        params.put("dname", DeviceUtil.getDeviceName());
        params.put("os_ver", Build.VERSION.RELEASE);
        // Seconds, not milliseconds: 1234567890123 ms is sent as "1234567890".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    private static String url(String api) {
        return AkSDKConfig.AK_URL + "?m=" + api;
    }

    /** Posts the common fields, then params, to the named call; callBack gets the whole answer. */
    public static void send(String api, Map<String, String> params, IHttpRequestJsonCallBack callBack) {
        SortedMap<String, String> form = commonParams();
        if (params != null) {
            // Call fields go in after the common ones, so a key in both, such as partner_id, takes
            // the call's value.
            form.putAll(params);
        }
        new AKHttpApi().send(AKHttpApi.ProxySdkHttpMethod.POST, url(api), form, callBack);
    }

    /** Posts the common fields, then params, to the named call and reports through callback. */
    public static void post(String api, Map<String, String> params, final HttpCallback callback) {
        send(api, params, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                // With no callback the answer is dropped.
                if (callback == null) {
                    return;
                }
                // onMessage runs first on every answer, with "" when there is no msg. onComplete
                // runs last, after onSuccess or onFail.
                callback.onMessage(jsObj.optString("msg"));
                if (jsObj.optInt("state") == 1) {
                    JSONObject data = jsObj.optJSONObject("data");
                    // state 1 with no object under data still reaches onSuccess, with an empty
                    // object.
                    callback.onSuccess(data == null ? new JSONObject() : data);
                } else {
                    callback.onFail(jsObj);
                }
                callback.onComplete();
            }
        });
    }

    /** Records one named event with the role, the user and the event's own values. */
    public static void SdkEventLogForParam(SortedMap<String, String> sdkParam, AkRoleParam roleParam, String type,
                                           String extra, String event, String uid, String uname,
                                           HttpCallback callback) {
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("type", type);
        params.put("extra", extra);
        params.put("event", event);
        // A null uid or uname is sent as "".
        params.put("uid", uid == null ? "" : uid);
        params.put("uname", uname == null ? "" : uname);
        // roleParam must not be null.
        params.put("role_id", roleParam.getRoleId());
        params.put("role_name", roleParam.getRoleName());
        params.put("role_level", String.valueOf(roleParam.getRoleLevel()));
        params.put("server_name", roleParam.getServerName());
        // sdkParam travels as one JSON string under "params", or "{}" when null.
        params.put("params", sdkParam == null ? "{}" : new JSONObject(sdkParam).toString());
        post("API_EventLog", params, callback);
    }

    /** data: partner_out, is_dkm_pay. */
    public static void SdkGetPartnerPayStatus(String uid, HttpCallback callback) {
        SortedMap<String, String> params = new TreeMap<String, String>();
        // A null uid is sent as "".
        params.put("user_id", uid == null ? "" : uid);
        post("API_PartnerPayStatus", params, callback);
    }

    /** The platform account of a partner's user; data: user_name, passwd. */
    public static void SdkPartnerToPlatUser(SortedMap<String, String> sdkParam, String userId, String extra,
                                              String partnerId, HttpCallback callback) {
        SortedMap<String, String> params = new TreeMap<String, String>();
        if (sdkParam != null) {
            // sdkParam is copied first, so user_id, extra and partner_id override the same keys in
            // it.
            params.putAll(sdkParam);
        }
        params.put("user_id", userId);
        params.put("extra", extra);
        params.put("partner_id", partnerId);
        post("API_PartnerToPlatUser", params, callback);
    }
}
