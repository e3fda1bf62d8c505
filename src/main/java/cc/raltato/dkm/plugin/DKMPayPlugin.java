package cc.raltato.dkm.plugin;

import cc.sylerel.framework.plugin.IPayPlugin;

/**
 * The DKM channel's pay plug-in (set by ProxyChangeDkmPlugin).
 */
public class DKMPayPlugin extends IPayPlugin {
}
