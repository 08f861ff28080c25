package com.brivavex.games.namefamily.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.db.Database;
import app.player.PlayerProfile;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.UserProfileDto;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A registered player opens the profile from the header's name, sees the stored nickname, fills
 * name, cellphone and email and saves: the row keeps them, and completing the profile adds 30
 * coins and 10 stars. Opened again, the profile and password pages show what they fill in. The
 * location permission, denied, asked again and granted, gives the saved profile a network fix.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileFragmentTest {

    @Test
    public void profileShowsAndSavesItsEditsWithTheReward() {
        PlayerProfile.setOffline(false);
        MainActivity activity = Screens.startRegistered(100, 10);

        activity.findViewById(R.id.profile_name_text_view_for_main).performClick();
        Screens.wait(500);
        assertEquals("Sara", ((TextView) activity.findViewById(R.id.user_profile_nik_name_edit_text)).getText().toString());
        ((TextView) activity.findViewById(R.id.user_profile_name_edit_text)).setText("Sara Ahmadi");
        ((TextView) activity.findViewById(R.id.user_profile_cellphone_edit_text)).setText("09120000000");
        ((TextView) activity.findViewById(R.id.user_profile_email_edit_text)).setText("sara@example.com");
        activity.findViewById(R.id.save_profile_btn).performClick();

        UserProfileDto stored = Database.findAll(UserProfileDto.class).next();
        assertEquals(1, Database.count(UserProfileDto.class));
        assertEquals("Sara Ahmadi", stored.getFullName());
        assertEquals("09120000000", stored.getCellphone());
        assertEquals("sara@example.com", stored.getEmail());
        assertEquals(130, stored.getSoftCurrencyCount());
        assertEquals(20, stored.getHardCurrencyCount());

        // opened again, the profile and password pages show what they fill in, not what was typed
        ((TextView) activity.findViewById(R.id.user_profile_nik_name_edit_text)).setText("Kav");
        activity.findViewById(R.id.select_password_btn).performClick();
        Screens.wait(500);
        ((TextView) activity.findViewById(R.id.password_edit_text)).setText("typed");
        activity.onBackPressed();
        Screens.wait(500);
        activity.onBackPressed();
        Screens.wait(500);
        activity.findViewById(R.id.profile_name_text_view_for_main).performClick();
        Screens.wait(500);
        assertEquals("Sara", ((TextView) activity.findViewById(R.id.user_profile_nik_name_edit_text)).getText().toString());
        activity.findViewById(R.id.select_password_btn).performClick();
        Screens.wait(500);
        assertEquals("", ((TextView) activity.findViewById(R.id.password_edit_text)).getText().toString());

        activity.onBackPressed();
        Screens.wait(500);
        UserProfileFragment profile = (UserProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(fine[0], true);
        profile.onRequestPermissionsResult(101, fine, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.wait(100);
        shadowOf(activity.getApplication()).grantPermissions(fine);
        // no provider is on and none has a last location yet
        profile.onRequestPermissionsResult(101, fine, new int[]{PackageManager.PERMISSION_GRANTED});

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(35.7);
        fix.setLongitude(51.4);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        profile.networkEnabled = true;
        profile.onRequestPermissionsResult(101, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(locationManager).simulateLocation(fix);
        Screens.wait(500);
        activity.findViewById(R.id.save_profile_btn).performClick();
        stored = Database.findAll(UserProfileDto.class).next();
        assertEquals("35.7", stored.getLatitude());
        assertEquals("51.4", stored.getLongitude());
    }
}
