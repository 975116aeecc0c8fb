/*
 * Plain JUnit check that NativeLib.loadLibrary reports a failed load of its native library as
 * false, instead of throwing.
 */
package com.ads;

import static org.junit.Assert.assertFalse;

import com.gallafen.miami.hero.jni.NativeLib;

import org.junit.Test;

/** The native bridge: its library can't load here, and that must come back as false. */
public class NativeLibTest {
    @Test
    public void failedLoadReturnsFalse() {
        assertFalse(NativeLib.loadLibrary());
    }
}
