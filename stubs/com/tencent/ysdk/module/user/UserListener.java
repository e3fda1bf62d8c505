package com.tencent.ysdk.module.user;

/** STAND-IN for the YSDK sign-in and billing service, which cannot be had here:  the game's login listener. */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
