/*
 * Hands each pay request straight to the YYBSDK singleton, with its parameters unchanged.
 */
package cc.raltato.yyb.plugin;

import cc.raltato.yyb.YYBSDK;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.plugin.IPayPlugin;

/**
 * The YYB channel's pay plug-in.
 */
public class YYBPayPlugin extends IPayPlugin {

    @Override
    public void pay(AkPayParam payParam) {
        YYBSDK.getInstance().pay(payParam);
    }
}
