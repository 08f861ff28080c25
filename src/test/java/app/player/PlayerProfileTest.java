package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import app.db.Database;

import com.brivavex.games.namefamily.data.dto.UserProfileDto;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The profile loaded from its stored row at the start saves what it spends of both currencies back
 * to that row. A stored row without a profile image loads at the next start, and so does the row
 * while another connection holds the database locked for a few seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerProfileTest {

    @Test
    public void spentCoinsAndStarsReachTheStoredRow() throws InterruptedException {
        PlayerProfile.setOffline(false);
        Screens.startRegistered(100, 10);
        PlayerProfile profile = PlayerProfile.getInstance();

        profile.holdSoft(30);
        profile.settleSoftHold(true);
        profile.spendStars(4, false);

        UserProfileDto stored = Database.findAll(UserProfileDto.class).next();
        assertEquals(70, stored.getSoftCurrencyCount());
        assertEquals(6, stored.getHardCurrencyCount());

        stored.setProfileImage(null);
        Database.save(stored);
        Screens.launch(MainActivity.class, null);
        assertTrue(PlayerProfile.isReady());
        assertEquals("Sara", PlayerProfile.getInstance().getUserName());
        assertEquals(70, PlayerProfile.getInstance().getCoins());

        String path = RuntimeEnvironment.getApplication().getDatabasePath("namefamily.db").getPath();
        CountDownLatch locked = new CountDownLatch(1);
        Thread holder = new Thread(() -> {
            SQLiteDatabase other = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            other.beginTransaction();
            locked.countDown();
            try {
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            other.endTransaction();
            other.close();
        });
        holder.start();
        locked.await();
        Screens.launch(MainActivity.class, null);
        holder.join();
        assertTrue(PlayerProfile.isReady());
        assertEquals("Sara", PlayerProfile.getInstance().getUserName());
    }
}
