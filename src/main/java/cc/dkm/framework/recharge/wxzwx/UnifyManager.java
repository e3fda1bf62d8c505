/*
 * Runs an H5 payment in a WebView and reports back when the host activity resumes. Pay stores the
 * request, shows prepayUrl and sets isPaying. The host's onResume then calls the callback once
 * with state 0 and a JSON object holding state 0, empty data and an empty error_msg, and clears
 * the flag. The reported result is fixed and is not read from the page.
 */
package cc.dkm.framework.recharge.wxzwx;

import android.app.Activity;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.util.AKLogUtil;

import com.dkmpay.android.h5.manager.WebViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifyManager
{
    private AkPayParam mPayParam;
    private String mPrepayId = "";
    private String mPrepayUrl = "";
    private boolean isPaying = false;
    private Activity mAct = null;

    private WxZwxh5PayCallBack mCallBack = null;

    public void Pay(Activity act, AkPayParam payParam, String prepayId, String prepayUrl, WxZwxh5PayCallBack callBack) {
        mAct = act;
        mPayParam = payParam;
        mCallBack = callBack;
        mPrepayId = prepayId;
        mPrepayUrl = prepayUrl;

        AKLogUtil.d("Pay:" + prepayId + ":" + prepayUrl);
        // 展示Webview
        WebViewManager webVW = new WebViewManager(mAct);
        webVW.showWebView(prepayUrl);
        // The flag is set only after the page is shown, so an onResume before any Pay reports
        // nothing.
        isPaying = true;
    }

    public void onResume() {
        if(isPaying) {

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("state", 0);
                jsonObj.put("data", new JSONObject());
                jsonObj.put("error_msg","");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Clearing the flag before the callback means a later resume does not report the same
            // payment twice.
            isPaying = false;
            mCallBack.onFinished(0  , jsonObj);
        }
    }

    public interface WxZwxh5PayCallBack {
        public void onFinished(int state, JSONObject jsonObj);
    }

}
