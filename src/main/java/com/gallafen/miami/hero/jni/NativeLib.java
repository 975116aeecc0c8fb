/*
 * Loads a native library and exposes three static native methods implemented there; test calls two
 * of them only after loading succeeds.
 */
package com.gallafen.miami.hero.jni;

import android.util.Log;

/**
 * Correspondence to java native method
 */
public class NativeLib {



    private static final String EMPTY = "";

    /**
     * Loads the native library; returns false if loading fails.
     */

    public static final boolean loadLibrary() {

        // Throwable is caught because a failed load throws UnsatisfiedLinkError, an Error that
        // catching Exception would miss.
        try {
            System.loadLibrary(EMPTY);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static native int a(String input);

    public static native int b();

    public static native String d(String input);

    public static void test(){
        // Native methods must not run before their library loads, or each call throws
        // UnsatisfiedLinkError.
        if (loadLibrary()){
            Log.e("", "" + a(""));
            Log.e("", "" + b());
        }
    }


}
