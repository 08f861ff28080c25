/*
 * Supplies a profile's stored Properties on load and persists the profile on save.
 */
package app.player;

import java.util.Properties;

public interface ProfileSaver {
    Properties makeSavedData();

    void update(PlayerProfile profile);
}
