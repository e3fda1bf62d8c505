/*
 * Channel plugin that hooks SDK lifecycle events to switch a partner login over to platform
 * accounts. initSuccessData saves partner_out from the init response into shared preferences.
 * initChannel reads that saved value, not the field, and when it is "1" swaps the user and pay
 * plugins and, once, opens an account info page if saved users exist. loginSuccess, for a
 * non-empty partner id other than "1", looks up a local user record by uid; if none exists, it
 * requests platform credentials and saves a new record. enterGame copies role details onto
 * whichever record loginSuccess found or created, held in userData.
 */
package cc.sylerel.changedkm.plugin;

import android.content.Context;
import android.content.Intent;

import cc.sylerel.copydata.plugin.ProxyCopyDataPlugin;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.plugin.AkPay;
import cc.sylerel.framework.plugin.AkUser;
import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.AppUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.SharePreferencesHelper;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.util.UserData;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.framework.utils.x;
import cc.sylerel.openapi.AkSDK;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProxyChangeDkmPlugin extends IPublicPlugin {

    private UserData userData;
    /**
     * Stays 0 until initSuccessData reads it; loginSuccess compares it with 1 to choose which
     * preference to reset.
     */
    private int partner_out = 0;

    @Override
    public void initSuccessData(JSONObject jsObj) {
        AKLogUtil.d(jsObj.toString());
        try{
            JSONObject data = jsObj.optJSONObject("data");
            if(data != null){
                partner_out = data.optInt("partner_out",0);
                // Stored as a string, so 1 becomes "1", which is the exact value initChannel tests
                // for.
                SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE,
                        "data", "partner_out",partner_out+"" );
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initChannel() {
        super.initChannel();
        String partnerOut = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE,
                "data", "partner_out", "");
        if(!StringUtil.isEmpty(partnerOut)){
            if(partnerOut.equals("1")){
                AkUser.getInstance().setPlugin("cc.raltato.dkm.plugin.DKMUserPlugin");
                AkPay.getInstance().setPlugin("cc.raltato.dkm.plugin.DKMPayPlugin");

                try {
                    String dkm_save_account_info = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE,
                            "data", "dkm_save_account_info", "");
                    // A non-empty flag means the page was already opened. The flag is written as
                    // "1" after launch and emptied again by loginSuccess when a login finds no
                    // local record and partner_out is not 1.
                    if(!StringUtil.isEmpty(dkm_save_account_info)){
                        return;
                    }
                    boolean isDkmQuickAccountInfoPageExist = false;
                    // Class.forName throws when the class is absent, and the catch below then ends
                    // the method, so the page is started only when the class exists.
                    if(Class.forName("com.obbenex.sdk.activity.DkmQuickAccountInfoPage") != null){
                        isDkmQuickAccountInfoPageExist = true;
                    }else {
                        isDkmQuickAccountInfoPageExist = false;
                    }
                    if(!isDkmQuickAccountInfoPageExist){
                        return;
                    }
                    ArrayList<UserData> userDatas = AppUtil.getAllUserData(AkSDK.getInstance().getActivity());
                    // The page opens only if at least one saved user exists, and the shown flag is
                    // written only after startActivity.
                    if(userDatas != null && userDatas.size() > 0){
                        Class pluginClazz = Class.forName("com.obbenex.sdk.activity.DkmQuickAccountInfoPage");
                        AkSDK.getInstance().getActivity().startActivity(new Intent(AkSDK.getInstance().getActivity(),pluginClazz));
                        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE,
                                "data", "dkm_save_account_info","1" );
                    }else {
                        AKLogUtil.d("ProxyChangeDkmPlugin","no users");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void loginSuccess(JSONObject jsObj) {
        // An empty partner id or "1" skips all conversion work.
        String partnerId = PlatformConfig.getInstance().getData("AK_PARTNERID", "");
        if(StringUtil.isEmpty(partnerId)){
            return ;
        }
        if(partnerId.equals("1")){
            return ;
        }

        boolean notHasUid = true;
        // optInt gives 0 for a missing state, so only an explicit 1 proceeds; a missing data
        // object throws inside the outer try and is caught.
        int state = jsObj.optInt("state");
        try{
            if(state == 1){
                JSONObject jsonObject=jsObj.optJSONObject("data");
                final String user_id = jsonObject.optString("user_id");
                final String token = jsonObject.optString("token");
                final String sdk_token = jsonObject.optString("sdk_token");

                ArrayList<UserData> userDatas = null;
                try {
                    userDatas = AppUtil.getAllUserData(x.app());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Linear search by uid; the first match is kept in userData so enterGame can
                // update it, and no new account is requested.
                if(userDatas != null && userDatas.size() > 0 ){
                    for(int i = 0 ; i < userDatas.size(); i ++){
                        if(userDatas.get(i).getUid().equals(user_id)){
                            notHasUid = false;
                            userData = userDatas.get(i);
                            break;
                        }
                    }
                }


                if (notHasUid) {
                    // With partner_out 1, auto-login is turned off; otherwise the shown flag is
                    // emptied so initChannel can open the account page again.
                    if(partner_out == 1){
                        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE,
                                "data", "autoLogin", "NO");
                    }else {
                        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),
                                Context.MODE_PRIVATE,
                                "data", "dkm_save_account_info","" );
                    }
                    ProxyCopyDataPlugin.setPath();
                    // user_id is sent with the partner id, and the platform's answer arrives
                    // asynchronously in onSuccess or onFail.
                    dkmHttp.SdkPartnerToPlatUser(null, user_id, "", partnerId,
                            new dkmHttp.HttpCallback() {

                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    AKLogUtil.d("jsonObject="+jsonObject);
                                    try{
                                        // user_type is set to "1" before the reply is checked, so
                                        // it is written even when the reply lacks credentials.
                                        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE,
                                                "data",  "user_type" , "1");
                                        String iTime = System.currentTimeMillis() + "";
                                        final String passwd = jsonObject.optString("passwd");
                                        final String username = jsonObject.optString("user_name");
                                        // Without both passwd and user_name, nothing is saved and
                                        // userData keeps its earlier value.
                                        if(StringUtil.isEmpty(passwd) || StringUtil.isEmpty(username)){
                                            return ;
                                        }
                                        // The new record takes the platform user_name for both
                                        // name arguments and the current time in milliseconds as a
                                        // string, and is assigned to userData so enterGame updates
                                        // it later.
                                        userData =  new UserData(user_id,username, username, passwd,token,
                                                sdk_token, iTime, true);
                                        userData.setPartnerId(partnerId);
                                        AppUtil.saveDatatoFile(userData);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFail(JSONObject jsonObject) {
                                    AKLogUtil.d("jsonObject="+jsonObject);
                                }

                                @Override
                                public void onMessage(String strContent) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void enterGame() {
        // Role details are saved only when both role info and a user record exist; the level is
        // stored as text, so 35 becomes "35".
        if(AkSDKConfig.onEnterRoleInfo != null){
            int roleLevel = AkSDKConfig.onEnterRoleInfo.getRoleLevel();
            String serverName = AkSDKConfig.onEnterRoleInfo.getServerName();
            String roleName = AkSDKConfig.onEnterRoleInfo.getRoleName();
            if(userData != null){
                try {
                    userData.setRoleLevel(roleLevel +"");
                    userData.setRoleName(roleName);
                    userData.setServerName(serverName);
                    AppUtil.saveDatatoFile(userData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
