/*
 * Launches the splash and reads the permission request that Robolectric recorded. It answers that
 * request with a denial by calling onRequestPermissionsResult directly, as the system would, then
 * checks the dialog and presses its demo button.
 */
package com.brivavex.games.namefamily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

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
 * The splash asks for the storage permission (112) and the player denies it: the permission dialog shows, and
 * its demo button goes on to Onboarding offline.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPermissionDeniedTest {

    @Test
    public void deniedThenDemoGoesOnOffline() {
        Screens.runTasksInline();
        SplashScreen splash = Screens.launch(SplashScreen.class, null);
        // The shadow returns the most recent requestPermissions call the splash made while it
        // started.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(splash).getLastRequestedPermission();
        assertEquals(112, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The result reuses the request's own code and permission array, paired with a single
        // denied grant.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.check_write_permission_message),
                ((TextView) dialog.findViewById(R.id.txt_dialog)).getText().toString());
        // The dialog's btn_no carries the demo label, and clicking it dismisses the dialog and
        // marks the player offline.
        TextView demo = dialog.findViewById(R.id.btn_no);
        assertEquals(splash.getString(R.string.common_demo), demo.getText().toString());
        demo.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PlayerProfile.isOffline());

        // The 4000 ms wait lets the splash delay run out, and follow then launches the activity
        // the splash started.
        Screens.wait(4000);
        assertTrue(Screens.follow(splash) instanceof Onboarding);
    }
}
