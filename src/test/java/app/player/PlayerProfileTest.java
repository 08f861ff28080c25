package app.player;

import static org.junit.Assert.assertEquals;

import app.db.Database;

import com.brivavex.games.namefamily.data.dto.UserProfileDto;
import com.brivavex.games.namefamily.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile loaded from its stored row at the start saves what it spends of both currencies back
 * to that row.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerProfileTest {

    @Test
    public void spentCoinsAndStarsReachTheStoredRow() {
        PlayerProfile.setOffline(false);
        Screens.startRegistered(100, 10);
        PlayerProfile profile = PlayerProfile.getInstance();

        profile.holdSoft(30);
        profile.settleSoftHold(true);
        profile.spendStars(4, false);

        UserProfileDto stored = Database.findAll(UserProfileDto.class).next();
        assertEquals(70, stored.getSoftCurrencyCount());
        assertEquals(6, stored.getHardCurrencyCount());
    }
}
