/*
 * Reads and writes single string values in a named SharedPreferences file through one lazily
 * created shared instance; the caller passes the Context, file name and mode on every call.
 */
package cc.sylerel.framework.util;

import android.content.Context;

public class SharePreferencesHelper {
    private static SharePreferencesHelper instance;

    public static synchronized SharePreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharePreferencesHelper();
        }
        return instance;
    }

    public String getCommonPreferences(Context context, int mode, String file, String key, String defValue) {
        return context.getSharedPreferences(file, mode).getString(key, defValue);
    }

    public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
        // commit writes the change synchronously before returning.
        context.getSharedPreferences(file, mode).edit().putString(key, value).commit();
    }
}
