package cc.sylerel.copydata.plugin;

import cc.sylerel.framework.util.AppUtil;

/**
 * Keeps the saved accounts in a shared copy folder on external storage.
 */
public class ProxyCopyDataPlugin {
    public static final String COPY_DIR = "sylerel_copydata";

    public static void setPath() {
        // Must run before the saved accounts are read; DKMSDK.login calls it first.
        AppUtil.setPath(COPY_DIR);
    }
}
