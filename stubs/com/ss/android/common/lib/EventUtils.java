package com.ss.android.common.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** STAND-IN for the toutiao standard events, which can't be had: keeps each as one line of its values. */
public class EventUtils {
    public static final List<String> events = new ArrayList<String>();

    private static void keep(String event) {
        events.add(event);
        Log.d("EventUtils", event);
    }

    public static void setRegister(String method, boolean success) {
        keep("register " + method + " " + success);
    }

    public static void setLogin(String method, boolean success) {
        keep("login " + method + " " + success);
    }

    public static void setPurchase(String type, String name, String id, int num, String channel,
                                   String currency, boolean success, int amount) {
        keep("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency + " "
                + success + " " + amount);
    }

    public static void setUpdateLevel(int level) {
        keep("update_level " + level);
    }
}
