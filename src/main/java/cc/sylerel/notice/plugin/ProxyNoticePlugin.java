package cc.sylerel.notice.plugin;

import cc.sylerel.framework.plugin.IPublicPlugin;

import org.json.JSONObject;

public class ProxyNoticePlugin extends IPublicPlugin {

    @Override
    public void initSuccessData(JSONObject jsObj) {
    }

    @Override
    public void loginSuccess(JSONObject jsonObject) {
    }

}
