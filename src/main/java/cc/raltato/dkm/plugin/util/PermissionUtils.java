package cc.raltato.dkm.plugin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import cc.raltato.dkm.plugin.guangDianTong.guangDianTongPlugin;

/**
 * Runtime permission checks for the plug-ins, and the way to the app's settings page.
 */
public class PermissionUtils {

    public static boolean checkPermission(Context ctx, String permission) {
        // Checked against this process's own pid and uid, so it answers for this app only.
        return ctx.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static void toAppSetting(Context ctx) {
        guangDianTongPlugin.toAppSetting(ctx);
    }
}
