package com.tencent.ysdk.module.bugly;

/** STAND-IN for the YSDK sign-in and billing service, which cannot be had here:  extra data for crash reports. */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
