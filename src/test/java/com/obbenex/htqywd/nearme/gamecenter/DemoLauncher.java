package com.obbenex.htqywd.nearme.gamecenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The demo's start (README): runs MainActivity under Robolectric against the backend stand-in,
 * presses its buttons in order and prints what the game received. Not a *Test: the plain test run
 * skips it; `mvn test -Dtest=DemoLauncher` runs it.
 */
public class DemoLauncher extends DemoTestBase {
    private int mPrinted = 0;
    private int mInitPrinted = 0;

    private void step(String name, int id, long millis) throws Exception {
        System.out.println("== press " + name);
        press(id);
        settle(millis);
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(MainActivity.TAG);
        for (; mPrinted < logs.size(); mPrinted++) {
            System.out.println("   game received: " + logs.get(mPrinted).msg);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AkSDK")) {
            if (item.msg.startsWith("init answer") && mInitPrinted++ == 0) {
                System.out.println("   plug-ins received " + item.msg);
            }
        }
    }

    @Test
    public void run() throws Exception {
        step("Init", R.id.intiBtn, 2500);
        step("Login", R.id.login, 1000);
        step("Pay", R.id.pay, 1000);
        step("createRole", R.id.createRole, 500);
        step("enterGame", R.id.enterGame, 500);
        step("levelUpdate", R.id.levelUpdate, 500);
        step("ShowLogo", R.id.ShowLogo, 2500);
        step("ShowFloat", R.id.ShowFloat, 500);
        step("CloseFloat", R.id.CloseFloat, 500);
        step("Logout", R.id.logout, 500);
        System.out.println("== backend calls: " + backend.calls);
    }
}
