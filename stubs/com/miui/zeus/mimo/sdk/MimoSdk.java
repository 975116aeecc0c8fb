package com.miui.zeus.mimo.sdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point (an ad service, not rebuilt): loads fail until init has
 * run, and for an empty ad id.
 */
public class MimoSdk {
    static final int ERROR_CODE = -100;
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    /** Why a load of this id fails, or null when it succeeds. */
    static String loadError(String id) {
        if (!initialized) {
            return "MimoSdk not initialised";
        }
        if (id == null || id.isEmpty()) {
            return "empty ad id";
        }
        return null;
    }
}
