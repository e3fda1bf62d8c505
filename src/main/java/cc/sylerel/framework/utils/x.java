package cc.sylerel.framework.utils;

import android.app.Application;

/**
 * Holds the game's Application for code that has no Context of its own.
 */
public class x {
    private static Application sApp;

    /**
     * Null until AkSDK.init has called setApp.
     */
    public static Application app() {
        return sApp;
    }

    public static void setApp(Application app) {
        sApp = app;
    }
}
