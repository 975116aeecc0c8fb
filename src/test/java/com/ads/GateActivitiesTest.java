/*
 * Robolectric tests of the two activities that lead to SplashActivity: CheckPermissionActivity,
 * which requests permissions under request code 1, and HorizonSplashAdActivity, which shows the
 * splash ad. Started activities are read back from the shadow as class names, or as action and
 * data for intents with no component. The no-fill switch is reset after every test.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.miui.zeus.mimo.sdk.MimoSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The permission gate and the splash ad, the two ways into SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class GateActivitiesTest {
    /**
     * Order matters: the denied test denies index 0 and expects the toast to name that permission.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @After
    public void fill() {
        MimoSdk.setNoFillForTest(false);
    }

    private List<String> started(Activity activity) {
        List<String> started = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so a second call to started sees
        // only later starts.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getAction() + " " + intent.getData());
        }
        return started;
    }

    @Test
    public void permissionsGrantedStartSplashActivity() {
        Activity activity = Robolectric.buildActivity(CheckPermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);

        // Both permissions granted must start SplashActivity and finish the gate.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(started(activity).contains(SplashActivity.class.getName()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionDeniedOpensTheSettingsScreen() {
        Activity activity = Robolectric.buildActivity(CheckPermissionActivity.class).setup().get();
        // Denying the first permission is expected to open this package's details settings screen
        // and then request the permissions again. The second started intent is Robolectric's
        // record of that request. It should also toast the denied name and consume the back key.
        activity.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.ads",
                "android.content.pm.action.REQUEST_PERMISSIONS null"), started(activity));
        assertTrue(ShadowToast.showedToast(PERMISSIONS[0] + "权限被拒绝了"));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void splashAdEndReachesSplashActivity() {
        // MimoSdk.init has to run first, or every load fails and the splash ad never shows.
        MimoSdk.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(HorizonSplashAdActivity.class).setup().get();
        assertEquals(1, Host.ads(activity).size());
        // Back is consumed while the ad shows and starts nothing; after 5 seconds on the looper
        // clock the ad ends and SplashActivity starts.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(started(activity).isEmpty());

        Host.idle(5);
        assertEquals(List.of(SplashActivity.class.getName()), started(activity));
    }

    @Test
    public void failedSplashAdStillReachesSplashActivity() {
        MimoSdk.init(RuntimeEnvironment.getApplication());
        MimoSdk.setNoFillForTest(true);
        Activity activity = Robolectric.buildActivity(HorizonSplashAdActivity.class).setup().get();
        // A failed load reaches SplashActivity during setup, without any looper time passing.
        assertEquals(List.of(SplashActivity.class.getName()), started(activity));
    }
}
