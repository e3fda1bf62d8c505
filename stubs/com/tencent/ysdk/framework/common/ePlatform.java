package com.tencent.ysdk.framework.common;

/** STAND-IN for the YSDK sign-in and billing service, which cannot be had here:  the login platforms. */
public enum ePlatform {
    None(0), QQ(1), WX(2);

    public final int val;

    ePlatform(int val) {
        this.val = val;
    }

    public static ePlatform getEnum(int val) {
        for (ePlatform platform : values()) {
            if (platform.val == val) {
                return platform;
            }
        }
        return None;
    }
}
