package cc.sylerel.framework.util;

import android.content.Context;
import android.os.Environment;

import cc.sylerel.framework.utils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The file of saved accounts, one record per uid: in the app's files, or in a folder of external
 * storage once setPath names one (ProxyCopyDataPlugin).
 */
public class AppUtil {
    private static final String FILE_NAME = "sylerel_users.json";

    /** Keeps the file in this folder of external storage from now on, also after a restart. */
    public static void setPath(String externalDir) {
        // Kept in preferences, so the folder still applies after a restart. Records in the former
        // place are not moved.
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "copy_dir", externalDir);
    }

    private static File file(Context ctx) {
        String dir = SharePreferencesHelper.getInstance().getCommonPreferences(ctx, Context.MODE_PRIVATE, "data", "copy_dir", "");
        // An empty or unset folder means the app's own files directory.
        if (dir.length() == 0) {
            return new File(ctx.getFilesDir(), FILE_NAME);
        }
        return new File(new File(Environment.getExternalStorageDirectory(), dir), FILE_NAME);
    }

    /** The saved accounts, the one saved last at the end. */
    public static ArrayList<UserData> getAllUserData(Context ctx) {
        ArrayList<UserData> users = new ArrayList<UserData>();
        File file = file(ctx);
        if (!file.exists()) {
            return users;
        }
        try {
            // A file that doesn't parse gives no accounts. A bad record stops the loop but keeps
            // the records read before it.
            JSONArray records = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < records.length(); i++) {
                users.add(UserData.fromJson(records.getJSONObject(i)));
            }
        } catch (Exception e) {
            AKLogUtil.e("getAllUserData: " + e);
        }
        return users;
    }

    /** Saves the account in place of the record of its uid, as the newest. */
    public static void saveDatatoFile(UserData userData) {
        Context ctx = x.app();
        JSONArray records = new JSONArray();
        try {
            for (UserData saved : getAllUserData(ctx)) {
                // Dropping the old record and appending this one keeps one record per uid and puts
                // the newest last.
                if (!saved.getUid().equals(userData.getUid())) {
                    records.put(saved.toJson());
                }
            }
            records.put(userData.toJson());
            File file = file(ctx);
            // Creates the folder on first use, which a newly named external folder needs.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(records.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            AKLogUtil.e("saveDatatoFile: " + e);
        }
    }
}
