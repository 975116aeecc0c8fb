/*
 * Helpers shared by the tests and Start. startGame saves consent, reruns the Application's
 * onCreate so the SDKs initialise, builds SplashActivity and drains the main looper. Time moves
 * only through idle, which advances Robolectric's main looper clock, so delayed work runs only
 * when a caller asks for it. ads and tapAd find ads by their text; engineMessages and logCount
 * read Robolectric's captured log.
 */
package com.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the hosts' part in the start and the tests: Android's (starting the app and activities,
 * running the main looper), the user's (tapping an ad) and the engine's (reading what it was sent).
 */
final class Host {

    /** The game as Android starts it once consent was given: the Application, then SplashActivity. */
    static SplashActivity startGame() {
        Application app = RuntimeEnvironment.getApplication();
        // Consent must be saved before onCreate, which reads it to decide whether to initialise;
        // Robolectric has already run onCreate once without it.
        SPUtil.put(app, "sp_privacy", true);
        app.onCreate();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(0);
        return activity;
    }

    static void idle(long seconds) {
        // idle(0) runs the tasks already due; idle(30) also runs tasks posted up to 30 seconds
        // ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The stand-in ads now shown over the activity or in its containers. */
    static List<View> ads(Activity activity) {
        ArrayList<View> ads = new ArrayList<>();
        // Matches every view in the window whose text contains that word, so any other view
        // showing it would be counted as an ad too.
        activity.getWindow().getDecorView().findViewsWithText(ads, "广告", View.FIND_VIEWS_WITH_TEXT);
        return ads;
    }

    /** Taps the ad shown last, as a user would. */
    static void tapAd(Activity activity) {
        List<View> ads = ads(activity);
        // The last view in traversal order is taken as the newest; with no ad shown, get(-1)
        // throws IndexOutOfBoundsException.
        ads.get(ads.size() - 1).performClick();
        idle(0);
    }

    /** Every message sent to the engine so far in this run, as "gameObject.method(message)". */
    static List<String> engineMessages() {
        List<String> messages = new ArrayList<>();
        // Only entries logged under the UnityPlayer tag count as engine messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    static int logCount(String tag, String msg) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A substring match, so "miLogin 0" also counts a longer message that contains it.
            if (item.msg.contains(msg)) {
                count++;
            }
        }
        return count;
    }
}
