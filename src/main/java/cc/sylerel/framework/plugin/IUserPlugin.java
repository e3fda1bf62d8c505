package cc.sylerel.framework.plugin;

import android.content.Intent;
import android.os.Bundle;

/**
 * The channel's user plug-in: init, login, logout, the float, the role calls and the Activity's
 * lifecycle. Every method is an empty default; a plug-in overrides what it needs.
 */
public class IUserPlugin {

    /**
     * AkUser keeps an instance of this class until a plug-in loads, so until then every call here
     * does nothing.
     */
    public void init() {
    }

    public void login() {
    }

    public void logout() {
    }

    public void showFloat() {
    }

    public void closeFloat() {
    }

    public void createRole() {
    }

    public void enterGame() {
    }

    public void roleUpLevel() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
