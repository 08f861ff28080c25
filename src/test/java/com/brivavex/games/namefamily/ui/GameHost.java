package com.brivavex.games.namefamily.ui;

import android.widget.EditText;

import com.brivavex.games.namefamily.ui.fragments.CreateGameServerFragment;
import com.brivavex.games.namefamily.ui.fragments.WaitingForPlayersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hosting device of the game between two devices (README, tools/game.sh): registers, creates
 * an easy game of two rounds, waits for the player, starts and plays to the final results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameDevice.HotspotWifiManager.class)
public class GameHost {

    @Test
    public void host() throws Exception {
        GameDevice host = new GameDevice("host");
        host.connect();
        host.start();
        host.register("Mina");
        host.startGame(false);
        host.await(com.brivavex.games.namefamily.ui.fragments.PreJoinGamePage.class, 10);
        host.click(R.id.pre_join_game_confirm_btn);
        host.show();
        host.click(R.id.easy_level_layout);
        host.await(CreateGameServerFragment.class, 10);
        // the wizard's pages: cost, rounds, categories, name, cheat and privacy
        fill(host, R.id.create_game_server_edit_text_1, "10");
        host.click(R.id.create_game_server_next_btn);
        fill(host, R.id.create_game_server_edit_text_2, "2");
        host.click(R.id.create_game_server_next_btn);
        host.click(R.id.create_game_server_next_btn);
        fill(host, R.id.create_game_server_edit_text_4, "Mina's game");
        host.click(R.id.create_game_server_next_btn);
        host.show();
        host.click(R.id.create_game_server_next_btn);
        host.await(WaitingForPlayersFragment.class, 10);
        host.say("server started, waiting for a player");
        while (host.main.getGameServer().getPlayers().size() < 2) {
            host.pump();
        }
        host.pause(1000);
        host.show();
        host.say("a player joined, starting the game");
        host.click(R.id.server_start_btn);
        host.play(true);
    }

    private static void fill(GameDevice device, int id, String text) {
        EditText field = device.main.findViewById(R.id.create_game_server_view_pager).findViewById(id);
        field.setText(text);
    }
}
