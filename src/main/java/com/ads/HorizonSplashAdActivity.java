/*
 * Shows a full-screen Mimo splash ad in R.layout.splashad, then opens SplashActivity. Dismiss,
 * load failure and render failure all call next(), which moves on only while the activity is in
 * the foreground. A next() that arrives while the activity is paused is remembered, and onResume
 * completes it.
 */
package com.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.miui.zeus.mimo.sdk.SplashAd;

public class HorizonSplashAdActivity extends Activity {
    private static final String TAG = "HorizonSplashAdActivity";
    private SplashAd mSplashAd;
    private ViewGroup mContainer;
    private boolean mCanJump = false;

    private static String MI_AD_S_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        //支持挖孔
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android 9 and later, lets the fullscreen layout extend into the short-edge
            // display cutout.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        setContentView(R.layout.splashad);
        mContainer = findViewById(R.id.splash_ad_container);

        // The slot id is read again on each create.
        MI_AD_S_ID = ADApplication.getPropertie("MI_AD_S_ID");
        mSplashAd = new SplashAd();

        mSplashAd.loadAndShow(mContainer, MI_AD_S_ID, new SplashAd.SplashAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdPresent");
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
            }

            @Override
            public void onAdDismissed() {
                Log.d(TAG, "onAdDismissed");
                next();
            }

            @Override
            public void onAdLoadFailed(int errorCode, String message) {
                Log.e(TAG, "ad fail message : " + message);
                next();
            }

            @Override
            public void onAdRenderFailed() {
                Log.e(TAG, "ad fail message : ");
                next();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSplashAd.destroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed while the ad container is visible, so the user cannot skip the ad with
        // it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Two-step gate: a call while mCanJump is false only arms it, and the jump happens on a call
     * made while it is already true.
     */
    private void next() {
        if (mCanJump) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            mCanJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, such as after an ad click, disarms the gate so a dismiss in the
        // background does not switch screens.
        mCanJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A next() that came while paused left the flag true, and this call completes that jump.
        // Otherwise the flag is armed so the next callback jumps at once.
        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }
}
