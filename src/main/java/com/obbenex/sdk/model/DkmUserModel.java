/*
 * Keeps the logged-in user in one static field for the whole process; it reads null until
 * setLoginUserInfo is first called.
 */
package com.obbenex.sdk.model;

import cc.sylerel.publicclass.dkm.bean.DkmUserInfo;

/**
 * Holds the logged-in platform user.
 */
public class DkmUserModel {
    private static DkmUserInfo sLoginUserInfo;

    public static void setLoginUserInfo(DkmUserInfo userInfo) {
        sLoginUserInfo = userInfo;
    }

    public static DkmUserInfo getLoginUserInfo() {
        return sLoginUserInfo;
    }
}
