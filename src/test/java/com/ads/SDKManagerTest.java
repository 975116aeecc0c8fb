/*
 * Robolectric tests of SDKManager as the engine uses it after Host.startGame: login timing,
 * payment results sent to the engine, the exit dialog, the request-id list and toasts. The
 * MiCommplatform pay result is set per test and put back to unpaid after each one.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The game activity's start and the engine's game-centre calls. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    @After
    public void unpaid() {
        MiCommplatform.setPayResultForTest(MiCommplatform.PAY_UNPAID);
    }

    @Test
    public void splashActivitySetsTheManagersGoing() {
        Host.startGame();
        // Start loads one video ad at once. Login is expected between 2 and 3 seconds later: none
        // after 2 seconds, one after 3.
        assertEquals(1, Host.logCount("video", "onAdLoadSuccess"));
        Host.idle(2);
        assertEquals(0, Host.logCount("MiCommplatform", "miLogin 0"));
        Host.idle(1);
        assertEquals(1, Host.logCount("MiCommplatform", "miLogin 0"));
    }

    @Test
    public void payTellsTheEngineTheResult() {
        Host.startGame();
        SDKManager.pay("pay1", 6, "pay1");
        Host.idle(0);
        // "pay1" is expected to map to the product logged here; the unpaid result sends
        // onPayFailed(pay1), then a result of 0 sends onPaySuccess(pay1).
        assertEquals(1, Host.logCount("MiCommplatform", "product com.ads.gold.small x1"));
        MiCommplatform.setPayResultForTest(0);
        SDKManager.pay("pay1", 6, "pay1");
        Host.idle(0);
        assertEquals(List.of("AMenu.onPayFailed(pay1)", "AMenu.onPaySuccess(pay1)"), Host.engineMessages());
    }

    @Test
    public void exitCancelKeepsTheGame() {
        SplashActivity activity = Host.startGame();
        SDKManager.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must leave the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void requestIdsAndToast() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("RequestIdList", Context.MODE_PRIVATE);
        // Two ids saved before start are expected to be read in at start; after the file is
        // cleared, saveRequestIdList must write back the same count and items.
        prefs.edit().putInt("RequestIdNums", 2).putString("item_0", "a").putString("item_1", "b").commit();
        Host.startGame();
        prefs.edit().clear().commit();
        SDKManager.saveRequestIdList();
        assertEquals(2, prefs.getInt("RequestIdNums", 0));
        assertEquals("b", prefs.getString("item_1", ""));

        SDKManager.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
