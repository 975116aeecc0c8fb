/*
 * Robolectric tests of the AdManger calls the engine makes, each run against a SplashActivity
 * started through Host.startGame. Ads are found by their text and tapped through Host, and
 * messages to the engine are read back from the UnityPlayer log tag. Each test can set the
 * decode.number system property as a level. reset clears that property, the no-fill switch and any
 * banner after every test, so the static managers start the next test the same way.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/** The engine's ad calls, on the game started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class AdMangerTest {
    private SplashActivity activity;
    /**
     * Records callback outcomes in order, so a test can check that a success or a failure arrived
     * exactly once.
     */
    private final List<String> answers = new ArrayList<>();
    private final AdManger.RewardCallback callback = new AdManger.RewardCallback() {
        @Override
        public void onRewardSuccess() {
            answers.add("success");
        }

        @Override
        public void onRewardFailed(String message) {
            answers.add("failed " + message);
        }
    };

    @Before
    public void startGame() {
        activity = Host.startGame();
    }

    @After
    public void reset() {
        System.clearProperty("decode.number");
        MimoSdk.setNoFillForTest(false);
        AdManger.hideBanner();
        // Runs any banner work still queued on the main looper before the next test starts.
        Host.idle(0);
    }

    private void level(int level) {
        // A system property stays set for the whole JVM until reset clears it, so it would
        // otherwise leak into later tests.
        System.setProperty("decode.number", String.valueOf(level));
    }

    @Test
    public void rewardedVideoRewardsTheEngineAndTheCallback() {
        AdManger.showVideoAd(2, 5, callback);
        Host.tapAd(activity);
        assertEquals(List.of("success"), answers);

        // Without a callback, the engine gets -1 for both numbers: showVideoAd(2, 5, callback) is
        // expected to send onAdReward(1,2,5), and showVideo() to send onAdReward(1,-1,-1).
        AdManger.showVideo();
        Host.tapAd(activity);
        assertEquals(List.of("AMenu.onAdReward(1,2,5)", "AMenu.onAdReward(1,-1,-1)"), Host.engineMessages());
    }

    @Test
    public void missingVideoToastsReloadsAndFailsAPendingCallbackOnce() throws Exception {
        // With no fill, nothing appears. Two further failed loads must still leave exactly one
        // "failed no ad to fill" for the pending callback.
        MimoSdk.setNoFillForTest(true);
        AdManger.showVideoAd(1, 0, callback);
        assertTrue(Host.ads(activity).isEmpty());
        AdManger.loadVideo();
        Host.idle(0);
        AdManger.loadVideo();
        Host.idle(0);
        assertEquals(List.of("failed no ad to fill"), answers);

        MimoSdk.setNoFillForTest(false);
        int loaded = Host.logCount("video", "onAdLoadSuccess");
        // showVideo runs on a thread other than the main one, and the test waits for it to return;
        // the toast and the reload it causes only happen once idle drains the main looper.
        FutureTask<Void> gameThread = new FutureTask<>(AdManger::showVideo, null);
        new Thread(gameThread).start();
        gameThread.get();
        Host.idle(0);
        assertEquals("暂时没有广告，请稍后再试", ShadowToast.getTextOfLatestToast());
        // One more onAdLoadSuccess under the video tag, and no engine message, means that a
        // showVideo with no video ready reloads instead of rewarding.
        assertEquals(loaded + 1, Host.logCount("video", "onAdLoadSuccess"));
        assertTrue(Host.engineMessages().isEmpty());
    }

    @Test
    public void canShowRollsTheRateForTheLevel() {
        // With no decode.number set, the expected answers are false for 1, 9 and -1 and true for
        // 2; setting the level to 2 or 3 changes them, so each answer depends on both the argument
        // and the property.
        assertFalse(AdManger.canShow(1));
        assertTrue(AdManger.canShow(2));
        assertFalse(AdManger.canShow(9));
        assertFalse(AdManger.canShow(-1));
        level(2);
        assertTrue(AdManger.canShow(1));
        assertTrue(AdManger.canShow(-1));
        level(3);
        assertFalse(AdManger.canShow(2));

        level(0);
        // At level 0, an interstitial for 1 is expected to stay hidden and one for 9 to show.
        AdManger.showIAd(1, 0);
        Host.idle(0);
        assertTrue(Host.ads(activity).isEmpty());
        AdManger.showIAd(9, 0);
        Host.idle(0);
        assertEquals(1, Host.ads(activity).size());
    }

    @Test
    public void interstitialClickTellsTheEngine() {
        AdManger.showIAd(3, 4);
        Host.idle(0);
        Host.tapAd(activity);
        assertTrue(Host.ads(activity).isEmpty());
        // The first number sent is 0 for an interstitial click, against 1 for a video reward; the
        // other two are the numbers given to showIAd.
        assertEquals(List.of("AMenu.onAdReward(0,3,4)"), Host.engineMessages());
    }

    private List<FrameLayout> bannerContainers() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<FrameLayout> containers = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Banner containers are told apart from other children of the content view only by
            // their height, dip2px of 54; if AdManger changes that height, this check must change
            // with it.
            if (child instanceof FrameLayout && child.getLayoutParams().height == AdManger.dip2px(activity, 54)) {
                containers.add((FrameLayout) child);
            }
        }
        return containers;
    }

    @Test
    public void bannerIsPlacedReplacedHiddenAndNotMadeAgainAtLevelZero() {
        level(1);
        // At level 1, initBanner(0, 1) is expected to place one container at the bottom left, 360
        // dp wide, with one ad in it.
        AdManger.initBanner(0, 1);
        Host.idle(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerContainers().get(0).getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, params.gravity);
        assertEquals(AdManger.dip2px(activity, 360), params.width);
        assertEquals(1, Host.ads(activity).size());

        // A second initBanner must replace the container rather than add one; the arguments 7, 7
        // give centre top.
        AdManger.initBanner(7, 7);
        Host.idle(0);
        assertEquals(1, bannerContainers().size());
        assertEquals(Gravity.CENTER | Gravity.TOP, ((FrameLayout.LayoutParams) bannerContainers().get(0).getLayoutParams()).gravity);

        AdManger.hideBanner();
        assertTrue(bannerContainers().isEmpty());
        // At level 0, initBanner is expected to make no container at all.
        level(0);
        AdManger.initBanner(0, 1);
        Host.idle(0);
        assertTrue(bannerContainers().isEmpty());
    }

    @Test
    public void closedBannerComesBackAfterTheRefreshInterval() {
        level(1);
        AdManger.initBanner(1, 0);
        Host.idle(0);
        // Tapping closes the banner. It is still absent 29 seconds later and back after 30, so the
        // expected refresh interval is 30 seconds on the looper clock.
        Host.tapAd(activity);
        assertTrue(Host.ads(activity).isEmpty());
        Host.idle(29);
        assertTrue(Host.ads(activity).isEmpty());
        Host.idle(1);
        assertEquals(1, Host.ads(activity).size());
        assertEquals(1, bannerContainers().size());
    }
}
