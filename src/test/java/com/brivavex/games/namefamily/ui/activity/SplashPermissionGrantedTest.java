/*
 * Drives the splash from a denial to a repeated request that is granted, then follows it into
 * Onboarding.
 */
package com.brivavex.games.namefamily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import app.player.PlayerProfile;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * After a denial, the permission dialog's OK asks the system again (request 112); granted, the
 * splash goes on to Onboarding online.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPermissionGrantedTest {

    @Test
    public void askedAgainAndGrantedGoesOnOnline() {
        Screens.runTasksInline();
        SplashScreen splash = Screens.launch(SplashScreen.class, null);
        // The offline flag is set first, so that the assertFalse later shows that the grant
        // cleared it.
        PlayerProfile.setOffline(true);
        // The denial is delivered directly, without waiting for any earlier request to be
        // answered.
        splash.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // btn_yes is the dialog's OK, and clicking it makes the splash call requestPermissions
        // again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();

        // This now returns the new request made by the OK click, not the first one made at launch.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(splash).getLastRequestedPermission();
        assertEquals(112, request.requestCode);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(PlayerProfile.isOffline());

        Screens.wait(4000);
        assertTrue(Screens.follow(splash) instanceof Onboarding);
    }
}
