/*
 * Robolectric tests of ADApplication's start and of PrivacyPolicyActivity, the consent screen. The
 * activity is launched with a given intent, and its dialog is read back through ShadowDialog. SDK
 * initialisation is detected by an "MiCommplatform.Init" entry under the init log tag. Consent
 * lives in the sp_privacy flag through SPUtil, so each test either saves it before launch or
 * leaves it unset.
 */
package com.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch(Intent intent) {
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
    }

    private boolean sdkInitialised() {
        // Counts any init logged earlier in the test, so it tells the states apart only because
        // each test starts without consent.
        return Host.logCount("init", "MiCommplatform.Init") > 0;
    }

    @Test
    public void appStartReadsSettingsAndInitialisesOnlyAfterConsent() {
        // Robolectric has already run onCreate without consent, so the settings are loaded but no
        // init is logged; "0,50,100" reads as {0, 50, 100}, and an absent key as an empty array.
        assertEquals("true", ADApplication.getPropertie("pay.point.enable"));
        assertArrayEquals(new int[]{0, 50, 100}, ADApplication.getIntArrayPropertie("showrate1"));
        assertEquals(0, ADApplication.getIntArrayPropertie("absent").length);
        assertFalse(sdkInitialised());

        SPUtil.put(app, "sp_privacy", true);
        // A second onCreate, after consent is saved, must initialise the SDKs.
        app.onCreate();
        assertTrue(sdkInitialised());
    }

    @Test
    public void firstRunAgreeSavesConsentAndGoesOn() {
        Activity activity = launch(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        CharSequence text = ((TextView) dialog.findViewById(R.id.pri_alert_dialog_message)).getText();
        // The message is expected to carry two links: the terms, then the privacy policy.
        assertEquals(2, ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pri_alert_dialog_pri).getVisibility());

        // Agree must save sp_privacy as true, start HorizonSplashAdActivity, initialise the SDKs
        // and finish the activity.
        dialog.findViewById(R.id.pri_alert_dialog_yes).performClick();
        assertEquals(true, SPUtil.get(app, "sp_privacy", false));
        assertEquals(HorizonSplashAdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sdkInitialised());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentGivenBeforeGoesStraightOn() {
        SPUtil.put(app, "sp_privacy", true);
        Activity activity = launch(new Intent());
        // With consent already saved, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HorizonSplashAdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showInGameHidesDisagreeAndAgreeJustCloses() {
        SPUtil.put(app, "sp_privacy", true);
        Activity activity = launch(new Intent().putExtra("show_in_game", true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Inside the game, the disagree control is invisible, while on a first run it is visible.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.pri_alert_dialog_pri).getVisibility());

        // Here agree only finishes the activity and starts nothing.
        dialog.findViewById(R.id.pri_alert_dialog_yes).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksOpenTheTermsAndPrivacyPages() {
        launch(new Intent());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.pri_alert_dialog_message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] urls = {app.getString(R.string.user_terms), app.getString(R.string.privacy_tips)};
        // Clicking link i must open a dialog whose WebView loads the i-th string, so the link
        // order in the message has to match the urls array.
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(message);
            WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.priv_web);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
    }
}
