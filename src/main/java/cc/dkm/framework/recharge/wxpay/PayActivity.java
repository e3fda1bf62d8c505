/*
 * Runs one plug-in pay: pay stores the callback in a static field and starts this Activity with
 * the address, which opens it in the plug-in package and reports once. The codes are 1 when the
 * plug-in is missing, 0 for a RESULT_OK result and 2 for any other result.
 */
package cc.dkm.framework.recharge.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cc.sylerel.framework.utils.ComUtil;

/**
 * Opens the WeChat pay plug-in app with the pay address and reports its answer; when the plug-in is
 * not installed, code 1.
 */
public class PayActivity extends Activity {
	public static final String PLUGIN_PACKAGE = "com.baidu.platformsdk.wxpay";
	/**
	 * Static so it outlives the calling Activity; a later pay call replaces it.
	 */
	private static IPayCallback sCallback;

	public static void pay(Activity context, String payUrl, IPayCallback callback) {
		sCallback = callback;
		context.startActivity(new Intent(context, PayActivity.class).putExtra("payUrl", payUrl));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ComUtil.isAppInstalled(this, PLUGIN_PACKAGE)) {
			report(1, "未安装微信支付插件");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("payUrl")));
		startActivityForResult(intent.setPackage(PLUGIN_PACKAGE), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		report(resultCode == RESULT_OK ? 0 : 2, resultCode == RESULT_OK ? "" : "支付未完成");
	}

	private void report(int code, String msg) {
		if (sCallback != null) {
			sCallback.onCallback(code, msg);
		}
		// report always finishes, so this Activity shows nothing of its own.
		finish();
	}
}
