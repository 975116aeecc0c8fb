package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's banner: the placeholder fills the given container, and a tap on it
 * closes the banner.
 */
public class BannerAd {
    private static final int COLOR = 0xFF2E7D32;
    private View view;

    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface BannerInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();

        void onRenderSuccess();

        void onRenderFail(int code, String message);
    }

    public void loadAd(final String id, final BannerLoadListener listener) {
        // No network request in this stub: the load answers on a later main-looper turn from
        // MimoSdk.loadError alone.
        AdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = MimoSdk.loadError(id);
                if (error != null) {
                    listener.onAdLoadFailed(MimoSdk.ERROR_CODE, error);
                } else {
                    listener.onBannerAdLoadSuccess();
                }
            }
        });
    }

    public void showAd(Activity activity, ViewGroup container, final BannerInteractionListener listener) {
        destroy();
        view = AdView.show(container, COLOR, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
                listener.onAdDismiss();
            }
        });
        listener.onAdShow();
        listener.onRenderSuccess();
    }

    public void destroy() {
        AdView.remove(view);
        view = null;
    }
}
