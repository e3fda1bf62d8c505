package cc.dkm.framework.recharge.wxpay;

/**
 * The answer of a WeChat plug-in step: code 0 done, other codes failed with msg.
 */
public interface IPayCallback {
	/**
	 * PayActivity sends 1 when the plug-in is not installed and 2 when it returns without
	 * RESULT_OK.
	 */
	void onCallback(int code, String msg);
}
