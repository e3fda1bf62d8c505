/*
 * Makes the two server calls around a YYB payment. getOrder sends the open-platform credentials
 * under cp_-prefixed keys to obtain an order and hands the result to an optional Callback.
 * notiServer tells the server an order was paid. On success it deletes the order's local record
 * through YYBPayManager and sends code 9 with the order details to AkSDK's result callback. On
 * failure the record is kept, so YYBPayManager.yybRestoreOrderId can resend it.
 */
package cc.raltato.yyb;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.util.AKHttpUtil;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.openapi.AkSDK;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class YYBGet {


    /**
     * callback may be null; the host result callback is still notified on failure.
     */
    public static void getOrder(final String uid, final String opentype, final String openid, final String openkey, final String paytoken, final String pf, final String pfkey, final AkPayParam payParam, final Callback callback)

    {
        SortedMap<String,String> sdkParam = new TreeMap<String, String>();
        sdkParam.put("cp_opentype" , opentype);
        sdkParam.put("cp_openid" , openid);
        sdkParam.put("cp_openkey" , openkey);
        sdkParam.put("cp_paytoken" , paytoken);
        sdkParam.put("cp_pf" , pf);
        sdkParam.put("cp_pfkey" , pfkey);

        AKHttpUtil.SdkParentOrderId(sdkParam, payParam, new AKHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {

                if(callback != null){
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFaile(String message) {
                // The host gets code 11 first, then the caller's Fail receives the server message.
                AkSDK.getInstance().getResultCallback().onResult(11,
                        StringUtil.toJSON("{msg:'获取订单号失败'}"));

                if(callback != null){
                    callback.Fail(message);
                }
            }
        });
    }


    public interface Callback{
        void onSuccess(JSONObject data);
        void Fail(String message);
    }


    //向服务器发通知
    public static void notiServer(final AkPayParam param, final String Account, final String orderId, final String user_id, final String amount, final String uiPrice) {
        SortedMap<String, String> sdkParam = new TreeMap<String, String>();
        // user_id is the only extra field sent besides orderId; the other arguments serve the
        // client result or nothing.
        sdkParam.put("user_id", user_id);

        AKHttpUtil.SdkParentPay(sdkParam, orderId, new AKHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Removal comes before the result JSON is built, so an exception while building it
                // still leaves the order removed.
                YYBPayManager.RemoveYYBPayOrderRecord(AkSDK.getInstance().getActivity(), orderId);

                try {

                    //回调数据给客户端
                    JSONObject json = new JSONObject();
                    json.put("uid", user_id);
                    json.put("user_id", user_id);
                    json.put("account", Account);
                    json.put("cpOrderNo", param.getCpBill());
                    json.put("orderNo", param.getOrderID());
                    // amount is the price from param as text, e.g. 6.0f gives "6.0".
                    json.put("amount", String.valueOf(param.getPrice()));
                    json.put("extension", param.getExtension());

                    AkSDK.getInstance().getResultCallback().onResult(9, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String message) {
                // The order stays recorded, so that enterGame's restore sends it again.
            }
        });
    }
}
