package com.brivavex.games.namefamily.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the main page's bank, the store's exchange refuses a box dearer than the stars held with
 * its message, and trades the stars of a box it can pay for that box's coins, then returns to the
 * store.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeFragmentTest {

    @Test
    public void refusesTooFewStarsAndTradesTheBoxPaidFor() {
        MainActivity activity = Screens.startRegistered(100, 10);
        activity.findViewById(R.id.bank_btn).performClick();
        Screens.wait(500);
        activity.findViewById(R.id.gig_box).performClick();
        Screens.wait(500);
        TextView stars = activity.findViewById(R.id.hard_coin_count_text_view);
        TextView coins = activity.findViewById(R.id.soft_coin_count_text_view);

        activity.findViewById(R.id.gig_box_3).performClick();
        TextView snackbar = activity.findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.HARD_CURRENCY_IS_NOT_ENAUGH_EXCEPTION),
                snackbar.getText().toString());
        assertEquals(PersianDigits.toPersianDigits("10"), stars.getText().toString());

        activity.findViewById(R.id.gig_box_2).performClick();
        Screens.wait(500);
        assertEquals(activity.getString(R.string.convert_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(PersianDigits.toPersianDigits("0"), stars.getText().toString());
        assertEquals(PersianDigits.toPersianDigits("220"), coins.getText().toString());
        assertNotNull(activity.findViewById(R.id.pencil_case));
    }
}
