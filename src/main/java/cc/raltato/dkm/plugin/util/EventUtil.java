/*
 * Uploads one named event, with caller-supplied parameters, to the host SDK's event log via
 * dkmHttp. It attaches the current user id, user name and entered role from AkSDKConfig. The same
 * steps appear inline in toutiaoPlugin.setGamePayment.
 */
package cc.raltato.dkm.plugin.util;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.dkmHttp;

import java.util.SortedMap;

import org.json.JSONObject;

public class EventUtil {

    /**
     * sdkParam is passed unchanged as the event's parameters, and event becomes the event name
     * under the fixed "event" type.
     */
    public static void uploadSDKEventLog(String event,SortedMap<String,String> sdkParam){

        String uid = "";
        String uname = "";
        try {
            uid = AkSDKConfig.sNewUid;
            uname = AkSDKConfig.sUserName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Falls back to an empty AkRoleParam when no role has been entered, so the request always
        // has a role object.
        AkRoleParam roleParam = AkSDKConfig.onEnterRoleInfo;
        if (AkSDKConfig.onEnterRoleInfo == null) {
            roleParam = new AkRoleParam();
        }

        dkmHttp.SdkEventLogForParam(sdkParam, roleParam, "event", "", event, uid, uname,
                new dkmHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        AKLogUtil.d("数据上报成功");
                    }

                    @Override
                    public void onMessage(String msg) {

                    }

                    @Override
                    public void onFail(JSONObject error) {
                        AKLogUtil.d("数据上报失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
