package cc.sylerel.framework.plugin;

import cc.sylerel.framework.bean.AkPayParam;

/**
 * The channel's pay plug-in; the default does nothing.
 */
public class IPayPlugin {

    /**
     * AkPay keeps an instance of this class until a plug-in loads, so until then pay does nothing.
     */
    public void pay(AkPayParam payParam) {
    }
}
