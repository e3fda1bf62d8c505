/*
 * Forwards every user and lifecycle call to one YYBSDK instance, taken when the plug-in is built.
 * The plug-in keeps no state of its own, so what each call does depends only on YYBSDK.
 */
package cc.raltato.yyb.plugin;

import android.content.Intent;
import android.os.Bundle;

import cc.raltato.yyb.YYBSDK;
import cc.sylerel.framework.plugin.IUserPlugin;

/**
 * The YYB channel's user plug-in: hands every call to YYBSDK.
 */
public class YYBUserPlugin extends IUserPlugin {
    /**
     * Held in a field, so all calls go to the instance that was current when this plug-in was
     * created.
     */
    private final YYBSDK sdk = YYBSDK.getInstance();

    @Override
    public void init() {
        // init maps to initChannelSDK, the only forwarded method whose name differs from its
        // YYBSDK target.
        sdk.initChannelSDK();
    }

    @Override
    public void login() {
        sdk.login();
    }

    @Override
    public void logout() {
        sdk.logout();
    }

    @Override
    public void showFloat() {
        sdk.showFloat();
    }

    @Override
    public void closeFloat() {
        sdk.closeFloat();
    }

    @Override
    public void createRole() {
        sdk.createRole();
    }

    @Override
    public void enterGame() {
        sdk.enterGame();
    }

    @Override
    public void roleUpLevel() {
        sdk.roleUpLevel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sdk.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        sdk.onStart();
    }

    @Override
    public void onResume() {
        sdk.onResume();
    }

    @Override
    public void onPause() {
        sdk.onPause();
    }

    @Override
    public void onStop() {
        sdk.onStop();
    }

    @Override
    public void onRestart() {
        sdk.onRestart();
    }

    @Override
    public void onDestroy() {
        sdk.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }
}
