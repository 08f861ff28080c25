package com.brivavex.games.namefamily.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.game.message.GameMessageHandler;
import app.game.session.PlayerInfo;
import app.net.message2.ScoreListWithFlagMessage;
import app.player.PlayerProfile;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.PlayerScoreInfoDto;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The final results page: it opens without a client or before the final result arrives, and its
 * reward is credited once, not again when the page is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class FinalResultFragmentTest {

    @After
    public void online() {
        MainActivity.offlineMode = false;
    }

    @Test
    public void opensWithoutAClientOrAResultAndCreditsItsRewardOnce() {
        MainActivity activity = Screens.startRegistered(100, 10);

        // the host's final result reaches a player whose client is already gone
        activity.showFinalResult(result(5));
        Screens.wait(1000);
        assertTrue(screen(activity) instanceof FinalResultFragment);

        // a player opens the final results before the final result has arrived
        PlayerInfo me = new PlayerInfo();
        me.setPlayerId(1);
        activity.setGameClient(new GameMessageHandler(me, 1981, activity, activity, false));
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MainPageFragment()).commit();
        Screens.wait(1000);
        Fragment results = activity.getOrCreateFragment("FinalGameResultsFragment", new ArrayList<String>());
        results.getArguments().putSerializable("finalResultMessage", null);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, results).commit();
        Screens.wait(1000);
        assertTrue(screen(activity) instanceof FinalResultFragment);
        assertEquals(100, PlayerProfile.getInstance().getCoins());

        // a test game's final result credits its reward, and not again when the page is recreated
        activity.setGameClient(null);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MainPageFragment()).commit();
        Screens.wait(1000);
        MainActivity.offlineMode = true;
        activity.showFinalResult(result(5));
        Screens.wait(1000);
        assertEquals(105, PlayerProfile.getInstance().getCoins());
        activity.recreate();
        Screens.wait(1000);
        assertEquals(105, PlayerProfile.getInstance().getCoins());
    }

    /** A final result in which player 1 wins the given coins. */
    private ScoreListWithFlagMessage result(int coins) {
        PlayerScoreInfoDto me = new PlayerScoreInfoDto(1, "Sara", "sofa", 0, 0, 1, 1);
        me.setRewardSoftCurrency(coins);
        List<PlayerScoreInfoDto> scores = new ArrayList<>();
        scores.add(me);
        scores.add(new PlayerScoreInfoDto(-1, "سرور", "sofa", 0, 0, 2, 0));
        return new ScoreListWithFlagMessage(scores, false);
    }

    private Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
