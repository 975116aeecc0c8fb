package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad SDK's interstitial: a tap on the shown placeholder counts as a click, after
 * which the ad closes.
 */
public class InterstitialAd {
    private static final int COLOR = 0xFF1565C0;
    private View view;

    public interface InterstitialAdLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onVideoStart();

        void onVideoResume();

        void onVideoPause();

        void onVideoEnd();

        void onRenderFail(int code, String message);
    }

    public void loadAd(final String id, final InterstitialAdLoadListener listener) {
        // No network request in this stub: the result comes from MimoSdk.loadError alone, on a
        // later main-looper turn.
        AdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = MimoSdk.loadError(id);
                if (error != null) {
                    listener.onAdLoadFailed(MimoSdk.ERROR_CODE, error);
                } else {
                    listener.onAdLoadSuccess();
                }
            }
        });
    }

    public void show(Activity activity, final InterstitialAdInteractionListener listener) {
        destroy();
        view = AdView.show(activity, COLOR, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
                listener.onAdClick();
                listener.onAdClosed();
            }
        });
        listener.onAdShow();
    }

    public void destroy() {
        AdView.remove(view);
        view = null;
    }
}
