package com.brivavex.games.namefamily.ui.fragments;

import static org.junit.Assert.assertEquals;

import app.db.Database;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.UserProfileDto;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After registering, a second confirm opens the profile page with its password fields; left with
 * both empty, the player's stored password stays.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileAdditionalRegisterTest {

    @Test
    public void emptyPasswordsKeepTheStoredPassword() {
        MainActivity activity = Screens.registerNew("Sara");
        UserProfileDto stored = Database.findAll(UserProfileDto.class).next();
        stored.setPassword("secret");
        Database.save(stored);

        activity.findViewById(R.id.register_confirm_btn).performClick();
        Screens.wait(500);
        activity.findViewById(R.id.continue_btn).performClick();

        assertEquals("secret", Database.findAll(UserProfileDto.class).next().getPassword());
    }
}
