/*
 * Keeps pending YYB orders in the "DKMYYBOrderInfo" preferences as one JSON object under
 * "AllOrderId". It maps each order id to a JSON string built from the order's extend data plus
 * ordertype and ordertime. AddYYBPayOrderRecord adds or replaces an order, YYBGet.notiServer
 * removes it via RemoveYYBPayOrderRecord once the server confirms, and yybRestoreOrderId resends
 * every stored order. ClearYYBOrderIdRecord empties the store. An absent value and an empty string
 * both mean no orders, while unparsable content makes the readers return null.
 */
package cc.raltato.yyb;

import android.content.Context;
import android.content.SharedPreferences;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.openapi.AkSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YYBPayManager {
    //表示订单是否已经存在的返回值
    public final static int YYBPAY_HASORDERID = 0;
    //表示订单当前支付成功，所谓当前支付成功即请求了getOrderinfo付款方法返回的回调结果为成功
    public final static int YYBPAY_CONSUME_SUCCESS = 1;
    //web端 订单处于充值失败的状态
    public final static int YYBPAY_CONSUME_FAILE = -1;
    //本地储存订单号的节点的名称
    private static final String DKM_YYBORDERIDINFO = "DKMYYBOrderInfo";

    /**
     * extend must be a JSON object string; otherwise wallet stays null and no entry is added,
     * though the stored record is still rewritten.
     */
    public static void AddYYBPayOrderRecord(Context context, String OrderId, String extend, int OrderType) {
        SharedPreferences sp = context.getSharedPreferences(DKM_YYBORDERIDINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String szLocalOrder = sp.getString("AllOrderId", null);
        Map<String, String> localorderid;
        if (szLocalOrder == null || "".equals(szLocalOrder)) {
            localorderid = new HashMap<String, String>();
        } else {
            //转成一个MAP
            localorderid = getMapForJson(szLocalOrder);
        }
        // A corrupt record (null from getMapForJson) counts as none and is replaced.
        if (localorderid == null) {
            localorderid = new HashMap<String, String>();
        }
        // A second read of the same record, used only to find an earlier entry; if it is corrupt
        // (null) the empty localorderid is used instead.
        Map<String, String> map = getYYBOrderRecord(context);
        if (map == null) {
            map = localorderid;
        }
        if (map.containsKey(OrderId)) {
            String OrderInfo = map.get(OrderId);
            JSONObject json;
            // Stays 0 when the old entry is unparsable or lacks ordertime, and the current time is
            // then used instead.
            long OrderTime = 0;

            try {
                json = new JSONObject(OrderInfo);
                OrderTime = json.optLong("ordertime", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JSONObject wallet = null;
            try {
                wallet = new JSONObject(extend);
                wallet.put("ordertype", OrderType);
                // Re-adding keeps the first time: an entry saved with ordertime 100 and added
                // again keeps 100, while ordertype and the other fields come from the new extend.
                if (OrderTime == 0) {
                    // Seconds since the epoch.
                    wallet.put("ordertime", System.currentTimeMillis() / 1000);
                } else {
                    wallet.put("ordertime", OrderTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (wallet != null) {
                localorderid.put(OrderId, wallet.toString());
            }
        } else {
            JSONObject wallet = null;
            try {
                wallet = new JSONObject(extend);
                wallet.put("ordertype", OrderType);
                wallet.put("ordertime", System.currentTimeMillis() / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (wallet != null) {
                localorderid.put(OrderId, wallet.toString());
            }
        }

        //转成JsonObject

        JSONObject userJS = new JSONObject(localorderid);


        edit.putString("AllOrderId", userJS.toString());
        // commit writes synchronously, so the order is on disk before this method returns.
        edit.commit();

    }


    //清除本地保存的全部订单号
    public static void ClearYYBOrderIdRecord(Context context) {
        // Writes an empty string instead of removing the key; getYYBOrderRecord treats both as an
        // empty map.
        SharedPreferences sp = context.getSharedPreferences(DKM_YYBORDERIDINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("AllOrderId", "");
        edit.commit();
    }

    //上报成功后清除该订单号
    public static void RemoveYYBPayOrderRecord(Context context, String OrderId) {
        Map<String, String> map = getYYBOrderRecord(context);
        // Nothing is written when the record is corrupt (null map) or the id is not present.
        if (map != null && map.remove(OrderId) != null) {
            SharedPreferences.Editor edit = context.getSharedPreferences(DKM_YYBORDERIDINFO, Context.MODE_PRIVATE).edit();
            // An emptied map is saved as "" rather than "{}", matching what ClearYYBOrderIdRecord
            // stores.
            edit.putString("AllOrderId", map.isEmpty() ? "" : new JSONObject(map).toString());
            edit.commit();
        }
    }

    /**
     * Returns null, not an empty map, on any parse failure, including text that is not a JSON
     * object; each value is taken with getString, so nested objects come back as their JSON text.
     */
    public static Map<String, String> getMapForJson(String jsonStr) {
        Map<String, String> map;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String value;
            map = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * Absent or empty storage gives a new empty map; corrupt storage gives null, which every
     * caller checks.
     */
    private static Map<String, String> getYYBOrderRecord(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DKM_YYBORDERIDINFO, Context.MODE_PRIVATE);
        String record = sp.getString("AllOrderId", null);

        Map<String, String> map;
        if (record == null || "".equals(record)) {
            map = new HashMap<String, String>();
        } else {
            //转成一个MAP
            map = getMapForJson(record);
        }
        return map;
    }


    //用于修复所有未上报的订单
    public static void yybRestoreOrderId() {
        // Any exception outside the per-entry handling, such as a null activity, lands in the
        // outer catch and clears every stored order.
        try {
            //1:获取本地所有充值的订单号
            Map<String, String> mLocalOrderMap = getYYBOrderRecord(AkSDK.getInstance().getActivity());
            // A null map from corrupt storage skips resending.
            if (mLocalOrderMap != null && mLocalOrderMap.size() > 0) {

                // The loop walks a map freshly parsed from storage, so removals made later by
                // notiServer's callbacks do not disturb it.
                for (Map.Entry<String, String> entry : mLocalOrderMap.entrySet()) {
                    String productId = "";
                    try {
                        JSONObject jsonObject = new JSONObject(entry.getValue());
                        String uid = jsonObject.optString("uid");
                        String user_id = jsonObject.optString("user_id");
                        String account = jsonObject.optString("account");
                        String cpOrderNo = jsonObject.optString("cpOrderNo");
                        String orderNo = jsonObject.optString("orderNo");
                        String extension = jsonObject.optString("extension");
                        int ordertype = jsonObject.optInt("ordertype", 0);
                        String ordertime = jsonObject.optString("ordertime");

                        AkPayParam payParams = new AkPayParam();
                        // The price is parsed from the stored "account" field; if that is missing,
                        // optString gives "", parseFloat throws, and the inner catch skips only
                        // this entry, which stays stored.
                        payParams.setPrice(Float.parseFloat(account));
                        payParams.setCpBill(cpOrderNo);
                        payParams.setOrderID(orderNo);
                        payParams.setExtension(extension);

                        // productId is still empty here, so the result's account field is empty;
                        // the amount is the parsed price as text, e.g. 6.0f gives "6.0".
                        YYBGet.notiServer(payParams, productId, payParams.getOrderID(), user_id, payParams.getPrice() + "", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each order stays recorded until notiServer's success removes it.
            }

        } catch (Exception e) {
            //清除本地订单号
            YYBPayManager.ClearYYBOrderIdRecord(AkSDK.getInstance().getActivity());
            e.printStackTrace();
        }
    }

}
