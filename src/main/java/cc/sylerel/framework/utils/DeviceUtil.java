/*
 * Reports the connection type name of the active network, falling back to "NONE" when there is
 * none, it is not connected, or the lookup throws.
 */
package cc.sylerel.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtil {

    /** The active network's type name (WIFI, MOBILE, ...), or NONE. */
    public static String getNetWork(Activity activity) {
        try {
            // Any exception from the service lookup is printed and ends in "NONE".
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.getTypeName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "NONE";
    }
}
