package com.brivavex.games.namefamily.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerProfile;
import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A cheat on the test game's writing page: "grab" fills the category's stored answer for the
 * letter and holds one star; a second cheat within 20 s is refused as too soon, and once the
 * cooldown is over "archive" is refused when the player cannot pay its two stars.
 */
@RunWith(RobolectricTestRunner.class)
public class CheatTest {

    @Test
    public void grabRevealsTheAnswerForAStarAndArchiveIsRefusedWithoutTwo() {
        MainActivity activity = Screens.startRegistered(100, 1);
        Screens.openWritePage(activity, "0,1");
        RecyclerView rows = activity.findViewById(R.id.game_page_list_view);
        View name = rows.getChildAt(0);
        View family = rows.getChildAt(1);
        TextView snackbar;

        name.findViewById(R.id.game_page_edit_text).requestFocus();
        name.findViewById(R.id.cheat_button).performClick();
        name.findViewById(R.id.grab_btn).performClick();
        assertEquals("بهرام", ((EditText) name.findViewById(R.id.game_page_edit_text)).getText().toString());
        assertEquals(0, PlayerProfile.getInstance().getAvailableStars());
        assertEquals(PersianDigits.toPersianDigits("0"), ((TextView) activity.findViewById(R.id.hard_coin_count_text_view)).getText().toString());

        family.findViewById(R.id.cheat_button).performClick();
        family.findViewById(R.id.archive_cheat_btn).performClick();
        snackbar = activity.findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.DISABLE_USE_CHEAT_EXCEPTION, PersianDigits.toPersianDigits("20")), snackbar.getText().toString());

        Screens.wait(20000);
        family.findViewById(R.id.archive_cheat_btn).performClick();
        snackbar = activity.findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.NOT_ENOUGH_HARD_CURRENCIES_TO_USE_EXCEPTION), snackbar.getText().toString());
        assertEquals("", ((EditText) family.findViewById(R.id.game_page_edit_text)).getText().toString());
        assertEquals(1, PlayerProfile.getInstance().getStars());
    }
}
