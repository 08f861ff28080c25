package com.brivavex.games.namefamily.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.db.Database;
import app.player.PlayerProfile;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.UserProfileDto;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A registered player opens the profile from the header's name, sees the stored nickname, fills
 * name, cellphone and email and saves: the row keeps them, and completing the profile adds 30
 * coins and 10 stars. Opened again, the profile and password pages show what they fill in.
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
    }
}
