/*
 * Holds the player's profile as a process-wide singleton: name, image, id, coins (soft currency)
 * and stars (hard currency), plus an amount held back from each. initialize loads stored
 * Properties through a ProfileSaver and marks the profile loaded, and isReady then also requires
 * not being offline. Spending can run in two steps: holdSoft or holdHard reserves an amount, which
 * lowers the available balance, then a settle call subtracts it from the real balance and
 * optionally releases it. Whenever a method saves, it passes the whole profile to the saver's
 * update.
 */
package app.player;

import app.player.exception.InvalidRemainSoftCurrenciesCountException;
import app.player.exception.NotEnoughHardCurrenciesToHoldException;
import app.player.exception.NotEnoughHardCurrenciesToUseException;
import app.player.exception.NotEnoughSoftCurrenciesToHoldException;
import app.player.exception.UnableToSavePlayerProfileException;

import b.d.b.a.util.EmptyCheck;

import java.io.Serializable;
import java.util.Properties;
import java.util.UUID;

public class PlayerProfile implements Serializable {
    /**
     * Every assignment creates a new object, so this is never null; setOffline(false) swaps in a
     * fresh, unloaded one.
     */
    private static PlayerProfile instance = new PlayerProfile();
    private static boolean offline = false;
    private String uuid, userName, profileImage, onlineUserName, onlinePassword;
    private int coinsCount;
    private int starsCount;
    /**
     * softHold and hardHold are reserved amounts. They lower getAvailableCoins and
     * getAvailableStars but leave coinsCount and starsCount alone until settled.
     */
    private int softHold = 0;
    private int hardHold = 0;
    private boolean loaded;
    private ProfileSaver saver;

    private PlayerProfile() {
        new PlayerStatistics(0, 0, 0, 0, 0);
    }

    private static String getProperty(String key, Properties properties, String defaultValue) {
        // Falls back only when the key is absent. A key that is present with a non-numeric value
        // makes the parseInt calls in load throw NumberFormatException.
        return properties.containsKey(key) ? properties.getProperty(key) : defaultValue;
    }

    /**
     * Every listed field is overwritten: a missing key sets the strings to null and the counts to
     * 0.
     */
    private static void load(Properties properties) {
        instance.uuid = getProperty("uuid", properties, null);
        instance.userName = getProperty("userName", properties, null);
        instance.profileImage = getProperty("profileImage", properties, null);
        instance.coinsCount = Integer.parseInt(getProperty("coinsCount", properties, "0"));
        instance.starsCount = Integer.parseInt(getProperty("starsCount", properties, "0"));

        instance.onlineUserName = getProperty("onlineServerUserName", properties, null);
        instance.onlinePassword = getProperty("onlineServerPassword", properties, null);

        instance.setStatistics(new PlayerStatistics(
                Integer.parseInt(getProperty("statistics.roundPlayedKey", properties, "0")),
                Integer.parseInt(getProperty("statistics.roundWonKey", properties, "0")),
                Integer.parseInt(getProperty("statistics.gamePlayedKey", properties, "0")),
                Integer.parseInt(getProperty("statistics.gamedWonKey", properties, "0")),
                Integer.parseInt(getProperty("statistics.scoreGainedKey", properties, "0"))
        ));
    }

    /**
     * Returns whether saved data was loaded. With a null saver the profile stays unloaded. The
     * saver that supplied the data also persists each later save.
     */
    public static boolean initialize(String serverUserName, String serverPassword,
                                     ProfileSaver saver) {
        instance.saver = saver;
        if (EmptyCheck.isNotNull(saver)) {
            load(saver.makeSavedData());
            instance.loaded = true;
        } else {
            instance.loaded = false;
        }
        return instance.loaded;
    }

    public static void setOffline(boolean offline) {
        PlayerProfile.offline = offline;
        // Going online discards the current profile, including loaded data and holds, so
        // initialize must run again before isReady can be true. Going offline keeps the object.
        if (!offline) {
            instance = new PlayerProfile();
        }
    }

    public static PlayerProfile getInstance() {
        // When not ready, userName and profileImage are overwritten with demo values on every
        // call, including on a loaded profile while offline.
        if (!isReady()) {
            if (EmptyCheck.isNull(instance)) {
                instance = new PlayerProfile();
            }
            instance.userName = "Demo";
            instance.profileImage = "sofa";
        }
        return instance;
    }

    public static boolean isOffline() {
        return offline;
    }

    public static boolean isReady() {
        return !isOffline() && EmptyCheck.isNotNull(instance) && instance.loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getUserName() {
        return userName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public int getCoins() {
        return coinsCount;
    }

    public int getStars() {
        return starsCount;
    }

    /**
     * Stars minus the hard hold, e.g. 50 stars with 20 held gives 30. Can be negative after
     * spendStars with debits allowed.
     */
    public int getAvailableStars() {
        return starsCount - hardHold;
    }

    public int getAvailableCoins() {
        return coinsCount - softHold;
    }

    public String getUuid() {
        return uuid;
    }

    public void setStatistics(PlayerStatistics statistics) {
    }

    public void addCoins(int amount, boolean doSave) {
        // No sign or overflow check is made; a negative amount subtracts.
        coinsCount += amount;

        if (doSave) {
            save();
        }
    }

    public void addStars(int amount, boolean doSave) {
        starsCount += amount;

        if (doSave) {
            save();
        }
    }

    public void setStars(int stars) {
        starsCount = stars;
    }

    public void setCoins(int coinsCount) {
        this.coinsCount = coinsCount;
    }

    public void settleHardHold(boolean release) {
        // No lower bound is checked, so starsCount can end up negative. With release false the
        // hold stays set and still counts against getAvailableStars.
        starsCount -= hardHold;
        if (release) {
            releaseHardHold();
            save();
        }
    }

    public void settleSoftHold(boolean release) {
        // Example: 100 coins with 80 held leaves 20. With release false the 80 stays held, so
        // getAvailableCoins gives -60.
        coinsCount -= softHold;
        if (coinsCount < 0) {
            throw new InvalidRemainSoftCurrenciesCountException();
        }
        if (release) {
            releaseSoftHold();
            save();
        }
    }

    public void releaseSoftHold() {
        softHold = 0;
    }

    public void releaseHardHold() {
        hardHold = 0;
    }

    public void holdSoft(int amount) {
        // Returns silently when not ready, so nothing is reserved for a demo or offline profile.
        if (!isReady()) {
            return;
        }

        // Example: 100 coins with 30 held leaves 70 available. Holding 50 succeeds and makes the
        // hold 80, after which holding 40 throws.
        if (amount > getAvailableCoins()) {
            throw new NotEnoughSoftCurrenciesToHoldException();
        }

        softHold += amount;
    }

    public void holdHard(int amount) {
        // Same rules as holdSoft, checked against getAvailableStars.
        if (!isReady()) {
            return;
        }
        if (amount > getAvailableStars()) {
            throw new NotEnoughHardCurrenciesToHoldException();
        }

        hardHold += amount;
    }

    public void spendStars(int points, boolean doCheckForDebits) {
        // Example with no hold: with 10 stars, spending 15 with debits allowed passes because 10 >
        // -30 and leaves -5, while without debits it throws because 15 > 10. The limit tests the
        // balance before spending, so from -29 any amount is accepted.
        int availableStars = getAvailableStars();
        if (points > availableStars) {
            if (!doCheckForDebits) {
                throw new NotEnoughHardCurrenciesToUseException();
            } else {
                // with debits allowed, spending is refused only once the balance is -30 or below
                if (availableStars <= -30) {
                    throw new NotEnoughHardCurrenciesToUseException();
                }
            }
        }
        starsCount -= points;
        // Saves on every successful spend, whereas addStars saves only when asked.
        save();
    }

    public void save() {
        try {
            // A null saver makes save do nothing. Any exception from update is rethrown wrapped in
            // UnableToSavePlayerProfileException.
            if (EmptyCheck.isNotNull(saver)) {
                saver.update(this);
            }
        } catch (Exception e) {
            throw new UnableToSavePlayerProfileException(e);
        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setSaver(ProfileSaver saver) {
        this.saver = saver;
    }

    /**
     * Writes to the static instance rather than this, so calling it through any reference updates
     * the current singleton. It marks the profile loaded and saves at once.
     */
    public void createProfile(String userName, String profileImage, int coins, int stars) {
        instance.userName = userName;
        instance.profileImage = profileImage;

        instance.coinsCount = coins;
        instance.starsCount = stars;

        instance.loaded = true;
        // An existing non-blank uuid is kept. A new one is a random UUID with its four dashes
        // removed, which leaves 32 hex characters.
        if (EmptyCheck.isBlank(instance.uuid)) {
            instance.uuid = UUID.randomUUID().toString()
                    .replace("-", "");
        }
        instance.save();
    }
}
