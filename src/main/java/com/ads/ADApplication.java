/*
 * Loads config.properties from the app's assets into one static Properties table when the process
 * starts, then initialises AdManger and SDKManager through initSDK2, but only if the saved
 * sp_privacy flag is true. The static getters read that shared table, so they return null, or an
 * empty array, for keys that were never loaded.
 */
package com.ads;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The app's Application: loads the settings file from assets, and initialises the SDKs at start
 * when consent was given before.
 */
public class ADApplication extends SDKApplication {
    private static final String CONFIG_FILE = "config.properties";
    /**
     * Static, so every caller shares one table; a later onCreate loads the file again, overwriting
     * the same keys and keeping any others.
     */
    private static Properties properties = new Properties();

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open(CONFIG_FILE)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            // An IOException is only printed and start-up goes on; lookups of keys that were not
            // read then return null.
            e.printStackTrace();
        }
        // The default is a Boolean, so SPUtil.get returns a Boolean here and the cast holds; on a
        // first run the flag is absent and nothing is initialised.
        if ((Boolean) SPUtil.get(this, "sp_privacy", false)) {
            initSDK2(this);
        }
    }

    public static String getPropertie(String key) {
        return properties.getProperty(key);
    }

    /**
     * Reads comma-separated ints; for example, "0,50,100" gives {0, 50, 100}. An absent or empty
     * value gives an empty array.
     */
    public static int[] getIntArrayPropertie(String key) {
        String value = getPropertie(key);
        if (value == null || value.trim().isEmpty()) {
            return new int[0];
        }
        String[] parts = value.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part that is not an int, such as the empty middle of "1,,2", makes parseInt throw
            // NumberFormatException.
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    public static void initSDK2(Application application) {
        // Only the Application is passed here; the activity reaches both managers later, from
        // SplashActivity.onCreate.
        AdManger.initSDK(application);
        SDKManager.initSDK(application);
    }
}
