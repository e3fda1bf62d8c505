package com.tencent.ysdk.module.user;

/** STAND-IN for the YSDK sign-in and billing service, which cannot be had here:  the game was woken by another app; flag 3303 is another account. */
public class WakeupRet {
    public int flag;
    public String msg = "";
    public int platform;
    public String open_id = "";
}
