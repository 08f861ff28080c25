package com.brivavex.games.namefamily.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import app.game.message.GameMessageHandler;
import app.game.session.PlayerInfo;
import app.net.message2.ScoreListWithFlagMessage;
import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.PlayerScoreInfoDto;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * When a game's final result reaches the screen, GameStatDialog shows the player's score, rank,
 * prizes and hint cost; taking the prize opens GiftTicketDialog, whose ads (rewarded by the ad
 * stand-in) pay the score prize again in coins and half the hint cost back in stars.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTicketDialogTest {

    @Test
    public void gameStatsLeadToATicketWhoseAdsPayCoinsAndStars() {
        MainActivity activity = Screens.startRegistered(100, 10);
        activity.setGameClient(new GameMessageHandler(new PlayerInfo("1|uuid|Sara|127.0.0.1"),
                8080, activity, activity, true));
        // Hints used in the game cost 3 stars.
        MainActivity.cheatCost = -3;
        // Player 1, total score 41 (a score prize of 5 coins), rank 1 with a rank prize of 20.
        activity.showFinalResult(new ScoreListWithFlagMessage(Collections.singletonList(
                new PlayerScoreInfoDto("1|Sara|30|41|1|3|sofa|20")), false));
        Screens.wait(500);

        Dialog stats = ShadowDialog.getLatestDialog();
        assertTrue(stats instanceof GameStatDialog);
        assertEquals(activity.getString(R.string.game_stat_dialog_header_score_text,
                PersianDigits.toPersianDigits("41")), text(stats, R.id.game_stat_dialog_header_score));
        assertEquals(PersianDigits.toPersianDigits("20"), text(stats, R.id.game_stat_dialog_rank_prize_text));
        assertEquals(PersianDigits.toPersianDigits("5"), text(stats, R.id.game_stat_dialog_score_prize_text));

        stats.findViewById(R.id.game_stat_dialog_get_prize_button).performClick();
        Screens.wait(1000);
        Dialog ticket = ShadowDialog.getLatestDialog();
        assertTrue(ticket instanceof GiftTicketDialog);

        ticket.findViewById(R.id.gift_ticket_dialog_top_box_ads_button).performClick();
        ticket.findViewById(R.id.gift_ticket_dialog_bottom_box_ads_button).performClick();
        Screens.wait(500);
        ticket.findViewById(R.id.gift_ticket_dialog_close_button).performClick();
        Screens.wait(1000);
        // 100 coins, 25 from the rank and score prizes and 5 from the ad; 10 stars and 2 from the ad.
        TextView coins = activity.findViewById(R.id.soft_coin_count_text_view_for_main);
        TextView stars = activity.findViewById(R.id.hard_coin_count_text_view_for_main);
        assertEquals(PersianDigits.toPersianDigits("130"), coins.getText().toString());
        assertEquals(PersianDigits.toPersianDigits("12"), stars.getText().toString());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
