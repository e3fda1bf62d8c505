package com.tencent.ysdk.module.user;

import java.util.ArrayList;

/** STAND-IN for the YSDK sign-in and billing service, which cannot be had here:  a login's answer; flag 0 is a login. */
public class UserLoginRet {
    public int flag = -1;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public ArrayList<UserToken> token = new ArrayList<UserToken>();

    private String value(int type) {
        for (UserToken t : token) {
            if (t.type == type) {
                return t.value;
            }
        }
        return "";
    }

    public String getAccessToken() {
        return value(1);
    }

    public String getPayToken() {
        return value(2);
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", msg=" + msg + ", platform=" + platform + ", open_id=" + open_id + "}";
    }
}
