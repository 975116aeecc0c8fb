/*
 * Walks the whole start as one printed story. It launches PrivacyPolicyActivity with the launcher
 * intent, taps agree, and follows each started activity by building it with Robolectric. It then
 * waits out the splash ad, acts as the engine with a video ad and a payment, and prints what the
 * engine was sent. ShadowLog is streamed to standard output, so the SDK logs appear between the
 * ">>" lines.
 */
package com.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the hosts' part. Android launches the app (ADApplication, then the launcher
 * activity), a user agrees to the privacy terms, and the game engine calls AdManger and SDKManager.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void walk() {
        ShadowLog.stream = System.out;
        say("app started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", settings MI_AD_APP_ID=" + ADApplication.getPropertie("MI_AD_APP_ID"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, launcher).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        say("consent dialog: " + ((TextView) consent.findViewById(R.id.pri_alert_dialog_message)).getText());
        say("tap " + ((TextView) consent.findViewById(R.id.pri_alert_dialog_yes)).getText());
        consent.findViewById(R.id.pri_alert_dialog_yes).performClick();

        Activity activity = follow(privacy);
        // Each pass advances 6 seconds, past the 5 after which GateActivitiesTest expects the
        // splash ad to end, then follows the next start until SplashActivity is reached.
        while (!(activity instanceof SplashActivity)) {
            say("the splash ad shows until it ends by itself");
            Host.idle(6);
            activity = follow(activity);
        }

        // Four more seconds let SplashActivity's delayed work, such as the login expected after 3
        // seconds, run before the engine's calls.
        Host.idle(4);
        say("engine calls AdManger.showVideoAd(2, 5)");
        AdManger.showVideoAd(2, 5);
        Host.idle(0);
        say("user taps the ad (" + Host.ads(activity).size() + " shown)");
        Host.tapAd(activity);

        say("engine calls SDKManager.pay(\"pay1\", 6, \"pay1\")");
        SDKManager.pay("pay1", 6, "pay1");
        Host.idle(0);

        say("the engine was sent:");
        for (String message : Host.engineMessages()) {
            say("  " + message);
        }
    }

    private static Activity follow(Activity from) {
        // If nothing was started, next is null and getComponent throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        say(from.getClass().getSimpleName() + " started " + next.getComponent().getClassName());
        try {
            // Builds the started class from the intent's component name, passing it that intent,
            // as Android would launch it.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked so that walk need not declare the exception.
            throw new IllegalStateException(e);
        }
    }

    private static void say(String line) {
        System.out.println(">> " + line);
    }
}
