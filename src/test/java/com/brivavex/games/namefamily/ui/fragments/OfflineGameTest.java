package com.brivavex.games.namefamily.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerProfile;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start dialog's test game, played offline against the built-in player "سرور": the local test
 * server, its two players, the letter, writing until the 30 s timer submits the words, correcting
 * the built-in player's word in each category, the round scores, the final results with the held
 * coins settled, and back to the main page. A test game left early before it releases its held
 * coins, and the next one plays its own letter and words. When only the local player's words are
 * correct, the round scores still show both players.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineGameTest {

    private MainActivity activity;

    @Test
    public void testGameRunsItsRoundUntilTheTimerSubmits() {
        activity = Screens.startRegistered(100, 10);
        // the server search's task runs after the code that started it, as on its own thread
        ShadowPausedAsyncTask.overrideExecutor(new Handler(Looper.getMainLooper())::post);

        // a first test game, left early on its round scores: the coins held to join are released
        NameFamilyWriteFragment left = startTestGame(5);
        Screens.wait(30500);
        while (screen() instanceof CorrectionFragment) {
            RecyclerView others = activity.findViewById(R.id.correction_word_list_view);
            if (activity.findViewById(R.id.next_btn).getVisibility() == View.VISIBLE) {
                others.getChildAt(0).findViewById(R.id.correct_image).performClick();
                click(R.id.next_btn);
            } else {
                click(R.id.next_empty_btn);
            }
        }
        assertTrue(screen() instanceof GameResultsFragment);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Screens.wait(1000);
        assertTrue(screen() instanceof MainPageFragment);
        assertEquals(100, PlayerProfile.getInstance().getAvailableCoins());

        NameFamilyWriteFragment write = startTestGame(2);
        assertEquals("ب", write.getRoundInfo().getLetter());
        assertFalse(left.getRoundInfo().getLetter().equals(write.getRoundInfo().getLetter()));

        // name, family and flower; the last is too short to count
        String[] words = {"بهرام", "بابایی", "بو"};
        RecyclerView rows = activity.findViewById(R.id.game_page_list_view);
        for (int i = 0; i < words.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.game_page_edit_text)).setText(words[i]);
        }
        Screens.wait(29000);
        assertFalse(write.isSubmitted);
        Screens.wait(1500);
        assertTrue(write.isSubmitted);

        int pages = 0;
        while (pages < 12 && screen() instanceof CorrectionFragment) {
            pages++;
            RecyclerView others = activity.findViewById(R.id.correction_word_list_view);
            assertEquals("سرور", ((TextView) others.getChildAt(0).findViewById(R.id.correction_players_name)).getText().toString());
            others.getChildAt(0).findViewById(R.id.correct_image).performClick();
            click(R.id.next_btn);
        }
        assertEquals(11, pages);

        assertTrue(screen() instanceof GameResultsFragment);
        RecyclerView scores = activity.findViewById(R.id.game_results_items_recycler_view);
        assertEquals("Sara", ((TextView) scores.getChildAt(1).findViewById(R.id.player_chip_name)).getText().toString());
        assertEquals("۱۵", ((TextView) scores.getChildAt(1).findViewById(R.id.result_item_total_score)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.final_result_btn).getVisibility());

        click(R.id.final_result_btn);
        assertTrue(screen() instanceof FinalResultFragment);
        // the 10 coins held to join are paid, and a tenth of the 15 points comes back
        assertEquals(92, PlayerProfile.getInstance().getCoins());
        ShadowDialog.getLatestDialog().dismiss();
        click(R.id.final_result_exit_btn);
        assertTrue(screen() instanceof MainPageFragment);
        assertFalse(MainActivity.offlineMode);

        // a third game: every word of the built-in player is marked wrong
        startTestGame(2);
        rows = activity.findViewById(R.id.game_page_list_view);
        ((EditText) rows.getChildAt(0).findViewById(R.id.game_page_edit_text)).setText("بهرام");
        Screens.wait(30500);
        while (screen() instanceof CorrectionFragment) {
            RecyclerView others = activity.findViewById(R.id.correction_word_list_view);
            if (activity.findViewById(R.id.next_btn).getVisibility() == View.VISIBLE) {
                others.getChildAt(0).findViewById(R.id.wrong_image).performClick();
                click(R.id.next_btn);
            } else {
                click(R.id.next_empty_btn);
            }
        }
        assertTrue(screen() instanceof GameResultsFragment);
        scores = activity.findViewById(R.id.game_results_items_recycler_view);
        assertEquals(2, scores.getAdapter().getItemCount());
        assertEquals("Sara", ((TextView) scores.getChildAt(0).findViewById(R.id.player_chip_name)).getText().toString());
        assertEquals("سرور", ((TextView) scores.getChildAt(1).findViewById(R.id.player_chip_name)).getText().toString());
    }

    /** Opens the start dialog's test game and picks the letter at the position: its writing page. */
    private NameFamilyWriteFragment startTestGame(int letter) {
        click(R.id.start_in_game_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.join_game_dialog_exam_btn).performClick();
        // the search starts 5 s after the server list opens
        Screens.wait(5500);
        assertTrue(MainActivity.offlineMode);
        assertEquals("سرور آزمایشی", text(R.id.servers_name));

        click(R.id.server_start_btn);
        assertTrue(screen() instanceof AddMemberFragment);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.add_member_list_view)).getAdapter().getItemCount());
        Screens.wait(5000);
        RecyclerView letters = activity.findViewById(R.id.select_char_items_recycler_view);
        letters.getChildAt(letter).findViewById(R.id.choose_character_button).performClick();
        Screens.wait(100);
        click(R.id.choose_character_start_button);
        // the letter's countdown, then the writing page and its timer
        for (int i = 0; i < 100 && !(screen() instanceof NameFamilyWriteFragment); i++) {
            Screens.wait(100);
        }
        return (NameFamilyWriteFragment) screen();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Screens.wait(1000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
