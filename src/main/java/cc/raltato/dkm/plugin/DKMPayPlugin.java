package cc.raltato.dkm.plugin;

import cc.raltato.dkm.DKMSDK;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.plugin.IPayPlugin;

/**
 * The DKM channel's pay plug-in (set by ProxyChangeDkmPlugin when partner_out is 1).
 */
public class DKMPayPlugin extends IPayPlugin {

    @Override
    public void pay(AkPayParam payParam) {
        // partner_out 1 and is_dkm_pay 0 are the same for every pay of this plug-in.
        DKMSDK.getInstance().pay(payParam, 1, 0);
    }
}
