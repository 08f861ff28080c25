package com.brivavex.games.namefamily.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.db.Database;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.UserProfileDto;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new player registers from the main page: the profile is stored with the starting 100 coins and
 * 10 stars, and back on the main page the header shows the name.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPageTest {

    @Test
    public void newPlayerRegistersAndTheHeaderShowsTheName() {
        MainActivity activity = Screens.registerNew("Sara");

        UserProfileDto stored = Database.findAll(UserProfileDto.class).next();
        assertEquals("Sara", stored.getNikName());
        assertEquals(100, stored.getSoftCurrencyCount());
        assertEquals(10, stored.getHardCurrencyCount());
        assertEquals("sofa", stored.getProfileImage());

        activity.findViewById(R.id.close_button).performClick();
        Screens.wait(500);
        TextView name = activity.findViewById(R.id.profile_name_text_view_for_main);
        assertEquals("Sara", name.getText().toString());
    }
}
