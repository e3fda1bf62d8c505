/*
 * Builds a pay-channel chooser in code: a title with the product name and price, then one button
 * per channel code from AkPayChannelList. Both the pay param set through setAkPayParam and the
 * channel list must be in place before the Activity starts, since onCreate reads both static
 * fields. A tap hands the param and the chosen code to NativePayDialogController and closes the
 * screen.
 */
package cc.dkm.framework.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.dialog.NativePayDialogController;

/**
 * The recharge screen: one button per pay channel of the order; a choice starts that channel's pay.
 */
public class AkRechargeSelectActivity extends Activity {
    private static AkPayParam sPayParam;

    public static void setAkPayParam(AkPayParam payParam) {
        sPayParam = payParam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView title = new TextView(this);
        title.setText("选择支付方式：" + sPayParam.getProductName() + " ￥" + sPayParam.getPrice());
        layout.addView(title);
        for (final String channel : AkPayChannelList.getServerPayList()) {
            Button button = new Button(this);
            button.setTag(channel);
            // Two known codes get display labels; any other code shows as its raw text.
            button.setText("wxzwx".equals(channel) ? "微信支付" : "wxpay".equals(channel) ? "微信插件支付" : channel);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NativePayDialogController.getInstance().startPay(sPayParam, channel);
                    finish();
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
