/*
 * Holds the logged-in platform user's fields as a mutable bean; every String starts as an empty
 * string, so a field never set reads as empty rather than null, and the two int fields start at 0.
 * Only userId can be read back through the shown methods.
 */
package cc.sylerel.publicclass.dkm.bean;

/**
 * The logged-in platform user.
 */
public class DkmUserInfo {
    private String userId = "";
    private String userName = "";
    private String nickName = "";
    private String token = "";
    private String sdkToken = "";
    private int bindPhone;
    private int userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
