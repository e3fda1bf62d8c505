/*
 * A singleton that forwards each public plug-in call to every added plug-in, in the order they
 * were added. addPlugin ignores null and any plug-in already in the list, as judged by equals.
 * Each call loops over a snapshot of the list, so a plug-in added during a call is first reached
 * on the next call.
 */
package cc.sylerel.framework.plugin;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Hands each call to every added public plug-in, in the order they were added.
 */
public class AkPublicPlugin {
    private static AkPublicPlugin instance;
    /**
     * Holds plug-ins in the order they were added; it never contains null or duplicates.
     */
    private final List<IPublicPlugin> mPlugins = new ArrayList<IPublicPlugin>();

    public static synchronized AkPublicPlugin getInstance() {
        if (instance == null) {
            instance = new AkPublicPlugin();
        }
        return instance;
    }

    public void addPlugin(IPublicPlugin plugin) {
        // contains uses equals, so adding the same object twice leaves a single entry.
        if (plugin != null && !mPlugins.contains(plugin)) {
            mPlugins.add(plugin);
        }
    }

    /** Drops every plug-in; init adds them anew. */
    public void clear() {
        mPlugins.clear();
    }

    // A copy, so a plug-in may add another while the call goes round.
    private List<IPublicPlugin> plugins() {
        // Copied once per call, so a plug-in that calls clear during a call does not cut short the
        // round already under way.
        return new ArrayList<IPublicPlugin>(mPlugins);
    }

    public void initSuccessData(JSONObject jsObj) {
        for (IPublicPlugin plugin : plugins()) {
            plugin.initSuccessData(jsObj);
        }
    }

    public void loginSuccess(JSONObject jsObj) {
        for (IPublicPlugin plugin : plugins()) {
            plugin.loginSuccess(jsObj);
        }
    }

    public void initChannel() {
        for (IPublicPlugin plugin : plugins()) {
            plugin.initChannel();
        }
    }

    public void enterGame() {
        for (IPublicPlugin plugin : plugins()) {
            plugin.enterGame();
        }
    }

    public void onDestroy() {
        for (IPublicPlugin plugin : plugins()) {
            plugin.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IPublicPlugin plugin : plugins()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Passes func and args through unchanged; each plug-in decides whether the name is one it
     * handles.
     */
    public void ExtendedFunctions(String func, String args) {
        for (IPublicPlugin plugin : plugins()) {
            plugin.ExtendedFunctions(func, args);
        }
    }
}
