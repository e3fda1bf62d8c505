package cc.sylerel.framework.plugin;

import cc.sylerel.openapi.AkSDK;

/**
 * Holds the pay plug-in that AkSDK hands its pay call to.
 */
public class AkPay {
    private static AkPay instance;
    /**
     * Starts as the default that does nothing, and setPlugin only replaces it with a loaded
     * IPayPlugin, so getPlugin never returns null.
     */
    private IPayPlugin mPlugin = new IPayPlugin();

    public static synchronized AkPay getInstance() {
        if (instance == null) {
            instance = new AkPay();
        }
        return instance;
    }

    /** Makes the named class the pay plug-in; a class that can't be loaded keeps the current one. */
    public void setPlugin(String className) {
        Object plugin = AkSDK.loadPlugin(className);
        // instanceof is false for null, so a failed load leaves mPlugin as it was.
        if (plugin instanceof IPayPlugin) {
            mPlugin = (IPayPlugin) plugin;
        }
    }

    public IPayPlugin getPlugin() {
        return mPlugin;
    }
}
