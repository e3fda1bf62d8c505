/*
 * A singleton that fans out statistics calls: each IStatistics call is passed to every plug-in in
 * mPlugins, in the order they were added. Five calls first record a time in staPublic: init, the
 * login page, the login button, the register page and the register button. Each time is stored as
 * whole seconds since the epoch. The time is recorded before the loop, so it is set even when no
 * plug-in is loaded yet. clear followed by fresh addPlugin calls replaces the whole set.
 */
package cc.sylerel.framework.plugin;

import android.content.Context;
import android.os.Bundle;

import cc.raltato.dkm.plugin.staPublic.staPublic;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the loaded statistics plug-ins and hands each call to all of them.
 */
public class AKStatistics implements IStatistics {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AKStatistics instance;
    /**
     * Plug-ins are not checked for duplicates, so a plug-in added twice gets every call twice.
     * Each loop walks this list directly, with no copy, so a plug-in must not call addPlugin or
     * clear from inside one of its calls.
     */
    private final List<IStatistics> mPlugins = new ArrayList<IStatistics>();

    /**
     * Synchronized so that threads racing on the first call all get the same instance.
     */
    public static synchronized AKStatistics getInstance() {
        if (instance == null) {
            instance = new AKStatistics();
        }
        return instance;
    }

    /**
     * Appends to the end, so the newest plug-in is called last.
     */
    public void addPlugin(IStatistics plugin) {
        mPlugins.add(plugin);
    }

    /** Drops every plug-in; init loads them anew. */
    public void clear() {
        mPlugins.clear();
    }

    /**
     * Integer division truncates to whole seconds; for example, 12,999 ms becomes 12.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public void initWithKeyAndChannelId(Context act, String appKey, String channelId) {
        // The init time is stamped before any plug-in runs, so a plug-in that reads
        // staPublic.inittime during its own init already sees it.
        staPublic.inittime = now();
        for (IStatistics plugin : mPlugins) {
            plugin.initWithKeyAndChannelId(act, appKey, channelId);
        }
    }

    @Override
    public void setRegisterWithAccountID(String accountId) {
        for (IStatistics plugin : mPlugins) {
            plugin.setRegisterWithAccountID(accountId);
        }
    }

    @Override
    public void setLoginSuccessBusiness(String accountId) {
        for (IStatistics plugin : mPlugins) {
            plugin.setLoginSuccessBusiness(accountId);
        }
    }

    @Override
    public void setPaymentStart(String orderId, String productId, String currencyType, float currencyAmount) {
        for (IStatistics plugin : mPlugins) {
            plugin.setPaymentStart(orderId, productId, currencyType, currencyAmount);
        }
    }

    @Override
    public void setPayment(String orderId, String productId, String currencyType, float currencyAmount) {
        for (IStatistics plugin : mPlugins) {
            plugin.setPayment(orderId, productId, currencyType, currencyAmount);
        }
    }

    @Override
    public void setGamePaymentStart(AkRoleParam roleParam, AkPayParam payParam, String orderId, String productId,
                                    String currencyType, float currencyAmount, float virtualCoinAmount,
                                    String payChannel, int level) {
        for (IStatistics plugin : mPlugins) {
            plugin.setGamePaymentStart(roleParam, payParam, orderId, productId, currencyType, currencyAmount,
                    virtualCoinAmount, payChannel, level);
        }
    }

    @Override
    public void setGamePayment(AkRoleParam roleParam, AkPayParam payParam, String orderId, String productId,
                               String currencyType, float currencyAmount, float virtualCoinAmount,
                               String payChannel, int level) {
        for (IStatistics plugin : mPlugins) {
            plugin.setGamePayment(roleParam, payParam, orderId, productId, currencyType, currencyAmount,
                    virtualCoinAmount, payChannel, level);
        }
    }

    @Override
    public void setGameEvent(AkRoleParam roleParam, String eventId) {
        for (IStatistics plugin : mPlugins) {
            plugin.setGameEvent(roleParam, eventId);
        }
    }

    @Override
    public void setEvent(String eventId) {
        for (IStatistics plugin : mPlugins) {
            plugin.setEvent(eventId);
        }
    }

    /**
     * Exit is forwarded like any other call; the list is not cleared here, so the plug-ins stay
     * loaded until clear runs.
     */
    @Override
    public void exitSdk() {
        for (IStatistics plugin : mPlugins) {
            plugin.exitSdk();
        }
    }

    /**
     * The lifecycle calls from here to onRestart pass the Activity's events straight through
     * without recording a time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (IStatistics plugin : mPlugins) {
            plugin.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        for (IStatistics plugin : mPlugins) {
            plugin.onStart();
        }
    }

    @Override
    public void onResume() {
        for (IStatistics plugin : mPlugins) {
            plugin.onResume();
        }
    }

    @Override
    public void onPause() {
        for (IStatistics plugin : mPlugins) {
            plugin.onPause();
        }
    }

    @Override
    public void onStop() {
        for (IStatistics plugin : mPlugins) {
            plugin.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (IStatistics plugin : mPlugins) {
            plugin.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        for (IStatistics plugin : mPlugins) {
            plugin.onRestart();
        }
    }

    @Override
    public void onLoginInter(String data) {
        // Records when the login page was shown, then tells the plug-ins.
        staPublic.logintime = now();
        for (IStatistics plugin : mPlugins) {
            plugin.onLoginInter(data);
        }
    }

    @Override
    public void onLoginBtn(String data) {
        // Records when the login button was pressed.
        staPublic.loginBtntime = now();
        for (IStatistics plugin : mPlugins) {
            plugin.onLoginBtn(data);
        }
    }

    @Override
    public void onRegisterInter(String data) {
        // Records when the register page was shown.
        staPublic.regtime = now();
        for (IStatistics plugin : mPlugins) {
            plugin.onRegisterInter(data);
        }
    }

    @Override
    public void onRegisterBtn(String data) {
        // Records when the register button was pressed.
        staPublic.regBtntime = now();
        for (IStatistics plugin : mPlugins) {
            plugin.onRegisterBtn(data);
        }
    }
}
