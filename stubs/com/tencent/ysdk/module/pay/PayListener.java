package com.tencent.ysdk.module.pay;

/** STAND-IN for the YSDK sign-in and billing service, which cannot be had here:  the recharge listener. */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
