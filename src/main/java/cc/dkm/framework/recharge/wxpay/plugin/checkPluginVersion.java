/*
 * Reports installed package versions and decides whether a plugin APK is downloaded or reused.
 * getVersion fills a DkmPWXPayVersion with a fixed SDK version of 1 and the versionCodes of two
 * packages, using 0 for a package that is not installed. updateApk downloads through CheckPlugin
 * when the server version is above 1. Otherwise it tries the APK already at the plugin path,
 * installing it if platformPluginStorage accepts it and falling back to a download if not.
 */
package cc.dkm.framework.recharge.wxpay.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cc.dkm.framework.recharge.wxpay.DkmPWXPayVersion;
import cc.dkm.framework.recharge.wxpay.IPayCallback;
import cc.dkm.framework.recharge.wxpay.PayActivity;

public class checkPluginVersion {
	
	public static DkmPWXPayVersion getVersion(Context context) {
		DkmPWXPayVersion version = new DkmPWXPayVersion();
		version.setWeiXinPlugInSDKVersion(1);
		version.setWeiXinPlugInVersion(getPluginVersionCode(context));
		version.setWeiXinVersion(getWXVersionCode(context));
		return version;
	}
	
	/**
	 * NameNotFoundException is swallowed, so an absent package yields 0 instead of an error.
	 */
	private static int getPluginVersionCode(Context context) {
		int localVersion = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.baidu.platformsdk.wxpay", 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return localVersion;
	}
	
	public static int getWXVersionCode(Context context) {
		int localVersion = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.tencent.mm", 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return localVersion;
	}
	
	public static void pay(Activity context, String payUrl, IPayCallback callback) {
		PayActivity.pay(context, payUrl, callback);
	}
	
	public static void updateApk(Context context, int webVersion, String downUrl, IPayCallback mPayCallback){
		// For example, webVersion 2 always downloads, while 1 or 0 first tries the local file.
		if(webVersion >1 ){
			CheckPlugin mCheckPlugin = new CheckPlugin(context);
			mCheckPlugin.chooseExecute(downUrl, mPayCallback);
		}else {
			String localUpdateApkPath = CheckPlugin.getPluginApkPath();
			// Source and destination are the same plugin path, so the outcome rests on the check
			// copyIfValidApk makes on that one file.
			boolean isSuccess = platformPluginStorage.copyIfValidApk(context, CheckPlugin.getPluginApkPath(), localUpdateApkPath);
			if(isSuccess){
				platformPluginStorage.installApk(context, localUpdateApkPath);
				
				// The callback gets 0 as soon as installation is handed off, not after it
				// finishes.
				if(mPayCallback != null)
					mPayCallback.onCallback(0, "installing local apk.");
			}else{
				CheckPlugin mCheckPlugin = new CheckPlugin(context);
				mCheckPlugin.chooseExecute(downUrl, mPayCallback);
			}
		}
		
	}
	
}
