package com.bytedance.common.utility;

import android.util.Log;

/** STAND-IN for the toutiao SDK's log level switch, which can't be had: keeps the level. */
public class Logger {
    public static int level;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
        Log.d("Logger", "level " + logLevel);
    }
}
