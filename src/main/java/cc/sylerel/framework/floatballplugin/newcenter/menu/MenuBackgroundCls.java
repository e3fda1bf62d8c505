package cc.sylerel.framework.floatballplugin.newcenter.menu;

import android.content.Intent;

import cc.sylerel.framework.util.AKLogUtil;

/** The float ball menu's settings from the init answer. */
public class MenuBackgroundCls {

	/**
	 * There is one shared instance, and both settings hold "1" until the init answer sets them.
	 */
	private static MenuBackgroundCls instance;
	private String mMenuUserPswModifyToPhone = "1";
	private String mFirstOpenPage = "1";

	/**
	 * Synchronized, so two threads never create two instances.
	 */
	public static synchronized MenuBackgroundCls getInstance() {
		if (instance == null) {
			instance = new MenuBackgroundCls();
		}
		return instance;
	}

	public void setMenuUserPswModifyToPhone(String value) {
		mMenuUserPswModifyToPhone = value;
	}

	public String getMenuUserPswModifyToPhone() {
		return mMenuUserPswModifyToPhone;
	}

	public void setFirstOpenPage(String value) {
		mFirstOpenPage = value;
	}

	public String getFirstOpenPage() {
		return mFirstOpenPage;
	}

	/** No menu page waits for a result yet; the result is only logged. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AKLogUtil.d("float menu result " + requestCode + " " + resultCode);
	}
}
