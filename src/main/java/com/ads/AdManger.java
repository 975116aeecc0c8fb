/*
 * Wraps the Mimo SDK's interstitial, rewarded video and banner ads behind static calls that a
 * Unity game makes, and reports rewards back to Unity through UnitySendMessage. initSDK must run
 * first: it reads ad slot ids, show-rate tables and intervals from ADApplication properties and
 * initializes the SDK. init(activity) then stores the activity that later UI work runs on and
 * starts the first video load. All state is static and shared: showVideoAd and showIAd record the
 * placement (adfrom, adindex) that reward later reports, and they may gate the show on canShow's
 * random roll. Banner reloads and the interstitial timer are posted to one main-looper handler,
 * which onDestroy clears.
 */
package com.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.theKezi.decode;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Random;

public class AdManger {

    /**
     * Maps a placement id to an array of show percentages indexed by decode.getNumber(), filled in
     * initSDK from the keys listed in showrateidx. A placement that is absent here is shown
     * without a roll.
     */
    private static HashMap<Integer, int[]> showrate = new HashMap<>();
    private static String MI_AD_APP_ID;
    private static String MI_AD_I_ID;
    private static String MI_AD_B_ID;
    private static String MI_AD_V_ID;
    private static String DECODE_ID;
    private static String DECODE_CHANNEL;
    /**
     * Percentage array that canShow uses for placement -1, indexed the same way as the showrate
     * arrays.
     */
    private static int[] mistakerate;
    private static boolean enableBannerRefresh = false;
    /**
     * Seconds; multiplied by 1000 when banner reload retries are posted.
     */
    private static int bannerRefreshInterval;
    /**
     * Seconds; multiplied by 1000 when the interstitial timer is posted after init, close or load
     * failure.
     */
    private static int interstitialRefreshInterval;
    /**
     * Wall-clock millis of the last banner dismiss or hideBanner. It stays 0 until then, and
     * initBanner checks whether it is above 0.
     */
    private static long banner_last_close_time;

    /**
     * Placement reported by reward; both stay -1 when the show came from showVideo or showI.
     */
    private static int adfrom = -1;
    private static int adindex = -1;

    private static Activity mActivity;
    private static InterstitialAd mInterstitialAd;
    private static RewardVideoAd mRewardVideoAd;
    private static BannerAd mBannerAd;
    private static FrameLayout mBannerContainer;

    /**
     * Pending reward listener. Every path that invokes it also sets it to null, so each stored
     * callback fires at most once.
     */
    private static RewardCallback mRewardCallback;

    /**
     * True only between a successful load and the ad's presentation; showVideo2 checks it to
     * choose between showing and reloading.
     */
    private static boolean isVideoReady = false;

    public interface RewardCallback {
        void onRewardSuccess();

        void onRewardFailed(String message);
    }

    /**
     * Main-looper handler that carries the interstitial timer post and the banner reload retries;
     * onDestroy removes everything posted to it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Reads the ad configuration and initializes MimoSdk; it must precede init(activity), because
     * the load and show paths use these ids and intervals. Integer.parseInt throws
     * NumberFormatException if either interval property is missing or not numeric, which aborts
     * before MimoSdk.init.
     */
    public static void initSDK(Application application) {
        MI_AD_APP_ID = ADApplication.getPropertie("MI_AD_APP_ID");
        MI_AD_I_ID = ADApplication.getPropertie("MI_AD_I_ID");
        MI_AD_B_ID = ADApplication.getPropertie("MI_AD_B_ID");
        MI_AD_V_ID = ADApplication.getPropertie("MI_AD_V_ID");
        DECODE_ID = ADApplication.getPropertie("DECODE_ID");
        DECODE_CHANNEL = ADApplication.getPropertie("DECODE_CHANNEL");
        mistakerate = ADApplication.getIntArrayPropertie("mistakerate");

        int[] ids = ADApplication.getIntArrayPropertie("showrateidx");
        // Each listed index pulls its own table. For example, showrateidx 1,3 loads the arrays
        // under showrate1 and showrate3 as keys 1 and 3.
        for (int value : ids) {
            showrate.put(value, ADApplication.getIntArrayPropertie("showrate" + value));
        }

        // Boolean.parseBoolean returns false for null or for any text other than "true" (ignoring
        // case), so refresh stays off unless it is set.
        enableBannerRefresh = Boolean.parseBoolean(ADApplication.getPropertie("banner.refresh.enable"));
        bannerRefreshInterval = Integer.parseInt(ADApplication.getPropertie("banner.refresh.interval"));
        interstitialRefreshInterval = Integer.parseInt(ADApplication.getPropertie("interstitial.interval"));

        MimoSdk.init(application);
    }

    /**
     * Stores the activity used for runOnUiThread, toasts and banner views, then creates the
     * interstitial and starts preloading a rewarded video.
     */
    public static void init(Activity activity) {

        mActivity = activity;
        // init
        initIAd();

        initVideo();
    }

    public static void initIAd() {

        mInterstitialAd = new InterstitialAd();
        // Arms the interstitial timer; showI2 cancels it, and the close and load-failure listeners
        // post it again.
        handler.postDelayed(runnable, interstitialRefreshInterval * 1000);
    }

    public static void initVideo() {
        mRewardVideoAd = new RewardVideoAd();

        loadVideo();
    }

    /**
     * Always posts to the UI thread. It clears readiness first, so a show attempted during loading
     * falls into showVideo2's not-ready branch.
     */
    public static void loadVideo() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isVideoReady = false;
                // 加载激励广告
                mRewardVideoAd.loadAd(MI_AD_V_ID, new RewardVideoAd.RewardVideoLoadListener() {
                    @Override
                    public void onAdRequestSuccess() {
                        Log.i("video", "onAdRequestSuccess");
                    }

                    @Override
                    public void onAdLoadSuccess() {
                        Log.i("video", "onAdLoadSuccess");
                        isVideoReady = true;
                    }

                    @Override
                    public void onAdLoadFailed(int errorCode, String errorMsg) {
                        Log.e("video", "onAdLoadFailed errorCode=" + errorCode + ",errorMsg=" + errorMsg);
                        isVideoReady = false;
                        // A load failure also ends a pending show request: the caller gets
                        // onRewardFailed once and the callback is dropped.
                        if (mRewardCallback != null) {
                            mRewardCallback.onRewardFailed("" + errorMsg);
                            mRewardCallback = null;
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the preloaded video if it is ready. Otherwise it toasts, drops any stored callback
     * without calling it, and starts a new load.
     */
    public static void showVideo2() {
        if (isVideoReady) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardVideoAd.showAd(mActivity, new RewardVideoAd.RewardVideoInteractionListener() {
                        @Override
                        public void onAdPresent() {
                            // Cleared on presentation so a repeat call cannot show the consumed
                            // ad; the dismiss listener then loads the next one.
                            isVideoReady = false;
                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onAdDismissed() {
                            mRewardCallback = null;
                            loadVideo();
                        }

                        @Override
                        public void onAdFailed(String message) {
                            Log.e("onAdFailed", "" + message);
                            isVideoReady = false;
                            if (mRewardCallback != null) {
                                mRewardCallback.onRewardFailed("" + message);
                                mRewardCallback = null;
                            }
                        }

                        @Override
                        public void onReward() {
                            // Unity hears of the reward (type 1) before the Java callback runs.
                            AdManger.reward(1);
                            if (mRewardCallback != null) {
                                mRewardCallback.onRewardSuccess();
                                mRewardCallback = null;
                            }
                        }

                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onVideoPause() {

                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onPicAdEnd() {

                        }
                    });
                }
            });
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "暂时没有广告，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
            mRewardCallback = null;
            loadVideo();
        }
    }

    /**
     * Clears the placement so the reward message reads 1,-1,-1, and skips the canShow roll.
     */
    public static void showVideo() {
        adfrom = -1;
        adindex = -1;
        showVideo2();
    }

    public static void showVideoAd(int from, int index) {
        Log.e("showVideoAd", from + " : " + index);
        adfrom = from;
        adindex = index;
        // Only placements configured in showrate are rolled; when canShow returns false, nothing
        // is shown and no callback runs.
        if (showrate.containsKey(from)) {
            if (canShow(adfrom)) {
                showVideo2();
            }
        } else {
            showVideo2();
        }
    }

    public static void showVideoAd(int from, int index, RewardCallback rewardCallback) {
        // Stored before delegating so the listeners reached through showVideo2 or loadVideo can
        // report to it.
        mRewardCallback = rewardCallback;
        showVideoAd(from, index);
    }

    /**
     * Rebuilds the banner container at the given anchor and loads a new banner into it. Horizontal
     * 0, 1 and 2 map to left, center and right, and vertical 0 and 1 map to top and bottom; other
     * values fall back to center and top. Load failures, render failures and dismisses with
     * refresh enabled retry this method after bannerRefreshInterval seconds.
     */
    public static void initBanner(final int horizontal,final int vertical) {

        // When decode.getNumber() is 0, a banner that was dismissed or hidden once is not shown
        // again. This includes the retry posted after a dismiss.
        if(decode.getNumber()==0){
            if(banner_last_close_time>0) {
                return;
            }
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int horizontalLevel = Gravity.CENTER;
                if (horizontal == 0) {
                    horizontalLevel = Gravity.LEFT;
                } else if (horizontal == 1) {
                    horizontalLevel = Gravity.CENTER;
                } else if (horizontal == 2) {
                    horizontalLevel = Gravity.RIGHT;
                }

                int verticalLevel  = Gravity.TOP;
                if (vertical == 0) {
                    verticalLevel = Gravity.TOP;
                } else if (vertical == 1) {
                    verticalLevel = Gravity.BOTTOM;
                }

                // Tears down any previous banner first, so repeated calls never stack containers
                // in the content view.
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    if (mBannerAd != null) {
                        mBannerAd.destroy();
                        mBannerAd = null;
                    }
                    ViewParent parent = mBannerContainer.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(mBannerContainer);
                    }
                    mBannerContainer = null;
                }

                int heightPixels = mActivity.getResources().getDisplayMetrics().heightPixels;

                mBannerContainer = new FrameLayout(mActivity);
                // Size and margin are in dp. For example, at density 2.75 the container becomes
                // 990 by 149 pixels and the right margin 275.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dip2px(mActivity, 360), dip2px(mActivity, 54));
                layoutParams.gravity = horizontalLevel | verticalLevel;
                layoutParams.rightMargin = dip2px(mActivity, 100);
                mActivity.addContentView(mBannerContainer, layoutParams);

                mBannerAd = new BannerAd();
                mBannerAd.loadAd(MI_AD_B_ID, new BannerAd.BannerLoadListener() {
                    @Override
                    public void onBannerAdLoadSuccess() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // hideBanner may have removed the container while the load ran.
                                if (mBannerContainer == null) {
                                    return;
                                }
                                mBannerAd.showAd(mActivity, mBannerContainer, new BannerAd.BannerInteractionListener() {
                                    @Override
                                    public void onAdShow() {
                                    }

                                    @Override
                                    public void onAdClick() {
                                    }

                                    @Override
                                    public void onAdDismiss() {
                                        // Recorded before the refresh check, so a dismiss counts
                                        // as a close either way.
                                        banner_last_close_time = System.currentTimeMillis();
                                        if (!enableBannerRefresh) {
                                            return;
                                        }
                                        if (mBannerAd != null) {
                                            try {
                                                mBannerAd.destroy();
                                                mBannerAd = null;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The retry goes through initBanner, which repeats its
                                        // close-time check.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                initBanner(horizontal,vertical);
                                            }
                                        }, bannerRefreshInterval * 1000);
                                    }

                                    @Override
                                    public void onRenderSuccess() {
                                    }

                                    @Override
                                    public void onRenderFail(int code, String message) {
                                        Log.e("banner onAdFailed", message);
                                        if (mBannerAd != null) {
                                            mBannerAd.destroy();
                                            mBannerAd = null;
                                        }

                                        // Render failures retry without touching
                                        // banner_last_close_time, so the close check does not
                                        // block them.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                initBanner(horizontal,vertical);
                                            }
                                        }, bannerRefreshInterval * 1000);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onAdLoadFailed(int errorCode, String errorMsg) {
                        Log.e("banner", "errorCode " + errorCode + " errorMsg " + errorMsg);
                        if (mBannerAd != null) {
                            mBannerAd.destroy();
                            mBannerAd = null;
                        }

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initBanner(horizontal,vertical);
                            }
                        }, bannerRefreshInterval * 1000);
                    }
                });

            }
        });
    }

    /**
     * Records a close time and removes the container; the load-success listener then sees the null
     * container and skips showing.
     */
    public static void hideBanner() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerContainer != null) {
                    banner_last_close_time = System.currentTimeMillis();
                    mBannerContainer.removeAllViews();
                    if (mBannerAd != null) {
                        try {
                            mBannerAd.destroy();
                            mBannerAd = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ViewParent parent = mBannerContainer.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(mBannerContainer);
                    }
                    mBannerContainer = null;
                }
            }
        });
    }

    /**
     * Unconditional interstitial, with the placement reset to -1.
     */
    public static void showI() {
        adfrom = -1;
        adindex = -1;
        showI2();
    }

    /**
     * Loads a fresh interstitial on every call and shows it as soon as the load succeeds; no ad is
     * kept preloaded.
     */
    public static void showI2() {
        // Cancels the pending timer post while this show is in progress.
        handler.removeCallbacks(runnable);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions thrown by loadAd are logged instead of escaping the UI-thread
                    // runnable.
                    mInterstitialAd.loadAd(MI_AD_I_ID, new InterstitialAd.InterstitialAdLoadListener() {
                        @Override
                        public void onAdLoadSuccess() {
                            mInterstitialAd.show(mActivity, new InterstitialAd.InterstitialAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    handler.removeCallbacks(runnable);
                                }

                                @Override
                                public void onAdClick() {
                                    // An interstitial click is reported to Unity as type 0.
                                    AdManger.reward(0);
                                }

                                @Override
                                public void onAdClosed() {
                                    // The timer is posted again only after the ad closes, as
                                    // initIAd does at start.
                                    handler.postDelayed(runnable, interstitialRefreshInterval * 1000);
                                }

                                @Override
                                public void onVideoStart() {

                                }

                                @Override
                                public void onVideoResume() {

                                }

                                @Override
                                public void onVideoPause() {

                                }

                                @Override
                                public void onVideoEnd() {

                                }

                                @Override
                                public void onRenderFail(int code, String message) {

                                }
                            });
                        }

                        @Override
                        public void onAdLoadFailed(int errorCode, String errorMsg) {
                            Log.e("onAdFailed", "onAdLoadFailed errorMsg=" + errorMsg);
                            handler.postDelayed(runnable, interstitialRefreshInterval * 1000);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showIAd(int from, int index) {
        Log.e("showIAd", from + " : " + index);
        adfrom = from;
        adindex = index;
        // Same gating as showVideoAd: only placements listed in showrate are rolled.
        if (showrate.containsKey(from)) {
            if (canShow(adfrom)) {
                showI2();
            }
        } else {
            showI2();
        }
    }

    /**
     * Rolls a percentage. It picks the table for the placement (mistakerate for -1), reads the
     * entry at decode.getNumber(), and returns true when a 0–99 random value is below that entry.
     * For example, an entry of 30 passes for rolls 0 to 29, about 30 percent of the time; 0 never
     * passes and 100 or more always does. A missing table or an index past its end returns false.
     */
    public static boolean canShow(int from) {
        int number = decode.getNumber();
        int[] value;
        if (from == -1) {
            value = mistakerate;
        } else {
            value = showrate.get(from);
        }
        if (value != null && value.length > number) {
            int rate = value[number];
            // Seeded from the clock on each call, so two calls in the same millisecond get the
            // same roll.
            int randomValue = new Random(System.currentTimeMillis()).nextInt(100);
            Log.e("randomvalue", randomValue + "/" + rate);
            if (randomValue < rate) {
                return true;
            }
        }
        return false;
    }

    /**
     * Releases the three SDK ad objects and removes every pending post, including banner retries
     * and the interstitial timer.
     */
    public static void onDestroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.recycle();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /**
     * Sends "type,from,index" to the onAdReward method of Unity object AMenu. For example, a video
     * reward after showVideoAd(2, 5) sends 1,2,5.
     */
    public static void reward(int type) {
        UnityPlayer.UnitySendMessage("AMenu", "onAdReward", String.format("%d,%d,%d", type, adfrom, adindex));
    }

    public static void print(String message) {
        Log.e("AdManager", "" + message);
    }

    /**
     * Logs the current call stack by building a Throwable that is never thrown.
     */
    public static void printStackTrace() {
        Throwable tr = new Throwable();
        Log.e("printStackTrace", Log.getStackTraceString(tr));
    }

    public static String getTrainName() {
        return "";
    }

    /**
     * Converts dp to pixels, adding 0.5 before truncating so positive values round to the nearest
     * pixel. For example, 54 dp at density 2.75 is 148.5 and becomes 149.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
