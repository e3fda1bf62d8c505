/*
 * The contract that AKStatistics forwards to each loaded statistics plug-in. The SDK's own events
 * (init, register, login, payments, game events, the login and register pages) are mixed with the
 * Activity lifecycle calls, which mirror the Activity's callbacks one to one. An implementer has
 * to supply every method, because an interface has no empty defaults here.
 */
package cc.sylerel.framework.plugin;

import android.content.Context;
import android.os.Bundle;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;

/**
 * A statistics plug-in: told of init, register, login, payments, game events, the login and
 * register pages and the Activity's lifecycle.
 */
public interface IStatistics {

    /**
     * Receives the SDK's app key and channel id; by the time a plug-in sees this call,
     * AKStatistics has already stamped the init time.
     */
    void initWithKeyAndChannelId(Context act, String appKey, String channelId);

    void setRegisterWithAccountID(String accountId);

    void setLoginSuccessBusiness(String accountId);

    void setPaymentStart(String orderId, String productId, String currencyType, float currencyAmount);

    void setPayment(String orderId, String productId, String currencyType, float currencyAmount);

    /**
     * The game-level payment carries the role, the pay parameters, the virtual coin amount, the
     * pay channel and a level, in addition to the fields of setPaymentStart.
     */
    void setGamePaymentStart(AkRoleParam roleParam, AkPayParam payParam, String orderId, String productId,
                             String currencyType, float currencyAmount, float virtualCoinAmount,
                             String payChannel, int level);

    void setGamePayment(AkRoleParam roleParam, AkPayParam payParam, String orderId, String productId,
                        String currencyType, float currencyAmount, float virtualCoinAmount,
                        String payChannel, int level);

    void setGameEvent(AkRoleParam roleParam, String eventId);

    void setEvent(String eventId);

    void exitSdk();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    /**
     * The four page and button calls pass an opaque data string through from the caller unchanged.
     */
    void onLoginInter(String data);

    void onLoginBtn(String data);

    void onRegisterInter(String data);

    void onRegisterBtn(String data);
}
