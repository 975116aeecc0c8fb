/*
 * Game activity that registers itself with SDKManager and AdManger in onCreate, then passes pause,
 * resume and destroy to AdManger first and SDKManager second, each after the framework's own call.
 */
package com.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity: hands itself to SDKManager and AdManger and forwards its lifecycle to them.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKManager.init(this);
        AdManger.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManger.onPause();
        SDKManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManger.onResume();
        SDKManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManger.onDestroy();
        SDKManager.onDestroy();
    }
}
