package app.game.session;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.net.message.CloseMessage;
import app.net.message.StatusMessage;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.GameDevice;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.fragments.MainPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The last player leaving the waiting room ends the host's game: the host is told all players
 * left, its server cancels the game and closes, and the host is back on the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerLeavingTest {

    @Test
    public void lastPlayerLeavingEndsTheGame() throws Exception {
        System.setProperty("namefamily.device.address", "127.0.0.1");
        GameDevice host = new GameDevice("host");
        host.connect();
        host.start();
        host.register("Mina");
        host.createGame("Mina's game", 1, null);
        GameServer server = host.main.getGameServer();

        // a player's join and then its leave, as the server's listener hands them on
        StatusMessage join = new StatusMessage();
        join.setPlayerUuid("0123456789abcdef0123456789abcdef");
        join.setPlayerName("Reza");
        join.setProfileImage("sofa");
        join.setAddress("127.0.0.1");
        server.onReply(-10, join.getMessage());
        host.pump();
        assertTrue(server.getPlayers().size() == 2);
        server.onReply(1, new CloseMessage().getMessage());
        host.pump();

        assertTrue(Screens.describe(host.main).contains(host.main.getString(R.string.ALL_PLAYERS_LEFT_MESSAGE)));
        assertTrue(host.screen() instanceof MainPageFragment);
        assertNull(host.main.getGameServer());
        assertNull(host.main.getGameClient());
    }
}
