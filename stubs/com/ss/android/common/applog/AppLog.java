package com.ss.android.common.applog;

import android.util.Log;

/** STAND-IN for the toutiao analytics log switch, which can't be had: keeps the debug flag. */
public class AppLog {
    public static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
        Log.d("AppLog", "debug " + on);
    }
}
