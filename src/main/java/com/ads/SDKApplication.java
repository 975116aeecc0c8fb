/*
 * Declares an empty Application subclass that keeps the platform's default behavior.
 */
package com.ads;

import android.app.Application;

public class SDKApplication extends Application {
}
