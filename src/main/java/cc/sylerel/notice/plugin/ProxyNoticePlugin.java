/*
 * Opens the notice window after a login whose response carries a notice URL.
 */
package cc.sylerel.notice.plugin;

import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.notice.DkmNoticeActivity;
import cc.sylerel.openapi.AkSDK;

import org.json.JSONObject;

public class ProxyNoticePlugin extends IPublicPlugin {

    @Override
    public void initSuccessData(JSONObject jsObj) {
    }

    @Override
    public void loginSuccess(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        // A missing "data" object or a missing "notice_url" key both yield an empty string, which
        // means no window is opened.
        String url = data == null ? "" : data.optString("notice_url");
        if (StringUtil.isEmpty(url)) {
            return;
        }
        DkmNoticeActivity notice = new DkmNoticeActivity(AkSDK.getInstance().getActivity());
        notice.setWebUrl(url);
        notice.show();
    }

}
