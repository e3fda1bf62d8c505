/*
 * Two small platform queries: the display height of an Activity and whether a package is
 * installed.
 */
package cc.sylerel.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComUtil {

    /** The screen height in pixels. */
    public static int getHpixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
