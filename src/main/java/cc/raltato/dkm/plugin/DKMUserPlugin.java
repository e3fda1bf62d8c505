/*
 * Routes the user plug-in calls to the shared DKMSDK instance, and on resume lets
 * NativePayDialogController check a running H5 pay.
 */
package cc.raltato.dkm.plugin;

import cc.raltato.dkm.DKMSDK;
import cc.sylerel.framework.dialog.NativePayDialogController;
import cc.sylerel.framework.plugin.IUserPlugin;

/**
 * The DKM channel's user plug-in (set by ProxyChangeDkmPlugin).
 */
public class DKMUserPlugin extends IUserPlugin {

    @Override
    public void init() {
        DKMSDK.getInstance().init();
    }

    @Override
    public void login() {
        DKMSDK.getInstance().login();
    }

    @Override
    public void logout() {
        DKMSDK.getInstance().logout();
    }

    @Override
    public void onResume() {
        // Lets a pending H5 pay settle once the game comes back to the front.
        NativePayDialogController.getInstance().checkStateForWeiXin();
    }
}
