package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad SDK's rewarded video: a tap on the shown placeholder counts as the video
 * watched to the end.
 */
public class RewardVideoAd {
    private static final int COLOR = 0xFF6A1B9A;
    private boolean loaded;
    private View view;

    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String message);

        void onReward();

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onPicAdEnd();
    }

    public void loadAd(final String id, final RewardVideoLoadListener listener) {
        AdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = MimoSdk.loadError(id);
                if (error != null) {
                    listener.onAdLoadFailed(MimoSdk.ERROR_CODE, error);
                    return;
                }
                listener.onAdRequestSuccess();
                loaded = true;
                listener.onAdLoadSuccess();
            }
        });
    }

    public void showAd(Activity activity, final RewardVideoInteractionListener listener) {
        if (!loaded) {
            listener.onAdFailed("no ad loaded");
            return;
        }
        loaded = false;
        view = AdView.show(activity, COLOR, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycle();
                listener.onVideoComplete();
                listener.onReward();
                listener.onAdDismissed();
            }
        });
        listener.onAdPresent();
        listener.onVideoStart();
    }

    public void recycle() {
        AdView.remove(view);
        view = null;
    }
}
