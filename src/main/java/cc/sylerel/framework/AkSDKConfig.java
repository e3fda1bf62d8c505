/*
 * Shared static state for the plug-ins: config ids, the logged-in user's fields and the last role
 * of each event, plus an init flag and a login flag held on a lazily made singleton. DKMSDK sets
 * both flags and empties the user fields on logout.
 */
package cc.sylerel.framework;

import cc.sylerel.framework.bean.AkRoleParam;

/**
 * Ids from the platform config, the logged-in user and the role info that the plug-ins share.
 */
public class AkSDKConfig {
    public static String AK_URL = "";
    public static String AK_GAMEID = "";
    public static String AK_PARTNERID = "";
    public static String AK_CHANNEL_ID = "";
    public static String AK_SEXISTUSER = "0";

    public static boolean IscheckOrderonResume = false;
    public static boolean IscheckOrderPayCallback = false;

    public static AkRoleParam onCreateRoleInfo;
    public static AkRoleParam onEnterRoleInfo;
    public static AkRoleParam onLevelUpRoleInfo;

    /**
     * These start as empty strings, and logout resets them to empty again, not to null.
     */
    public static String sUid = "";
    public static String sNewUid = "";
    public static String sAccount = "";
    public static String sToken = "";
    public static String sUserName = "";

    private static AkSDKConfig instance;
    private boolean isInit = false;
    private boolean isLogin = false;

    public static synchronized AkSDKConfig getInstance() {
        if (instance == null) {
            instance = new AkSDKConfig();
        }
        return instance;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean init) {
        isInit = init;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean login) {
        isLogin = login;
    }
}
