package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

/**
 * STAND-IN for the toutiao analytics agent, which can't be had: keeps the start settings, how
 * often it was started, resumed and paused, and the user id; logs each call.
 */
public class TeaAgent {
    public static TeaConfig config;
    public static int inits;
    public static int resumes;
    public static int pauses;
    public static String userUniqueId;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        inits++;
        Log.d("TeaAgent", "init " + teaConfig.appName + " " + teaConfig.channel + " " + teaConfig.aid);
    }

    public static void onResume(Context context) {
        resumes++;
        Log.d("TeaAgent", "onResume");
    }

    public static void onPause(Context context) {
        pauses++;
        Log.d("TeaAgent", "onPause");
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        Log.d("TeaAgent", "user " + id);
    }
}
