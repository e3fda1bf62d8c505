/*
 * Keeps pending orders as one JSON object in the private "data" preferences file, keyed by
 * platform order id, each value holding the user, amount and extension the game will receive.
 * addOrder reads the whole map, adds or replaces one entry and writes it back; checkOrderIdStatus
 * posts one status query per stored id. When an answer reports paid, the entry is removed and
 * saved before the game's callback gets it with code 9, so a later answer for the same id finds no
 * entry and returns.
 */
package cc.sylerel.framework.util;

import android.content.Context;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.utils.x;
import cc.sylerel.openapi.AkSDK;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders sent to a pay page and not yet known as paid, kept with the result the game gets for
 * each; checkOrderIdStatus asks the backend about them and hands a paid one to the game (code 9).
 */
public class checkOrderId {
    private static final String KEY = "pending_orders";

    private static JSONObject pending() {
        // Reads the stored map fresh each time; an absent value falls back to "{}", and text that
        // does not parse gives an empty map.
        return StringUtil.toJSON(SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", KEY, "{}"));
    }

    private static void save(JSONObject orders) {
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", KEY, orders.toString());
    }

    public static void addOrder(AkPayParam param) {
        JSONObject orders = pending();
        try {
            // Putting under an existing order id replaces that entry, so adding the same order
            // again keeps a single pending record.
            orders.put(param.getOrderID(), new JSONObject().put("uid", AkSDKConfig.sNewUid)
                    .put("user_id", AkSDKConfig.sNewUid).put("account", AkSDKConfig.sAccount)
                    .put("cpOrderNo", param.getCpBill()).put("orderNo", param.getOrderID())
                    .put("amount", String.valueOf(param.getPrice())).put("extension", param.getExtension()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save(orders);
    }

    public static void checkOrderIdStatus() {
        Iterator<String> ids = pending().keys();
        while (ids.hasNext()) {
            final String orderId = ids.next();
            SortedMap<String, String> params = new TreeMap<String, String>();
            params.put("order_id", orderId);
            dkmHttp.post("API_OrderStatus", params, new dkmHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    // Re-reads the store instead of using the map from the loop, because other
                    // answers may have removed entries since the queries were sent.
                    JSONObject orders = pending();
                    JSONObject result = orders.optJSONObject(orderId);
                    if (data.optInt("paid") != 1 || result == null) {
                        return;
                    }
                    orders.remove(orderId);
                    save(orders);
                    AkSDK.getInstance().getResultCallback().onResult(9, result);
                }

                @Override
                public void onMessage(String msg) {
                }

                @Override
                public void onFail(JSONObject error) {
                    AKLogUtil.d("order " + orderId + ": " + error);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }
}
