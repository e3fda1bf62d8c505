package cc.dkm.framework.recharge.wxpay;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The versions of the WeChat pay plug-in SDK, the installed plug-in and WeChat (0: not installed).
 */
public class DkmPWXPayVersion {
	private int weiXinPlugInSDKVersion;
	private int weiXinPlugInVersion;
	private int weiXinVersion;

	public void setWeiXinPlugInSDKVersion(int version) {
		weiXinPlugInSDKVersion = version;
	}

	public void setWeiXinPlugInVersion(int version) {
		weiXinPlugInVersion = version;
	}

	public void setWeiXinVersion(int version) {
		weiXinVersion = version;
	}

	/**
	 * Only the plug-in version is read back, to compare with the backend's plugin_version.
	 */
	public int getWeiXinPlugInVersion() {
		return weiXinPlugInVersion;
	}

	/** The fields of the backend's prepay call. */
	public SortedMap<String, String> toParams() {
		// A new map on every call, so callers can add fields without touching this object;
		// startPay adds order_id and channel.
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("wx_sdk_version", String.valueOf(weiXinPlugInSDKVersion));
		params.put("wx_plugin_version", String.valueOf(weiXinPlugInVersion));
		params.put("wx_version", String.valueOf(weiXinVersion));
		return params;
	}
}
