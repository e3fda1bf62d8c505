package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * STAND-IN for the GDT ad-action reporting service, which can't be had: keeps its init keys and
 * every action logged ("TYPE" or "TYPE {params}") and logs them.
 */
public class GDTAction {
    public static String userActionSetId;
    public static String appSecretKey;
    public static final List<String> actions = new ArrayList<String>();

    public static void init(Context context, String actionSetId, String secretKey) {
        userActionSetId = actionSetId;
        appSecretKey = secretKey;
        Log.d("GDTAction", "init " + actionSetId);
    }

    public static void logAction(String type) {
        actions.add(type);
        Log.d("GDTAction", type);
    }

    public static void logAction(String type, JSONObject params) {
        logAction(type + " " + params);
    }
}
