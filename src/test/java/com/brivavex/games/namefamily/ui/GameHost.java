package com.brivavex.games.namefamily.ui;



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
        host.createGame("Mina's game", 2);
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
}
