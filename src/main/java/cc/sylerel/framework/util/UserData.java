/*
 * Holds one saved account as a value object and converts it to and from a flat JSONObject whose
 * snake_case keys match between toJson and fromJson. The login fields are fixed at construction,
 * while the four role fields start empty and change only through setters. fromJson uses the opt
 * readers, so a missing key gives an empty string or false rather than an error.
 */
package cc.sylerel.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved account: the platform login of a user and the role last entered with it.
 */
public class UserData {
    private final String uid;
    private final String account;
    private final String userName;
    private final String password;
    private final String token;
    private final String sdkToken;
    private final String time;
    private final boolean flag;
    /**
     * The role fields default to empty strings so toJson writes them even when no setter was
     * called.
     */
    private String partnerId = "";
    private String roleLevel = "";
    private String roleName = "";
    private String serverName = "";

    public UserData(String uid, String account, String userName, String password, String token,
                    String sdkToken, String time, boolean flag) {
        this.uid = uid;
        this.account = account;
        this.userName = userName;
        this.password = password;
        this.token = token;
        this.sdkToken = sdkToken;
        this.time = time;
        this.flag = flag;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * put drops the key when a value is null, and fromJson then reads that missing key back as an
     * empty string.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("uid", uid).put("account", account).put("user_name", userName)
                .put("password", password).put("token", token).put("sdk_token", sdkToken).put("time", time)
                .put("flag", flag).put("partner_id", partnerId).put("role_level", roleLevel)
                .put("role_name", roleName).put("server_name", serverName);
    }

    /**
     * Fills the role fields directly rather than through the setters; a missing key reads back as
     * an empty string, and a missing flag as false.
     */
    public static UserData fromJson(JSONObject json) {
        UserData data = new UserData(json.optString("uid"), json.optString("account"), json.optString("user_name"),
                json.optString("password"), json.optString("token"), json.optString("sdk_token"),
                json.optString("time"), json.optBoolean("flag"));
        data.partnerId = json.optString("partner_id");
        data.roleLevel = json.optString("role_level");
        data.roleName = json.optString("role_name");
        data.serverName = json.optString("server_name");
        return data;
    }
}
