package com.miui.zeus.mimo.sdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point (an ad service, not rebuilt): loads fail until init has
 * run, for an empty ad id, and while a test's own call says that no ad is there to fill.
 */
public class MimoSdk {
    static final int ERROR_CODE = -100;
    private static boolean initialized;
    private static boolean noFill;

    public static void init(Context context) {
        // The context is ignored in this stub, which only sets a flag, unlike the real init, which
        // sets the SDK up with it.
        initialized = true;
    }

    /** For tests only: while set, every load fails as when no ad is there to fill. */
    public static void setNoFillForTest(boolean value) {
        noFill = value;
    }

    /** Why a load of this id fails, or null when it succeeds. */
    static String loadError(String id) {
        if (!initialized) {
            return "MimoSdk not initialised";
        }
        if (id == null || id.isEmpty()) {
            return "empty ad id";
        }
        if (noFill) {
            return "no ad to fill";
        }
        return null;
    }
}
