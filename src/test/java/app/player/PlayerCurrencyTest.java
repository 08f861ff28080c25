package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.player.exception.NotEnoughHardCurrenciesToHoldException;
import app.player.exception.NotEnoughHardCurrenciesToUseException;
import app.player.exception.NotEnoughSoftCurrenciesToHoldException;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What creating or joining a game holds and what hints spend stays within the balance: a hold
 * beyond the stars or coins not yet held is refused, a spend beyond the available stars is
 * refused, or with debts allowed runs the balance down to -30 and no further.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerCurrencyTest {

    @Test
    public void holdsAndSpendsAreRefusedPastTheBalance() {
        final Properties saved = new Properties();
        saved.setProperty("coinsCount", "50");
        saved.setProperty("starsCount", "5");
        PlayerProfile.initialize(null, null, new ProfileSaver() {
            @Override
            public Properties makeSavedData() {
                return saved;
            }

            @Override
            public void update(PlayerProfile profile) {
            }
        });
        final PlayerProfile player = PlayerProfile.getInstance();

        player.holdHard(3);
        assertThrows(NotEnoughHardCurrenciesToHoldException.class, () -> player.holdHard(3));
        player.holdSoft(50);
        assertThrows(NotEnoughSoftCurrenciesToHoldException.class, () -> player.holdSoft(1));

        assertThrows(NotEnoughHardCurrenciesToUseException.class, () -> player.spendStars(3, false));
        player.spendStars(32, true);
        assertEquals(-30, player.getAvailableStars());
        assertThrows(NotEnoughHardCurrenciesToUseException.class, () -> player.spendStars(1, true));
    }
}
