package cc.sylerel.framework.plugin;

import android.content.Intent;

import org.json.JSONObject;

/**
 * A public plug-in: told of init, login, the entered role and the Activity's end. Every method is
 * an empty default; a plug-in overrides what it needs.
 */
public class IPublicPlugin {

    /**
     * AkPublicPlugin calls these on every added plug-in, in the order they were added.
     */
    public void initSuccessData(JSONObject jsObj) {
    }

    /**
     * AKHttpUtil passes the whole login answer here, not only its data part.
     */
    public void loginSuccess(JSONObject jsObj) {
    }

    public void initChannel() {
    }

    public void enterGame() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void ExtendedFunctions(String func, String args) {
    }
}
