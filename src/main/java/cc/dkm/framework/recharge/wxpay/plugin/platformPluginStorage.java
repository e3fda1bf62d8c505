package cc.dkm.framework.recharge.wxpay.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cc.sylerel.framework.util.AKLogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Where the pay plug-in apk is kept, and its installer.
 */
public class platformPluginStorage {

	/** The storage root folder. */
	public static String getStorageRoot() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** Opens the installer of the apk at apkPath. */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** True when a valid apk stands at source; it is copied to target when they differ. */
	public static boolean copyIfValidApk(Context context, String source, String target) {
		// getPackageArchiveInfo gives null for a missing or unreadable archive, so nothing is
		// copied unless source parses as an apk.
		if (context.getPackageManager().getPackageArchiveInfo(source, 0) == null) {
			return false;
		}
		// With source equal to target the call only checks the apk.
		if (!source.equals(target)) {
			try {
				// REPLACE_EXISTING overwrites an older apk at target; a failed copy is logged and
				// gives false.
				Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				AKLogUtil.e("copyIfValidApk copy: " + e);
				return false;
			}
		}
		return true;
	}
}
