/*
 * Reads the platform config from the game's assets on first use. getData triggers load when
 * nothing is loaded yet, and load can be called again to re-read the file.
 */
package cc.sylerel.framework.util;

import cc.sylerel.framework.utils.x;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The platform config: one properties file in the game's assets.
 */
public class PlatformConfig {
    public static final String FILE_NAME = "ak_platform_config.properties";
    private static PlatformConfig instance;
    private Properties mData;

    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    /** Reads the file again from the assets of x.app(). */
    public synchronized void load() {
        Properties data = new Properties();
        try (InputStream in = x.app().getAssets().open(FILE_NAME)) {
            // Reading as UTF-8 lets values hold any text, beyond the ISO-8859-1 that a plain
            // Properties stream allows.
            data.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            AKLogUtil.e("PlatformConfig: " + FILE_NAME + " not read: " + e);
        }
        // Set even when reading fails, so a missing file gives empty data and later calls do not
        // retry it.
        mData = data;
    }

    public synchronized String getData(String key, String defValue) {
        if (mData == null) {
            load();
        }
        return mData.getProperty(key, defValue);
    }
}
