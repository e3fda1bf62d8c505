package cc.sylerel.framework.plugin;

import cc.sylerel.openapi.AkSDK;

/**
 * Holds the user plug-in that AkSDK hands its calls to.
 */
public class AkUser {
    private static AkUser instance;
    /**
     * Starts as the default that does nothing, and setPlugin only replaces it with a loaded
     * IUserPlugin, so getPlugin never returns null.
     */
    private IUserPlugin mPlugin = new IUserPlugin();

    public static synchronized AkUser getInstance() {
        if (instance == null) {
            instance = new AkUser();
        }
        return instance;
    }

    /** Makes the named class the user plug-in; a class that can't be loaded keeps the current one. */
    public void setPlugin(String className) {
        Object plugin = AkSDK.loadPlugin(className);
        // instanceof is false for null, so a failed load leaves mPlugin as it was.
        if (plugin instanceof IUserPlugin) {
            mPlugin = (IUserPlugin) plugin;
        }
    }

    public IUserPlugin getPlugin() {
        return mPlugin;
    }
}
