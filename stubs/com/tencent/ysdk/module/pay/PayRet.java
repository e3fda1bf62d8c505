package com.tencent.ysdk.module.pay;

/** STAND-IN for the YSDK sign-in and billing service, which cannot be had here:  a recharge's answer; ret 0 with payState 0 is paid, payState 1 cancelled. */
public class PayRet {
    public int ret = -1;
    public int flag;
    public String msg = "";
    public int payState = -1;
    public int payChannel;
    public int provideState;
    public int realSaveNum;
    public String extendInfo = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", realSaveNum=" + realSaveNum + ", msg=" + msg + "}";
    }
}
