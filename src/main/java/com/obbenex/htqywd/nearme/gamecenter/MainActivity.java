/*
 * Exercises the SDK from a test screen: onCreate wires each listed button to onClick, which maps
 * the clicked id to one AkSDK call with fixed sample data, and each Activity lifecycle method
 * forwards to the SDK after calling super. The callback given to init only logs, so results such
 * as paid orders appear in the log. Init runs only when its button is pressed, after onCreate has
 * already been forwarded, which is why AkSDK replays onCreate to the plug-ins it loads then.
 */
package com.obbenex.htqywd.nearme.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.IResultCallback;

import org.json.JSONObject;

/**
 * The game's side: one button per AkSDK call; every result is logged under the tag "AkDemo".
 */
public class MainActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "AkDemo";

    /**
     * Every id here must exist in sylerel_demo_main, since onCreate calls setOnClickListener on
     * each found view.
     */
    private static final int[] BUTTONS = {R.id.intiBtn, R.id.login, R.id.logout, R.id.pay, R.id.createRole,
            R.id.enterGame, R.id.levelUpdate, R.id.ShowLogo, R.id.ShowFloat, R.id.CloseFloat};

    /**
     * Kept as a field so every press of the init button passes the same callback.
     */
    private final IResultCallback mCallback = new IResultCallback() {
        @Override
        public void onResult(int code, JSONObject data) {
            Log.d(TAG, "onResult " + code + " " + data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylerel_demo_main);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        // Runs before init, so the SDK records the Bundle and replays it to the plug-ins init
        // loads later.
        AkSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Builds a fixed sample role; only the level changes, so createRole and enterGame send level 1
     * and roleUpLevel sends level 2.
     */
    private AkRoleParam role(int level) {
        AkRoleParam role = new AkRoleParam();
        role.setRoleId("10001");
        role.setRoleName("demo_role");
        role.setRoleLevel(level);
        role.setServerName("s1");
        return role;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.intiBtn) {
            AkSDK.getInstance().init(this, mCallback);
        } else if (id == R.id.login) {
            AkSDK.getInstance().login();
        } else if (id == R.id.logout) {
            AkSDK.getInstance().logout();
        } else if (id == R.id.pay) {
            AkPayParam pay = new AkPayParam();
            pay.setPrice(6);
            // The cp bill number uses the current time in milliseconds, so each press gives a new
            // one.
            pay.setCpBill("cp" + System.currentTimeMillis());
            pay.setProductId("gem60");
            pay.setProductName("60元宝");
            pay.setProductDesc("60元宝");
            pay.setExtension("demo");
            AkSDK.getInstance().pay(pay);
        } else if (id == R.id.createRole) {
            AkSDK.getInstance().createRole(role(1));
        } else if (id == R.id.enterGame) {
            AkSDK.getInstance().enterGame(role(1));
        } else if (id == R.id.levelUpdate) {
            AkSDK.getInstance().roleUpLevel(role(2));
        } else if (id == R.id.ShowLogo) {
            // Shows the asset s.png over the screen for 2000 ms; onFinish also runs if the asset
            // cannot be opened.
            AkSDK.getInstance().showLogo(this, "s.png", 2000, new AkSDK.ILogoCallback() {
                @Override
                public void onFinish() {
                    Log.d(TAG, "logo shown");
                }
            });
        } else if (id == R.id.ShowFloat) {
            AkSDK.getInstance().showFloat();
        } else if (id == R.id.CloseFloat) {
            AkSDK.getInstance().closeFloat();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AkSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding onResume lets the SDK run its pending-order check when that config flag is
        // on.
        AkSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AkSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AkSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AkSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first here, then the SDK clears its created state.
        AkSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AkSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the user and public plug-ins.
        AkSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
