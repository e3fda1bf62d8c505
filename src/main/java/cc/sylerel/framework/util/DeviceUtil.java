/*
 * Reads device and app facts for the backend's common fields, turning failures and nulls into "".
 * getOneDeviceId instead creates and stores a random id.
 */
package cc.sylerel.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cc.sylerel.framework.utils.x;

import java.util.UUID;

/**
 * Device and app facts for the backend's common fields; unknown ones are "".
 */
public class DeviceUtil {

    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) x.app().getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone permission this throws, and the catch returns "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac() {
        try {
            WifiManager wm = (WifiManager) x.app().getSystemService(Context.WIFI_SERVICE);
            // Any failure, such as a missing service, gives "".
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo packageInfo() throws Exception {
        return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0);
    }

    public static String getVersionCode() {
        try {
            // versionCode is an int and is turned into decimal text.
            return String.valueOf(packageInfo().versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName() {
        try {
            String name = packageInfo().versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceName() {
        // Joined with a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** A random id made on first use and kept for this install. */
    public static synchronized String getOneDeviceId() {
        // Synchronized, so two first calls cannot each store a different id.
        SharedPreferences sp = x.app().getSharedPreferences("SyleRelSdkData", Context.MODE_PRIVATE);
        String id = sp.getString("oneDeviceId", "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before it is returned; it lasts
            // until the app's data is cleared.
            sp.edit().putString("oneDeviceId", id).commit();
        }
        return id;
    }
}
