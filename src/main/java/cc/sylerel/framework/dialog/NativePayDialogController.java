/*
 * Starts a pay for the chosen channel. startPay reads the installed plug-in versions, queues the
 * order with checkOrderId and posts the versions, order id and channel to the prepay call. On
 * success the "wxzwx" channel runs through UnifyManager, kept in a field so checkStateForWeiXin
 * can resume it; any other channel either updates the plug-in when the backend reports a higher
 * version or opens the pay address in it. Plug-in results go through payCallback, which checks
 * order status on code 0 and shows the message otherwise.
 */
package cc.sylerel.framework.dialog;

import android.app.Activity;

import cc.dkm.framework.recharge.wxpay.DkmPWXPayVersion;
import cc.dkm.framework.recharge.wxpay.IPayCallback;
import cc.dkm.framework.recharge.wxpay.plugin.checkPluginVersion;
import cc.dkm.framework.recharge.wxzwx.UnifyManager;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.framework.util.checkOrderId;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.openapi.AkSDK;

import java.util.SortedMap;

import org.json.JSONObject;

/**
 * Starts the pay of the chosen channel: "wxzwx" on the H5 pay page, "wxpay" through the pay
 * plug-in app (updated first when the backend has a newer one). The order waits in checkOrderId.
 */
public class NativePayDialogController {
    private static NativePayDialogController instance;
    /**
     * Only the latest H5 pay is kept; a new "wxzwx" pay replaces it.
     */
    private UnifyManager mUnifyManager;

    public static synchronized NativePayDialogController getInstance() {
        if (instance == null) {
            instance = new NativePayDialogController();
        }
        return instance;
    }

    public void startPay(final AkPayParam payParam, final String channel) {
        final Activity act = AkSDK.getInstance().getActivity();
        final DkmPWXPayVersion version = checkPluginVersion.getVersion(act);
        checkOrderId.addOrder(payParam);
        // Starts from the three version fields, then adds the order id and channel to the same
        // sorted map.
        SortedMap<String, String> params = version.toParams();
        params.put("order_id", payParam.getOrderID());
        params.put("channel", channel);
        dkmHttp.post("API_PrePay", params, new dkmHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                String payUrl = data.optString("prepay_url");
                if ("wxzwx".equals(channel)) {
                    mUnifyManager = new UnifyManager();
                    mUnifyManager.Pay(act, payParam, data.optString("prepay_id"), payUrl,
                            new UnifyManager.WxZwxh5PayCallBack() {
                                @Override
                                public void onFinished(int state, JSONObject jsonObj) {
                                    checkOrderId.checkOrderIdStatus();
                                }
                            });
                } else if (data.optInt("plugin_version") > version.getWeiXinPlugInVersion()) {
                    // Reached when the reply's plugin_version is above the installed one: e.g. 5
                    // against an installed 3 updates first, while 3 against 3 pays at once through
                    // the branch below.
                    checkPluginVersion.updateApk(act, data.optInt("plugin_version"), data.optString("down_url"),
                            payCallback(act));
                } else {
                    checkPluginVersion.pay(act, payUrl, payCallback(act));
                }
            }

            @Override
            public void onMessage(String msg) {
            }

            // A failed prepay only shows the backend's msg; the game's result callback is not
            // called here.
            @Override
            public void onFail(JSONObject error) {
                ToastUtil.showToast(act, error.optString("msg"));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static IPayCallback payCallback(final Activity act) {
        return new IPayCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // Code 0 leads to an order status check; any other code shows its message, e.g.
                // code 1 when the plug-in is not installed.
                if (code == 0) {
                    checkOrderId.checkOrderIdStatus();
                } else {
                    ToastUtil.showToast(act, msg);
                }
            }
        };
    }

    /** Back from the WeChat pay: the running H5 pay settles its order. */
    public void checkStateForWeiXin() {
        if (mUnifyManager != null) {
            mUnifyManager.onResume();
        }
    }
}
