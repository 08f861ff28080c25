package com.brivavex.games.namefamily.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.player.PlayerProfile;
import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A registered player's main page opens the daily gift wheel. Watching its ad (the ad stand-in
 * rewards every ad) spins a fresh wheel, and the closed one stops spinning; stopping it shows the
 * gift won, a second tap on stop or a tap on Collect before that reveal ends does nothing, and
 * collecting it after credits those coins to the header.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogTest {

    @Test
    public void anAdSpinsAgainAndTheGiftStoppedOnIsCredited() {
        MainActivity activity = Screens.startRegistered(100, 10);
        Dialog daily = ShadowDialog.getLatestDialog();
        assertTrue(daily instanceof GiftDialog);

        daily.findViewById(R.id.gift_dialog_get_gift_again_button).performClick();
        Screens.wait(1500);
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertFalse(daily.isShowing());
        assertNotSame(daily, wheel);
        assertTrue(wheel instanceof GiftDialog && wheel.isShowing());

        String slots = slotsInColour(daily);
        Screens.wait(300);
        assertEquals(slots, slotsInColour(daily));
        wheel.findViewById(R.id.gift_dialog_button).performClick();
        int stopped = PlayerProfile.getInstance().getCoins();
        wheel.findViewById(R.id.gift_dialog_button).performClick();
        assertEquals(stopped, PlayerProfile.getInstance().getCoins());
        wheel.findViewById(R.id.gift_dialog_get_gift_button).performClick();
        Screens.wait(2000);
        assertTrue(wheel.isShowing());
        assertEquals(stopped, PlayerProfile.getInstance().getCoins());
        int won = PlayerProfile.getInstance().getCoins() - 100;
        TextView wonLabel = wheel.findViewById(R.id.win_gift_label_text_view);
        assertEquals(PersianDigits.toPersianDigits(String.valueOf(won)), wonLabel.getText().toString());
        assertTrue(won > 0);

        wheel.findViewById(R.id.gift_dialog_get_gift_button).performClick();
        Screens.wait(1000);
        assertFalse(wheel.isShowing());
        TextView coins = activity.findViewById(R.id.soft_coin_count_text_view_for_main);
        assertEquals(PersianDigits.toPersianDigits(String.valueOf(100 + won)), coins.getText().toString());
    }

    /** One character a slot of the wheel: 'o' for the slot in colour, '-' for a greyed one. */
    private static String slotsInColour(Dialog wheel) {
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            int id = wheel.getContext().getResources().getIdentifier("item_" + i, "id", wheel.getContext().getPackageName());
            ViewGroup images = (ViewGroup) ((ViewGroup) wheel.findViewById(id)).getChildAt(0);
            slots.append(((ImageView) images.getChildAt(1)).getColorFilter() == null ? 'o' : '-');
        }
        return slots.toString();
    }
}
