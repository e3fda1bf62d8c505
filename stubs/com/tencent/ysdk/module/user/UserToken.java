package com.tencent.ysdk.module.user;

/** STAND-IN for the YSDK sign-in and billing service, which cannot be had here:  one token of a login (type 1 access, 2 pay). */
public class UserToken {
    public int type;
    public String value = "";

    public UserToken(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
