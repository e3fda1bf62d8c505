/*
 * Runs the demo as a printed script, not as checks: each step presses a MainActivity button, lets
 * the looper and real time run, then prints only what is new since the last print. Three counters
 * remember how far the demo log, the AkSDK log and the backend's call list have been printed, so
 * each source is echoed once and in order. The dialogs opened by login and pay are answered
 * directly through Robolectric's dialog shadows.
 */
package com.obbenex.htqywd.nearme.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;

import cc.sylerel.framework.floatballplugin.newcenter.FloatBall;
import cc.sylerel.framework.floatballplugin.newcenter.FloatBallManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The demo's start (README): runs MainActivity under Robolectric against the backend stand-in,
 * presses its buttons in order and prints what the game received. Not a *Test: the plain test run
 * skips it; `mvn test -Dtest=DemoLauncher` runs it.
 */
public class DemoLauncher extends DemoTestBase {
    /**
     * Index of the next MainActivity.TAG log entry to print; it only grows across steps.
     */
    private int mPrinted = 0;
    /**
     * Index of the next AkSDK log entry to look at; skipped entries count as seen too.
     */
    private int mSdkPrinted = 0;
    /**
     * How many backend calls have been printed; read and updated while holding the backend's
     * monitor, the lock that track also takes.
     */
    private int mCalls = 0;

    private void step(String name, int id, long millis) throws Exception {
        System.out.println("== press " + name);
        press(id);
        settle(millis);
        print();
    }

    private void print() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(MainActivity.TAG);
        for (; mPrinted < logs.size(); mPrinted++) {
            System.out.println("   game received: " + logs.get(mPrinted).msg);
        }
        java.util.List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag("AkSDK");
        for (; mSdkPrinted < sdk.size(); mSdkPrinted++) {
            String msg = sdk.get(mSdkPrinted).msg;
            // Of the AkSDK lines, only the init answer, the role reports and the recharge answer
            // are echoed; every other line is passed over.
            if (msg.startsWith("init answer")) {
                System.out.println("   plug-ins received " + msg);
            } else if (msg.matches("YYB(createRole|enterGame|roleUpLevel) :.*")) {
                System.out.println("   channel got " + msg);
            } else if (msg.startsWith("用户取消支付")) {
                System.out.println("   recharge answered: " + msg);
            }
        }
        synchronized (backend) {
            if (mCalls < backend.calls.size()) {
                System.out.println("   backend got: " + backend.calls.subList(mCalls, backend.calls.size()));
                mCalls = backend.calls.size();
            }
        }
    }

    private static void printFloatBall() {
        FloatBall ball = FloatBallManager.getCurrentFloatBall();
        System.out.println("   float ball shown: " + (ball != null && ball.isVisible()));
    }

    @Test
    public void run() throws Exception {
        // The player allows the phone state; the YSDK stand-in's recharges answer unpaid.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        step("Init", R.id.intiBtn, 2500);
        step("Login", R.id.login, 500);
        System.out.println("== press QQ in the login dialog");
        // The dialog's login button is found by its resource name through getIdentifier, then 3 s
        // are allowed for the login to finish.
        ShadowDialog.getLatestDialog().findViewById(activity.getResources()
                .getIdentifier("raltato_q_login", "id", activity.getPackageName())).performClick();
        settle(3000);
        print();
        step("Pay", R.id.pay, 1000);
        System.out.println("== press 充值 in the pay tip");
        // Confirms the pay tip with its positive button; the following line only reports whether
        // any code 9 result was logged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1000);
        print();
        System.out.println("   game received code 9: " + (result(9) != null));
        step("createRole", R.id.createRole, 500);
        step("enterGame", R.id.enterGame, 500);
        step("levelUpdate", R.id.levelUpdate, 500);
        step("ShowLogo", R.id.ShowLogo, 2500);
        step("ShowFloat", R.id.ShowFloat, 500);
        // Prints true only when the manager has a current ball and that ball is visible.
        printFloatBall();
        step("CloseFloat", R.id.CloseFloat, 500);
        printFloatBall();
        step("Logout", R.id.logout, 500);
    }
}
