package com.brivavex.games.namefamily.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The market's stand-in ends every purchase flow unpaid, as cancelled by the user, so a pack
 * bought in the store (from the main page's bank) shows the cancelled message.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void aPurchaseEndsUnpaidWithItsMessage() {
        MainActivity activity = Screens.startRegistered(100, 10);
        activity.findViewById(R.id.bank_btn).performClick();
        Screens.wait(500);

        activity.findViewById(R.id.pencil_case).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.txt_dialog);
        assertEquals(activity.getString(R.string.BILLING_RESPONSE_RESULT_USER_CANCELED_EXCEPTION),
                message.getText().toString());
        TextView stars = activity.findViewById(R.id.hard_coin_count_text_view);
        assertEquals(PersianDigits.toPersianDigits("10"), stars.getText().toString());
    }
}
