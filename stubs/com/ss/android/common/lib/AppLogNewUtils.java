package com.ss.android.common.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** STAND-IN for the toutiao custom-event call, which can't be had: keeps each event as "name {params}". */
public class AppLogNewUtils {
    public static final List<String> events = new ArrayList<String>();

    public static void onEventV3(String name, JSONObject params) {
        events.add(name + " " + params);
        Log.d("AppLogNewUtils", name + " " + params);
    }
}
