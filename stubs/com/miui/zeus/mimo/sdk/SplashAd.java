package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's splash ad: the placeholder fills the container and is dismissed by a
 * tap, or by itself after a few seconds.
 */
public class SplashAd {
    private static final int COLOR = 0xFFE65100;
    private static final long SHOW_MILLIS = 5000;
    private View view;
    private Runnable timeout;

    public interface SplashAdListener {
        void onAdLoaded();

        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdLoadFailed(int errorCode, String message);

        void onAdRenderFailed();
    }

    public void loadAndShow(final ViewGroup container, final String id, final SplashAdListener listener) {
        AdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = MimoSdk.loadError(id);
                if (error != null) {
                    listener.onAdLoadFailed(MimoSdk.ERROR_CODE, error);
                    return;
                }
                listener.onAdLoaded();
                view = AdView.show(container, COLOR, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destroy();
                        listener.onAdDismissed();
                    }
                });
                timeout = new Runnable() {
                    @Override
                    public void run() {
                        destroy();
                        listener.onAdDismissed();
                    }
                };
                AdView.MAIN.postDelayed(timeout, SHOW_MILLIS);
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        AdView.MAIN.removeCallbacks(timeout);
        AdView.remove(view);
        view = null;
    }
}
