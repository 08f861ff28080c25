package app.game.session;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.message.GameMessageHandler;
import app.net.message.PingMessage;
import app.player.PlayerProfile;
import app.room.RoundWordsMessage;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.GameDevice;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.fragments.MainPageFragment;
import com.brivavex.games.namefamily.ui.fragments.SelectCharacterPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host leaving cancels the game for a joined player picking the letter: back to the main page
 * with the message, and the letter page it left sends no letter later.
 */
@RunWith(RobolectricTestRunner.class)
public class HostLeavingTest {

    @Test
    public void hostLeavingEndsTheGuestsGame() throws Exception {
        System.setProperty("namefamily.device.address", "127.0.0.1");
        GameDevice guest = new GameDevice("guest");
        guest.connect();
        guest.start();
        guest.register("Reza");
        PlayerInfo me = new PlayerInfo();
        me.setPlayerUuid(PlayerProfile.getInstance().getUuid());
        me.setPlayerName("Reza");
        GameMessageHandler client = new GameMessageHandler(me, 1981, guest.main, guest.main, false);
        guest.main.setGameClient(client);
        PlayerProfile.getInstance().holdSoft(10);

        // the guest's turn to pick the letter, then the host's cancel, as the listener hands them on
        guest.main.showPlayerTurn(new RoundWordsMessage());
        guest.pause(1500);
        assertTrue(guest.screen() instanceof SelectCharacterPage);
        client.onReply(-1, new PingMessage().getMessage());
        guest.pause(1500);

        assertTrue(Screens.describe(guest.main).contains(guest.main.getString(R.string.server_cancel_game_message)));
        assertTrue(guest.screen() instanceof MainPageFragment);
        assertNull(guest.main.getGameClient());
        assertTrue(PlayerProfile.getInstance().getAvailableCoins() == PlayerProfile.getInstance().getCoins());

        // the letter page it left sends no letter when its 20 s are over
        guest.pause(33000);
        assertTrue(guest.screen() instanceof MainPageFragment);
    }

}
