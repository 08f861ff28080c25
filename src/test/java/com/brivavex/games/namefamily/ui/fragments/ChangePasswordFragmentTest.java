/*
 * Starts a registered player, opens the profile page from the header name and then the password
 * page, and presses save three times. The first save has both fields empty, the second has fields
 * that differ only in letter case, and the third has matching fields. After each save the test
 * reads the field errors and the password in the first stored user profile. Last, it spends a star
 * to check that saving the currencies leaves the password in place.
 */
package com.brivavex.games.namefamily.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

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
 * From the profile page the player changes the password: empty fields and a mismatch are refused
 * with their messages and store nothing; matching fields store the password, and it stays.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    @Test
    public void passwordChangesOnlyWhenFilledAndMatching() {
        // Set before the activity starts, so the profile it builds is not in offline mode.
        PlayerProfile.setOffline(false);
        MainActivity activity = Screens.startRegistered(100, 10);
        activity.findViewById(R.id.profile_name_text_view_for_main).performClick();
        Screens.wait(500);
        activity.findViewById(R.id.select_password_btn).performClick();
        Screens.wait(500);
        EditText password = activity.findViewById(R.id.password_edit_text);
        EditText confirm = activity.findViewById(R.id.password_edit_confirm_text);

        activity.findViewById(R.id.save_password_btn).performClick();
        // Both errors come from a single press, so the form checks every field rather than
        // stopping at the first empty one.
        assertEquals(activity.getString(R.string.PASSWORD_EMPTY_EXCEPTION), password.getError().toString());
        assertEquals(activity.getString(R.string.CONFIRM_PASSWORD_EMPTY_EXCEPTION), confirm.getError().toString());

        password.setText("secret");
        // The two values differ only in the case of the last letter, so this save is refused only
        // if the comparison is case-sensitive.
        confirm.setText("secreT");
        activity.findViewById(R.id.save_password_btn).performClick();
        assertEquals(activity.getString(R.string.PASSWORD_NOT_EQUAL_CONFIRM_PASS_EXCEPTION), confirm.getError().toString());
        // next() gives the first stored profile; a null password there shows the refused save
        // stored nothing.
        assertNull(Database.findAll(UserProfileDto.class).next().getPassword());

        confirm.setText("secret");
        activity.findViewById(R.id.save_password_btn).performClick();
        assertEquals("secret", Database.findAll(UserProfileDto.class).next().getPassword());
        // A later save of the player's currencies keeps the new password.
        PlayerProfile.getInstance().spendStars(1, false);
        // Spending the star writes the profile again, and the password must come through that
        // write unchanged.
        assertEquals("secret", Database.findAll(UserProfileDto.class).next().getPassword());
    }
}
