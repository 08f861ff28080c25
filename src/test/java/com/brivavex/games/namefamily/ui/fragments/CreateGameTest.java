/*
 * Drives the create-game paths for a registered player with 100 coins and no stars. First it
 * checks that the connection page's hotspot button starts the wireless settings action. Then it
 * saves two level settings, opens the level page and picks each level. Last, it fills the custom
 * server wizard page by page. After each failed creation it expects the screen to stay where it
 * was and all 100 coins to be available again.
 */
package com.brivavex.games.namefamily.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.game.setting.CheatState;
import app.game.setting.Difficulty;
import app.game.setting.Visibility;
import app.player.PlayerProfile;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.CustomServerSettingDto;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Creating a game: the connection page's hotspot shortcut opens a settings page, and on the level
 * page or in the server wizard a hold that fails, or a server that cannot be built, gives back the
 * coins already held.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGameTest {

    /**
     * Shared with the helpers, so each click and screen lookup targets the activity started in the
     * test.
     */
    private MainActivity activity;

    @Test
    public void hotspotShortcutAndFailedCreations() throws Exception {
        activity = Screens.startRegistered(100, 0);
        // the connection page's hotspot shortcut, where the settings app lacks the tether page
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo wireless = new ResolveInfo();
        wireless.activityInfo = new ActivityInfo();
        wireless.activityInfo.packageName = "com.android.settings";
        wireless.activityInfo.name = "com.android.settings.WirelessSettings";
        // Only the wireless settings action is given a resolver, so the hotspot button can open
        // nothing but that page.
        Shadows.shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS), wireless);
        click(R.id.start_in_game_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.join_game_dialog_create_btn).performClick();
        Screens.wait(1000);
        click(R.id.connection_pre_game_hotspot_btn);
        // getNextStartedActivity returns the intent the button started, and its action shows which
        // settings page was chosen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, Shadows.shadowOf(activity).getNextStartedActivity().getAction());

        // Two saved games of 10 coins each, one per level: the easy one has no cheats and the
        // medium one allows them.
        saveLevel(Difficulty.EASY, CheatState.notCheat);
        saveLevel(Difficulty.MEDIUM, CheatState.hasCheat);
        openLevels();

        // the saved easy game without cheats also holds a star, which the player does not have
        click(R.id.easy_level_layout);
        // The level page still fills the container, so no game was started.
        assertTrue(screen() instanceof GameLevelFragment);
        // All 100 coins are available, so the 10 coins held for the game were given back when the
        // star could not be held.
        assertEquals(100, PlayerProfile.getInstance().getAvailableCoins());

        // with no Wi-Fi address the saved medium game's server cannot be built
        click(R.id.medium_level_layout);
        // The level page still fills the container here too.
        assertTrue(screen() instanceof GameLevelFragment);
        assertEquals(100, PlayerProfile.getInstance().getAvailableCoins());

        // the wizard's custom game without cheats, on Wi-Fi, and again no star
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Gives the Wi-Fi connection an address, so this time the failure cannot come from a
        // missing address.
        Shadows.shadowOf(info).setInetAddress(InetAddress.getByName("10.0.2.15"));
        Shadows.shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
        click(R.id.your_custom_game_server_btn);
        assertTrue(screen() instanceof CreateGameServerFragment);
        View pages = activity.findViewById(R.id.create_game_server_view_pager);
        ((EditText) pages.findViewById(R.id.create_game_server_edit_text_1)).setText("10");
        // Each press of next moves the wizard one page: coins set to 10, then rounds set to 2.
        click(R.id.create_game_server_next_btn);
        ((EditText) pages.findViewById(R.id.create_game_server_edit_text_2)).setText("2");
        click(R.id.create_game_server_next_btn);
        // The third page is left at its defaults, and the fourth takes the server name.
        click(R.id.create_game_server_next_btn);
        ((EditText) pages.findViewById(R.id.create_game_server_edit_text_4)).setText("Mina's game");
        click(R.id.create_game_server_next_btn);
        // Flipping the switch makes this the game without cheats that the comment above describes,
        // so it needs a star the player lacks.
        pages.findViewById(R.id.create_game_server_cheat_switch).performClick();
        click(R.id.create_game_server_next_btn);
        // The last press of next tries to create the game; the wizard stays open and no coins
        // remain held.
        assertTrue(screen() instanceof CreateGameServerFragment);
        assertEquals(100, PlayerProfile.getInstance().getAvailableCoins());
    }

    /** A saved game of 10 coins and two rounds. */
    private void saveLevel(Difficulty level, CheatState cheat) {
        // The setting type is the difficulty's enum name, giving one saved row for each level
        // picked later.
        CustomServerSettingDto setting = new CustomServerSettingDto();
        setting.setServerSettingType(level.name());
        setting.setServerName("Mina's game");
        setting.setGameCoinsCount(10);
        setting.setRoundCount(2);
        setting.setCheatTypes(cheat.getCode());
        setting.setPrivacyMoods(Visibility.Public.getCode());
        setting.setNameFamilySelectedItems("1,2,3,4");
        // Written to storage before the level page is opened, so the page can find both saved
        // games.
        setting.save();
    }

    private void openLevels() {
        // Builds or reuses the level page and puts it straight into the container, skipping the
        // screens a player would pass through to reach it.
        Fragment levels = activity.getOrCreateFragment("GameLevelFragment", new ArrayList<String>());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, levels, "gameLevelFragment").commit();
        Screens.wait(1000);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Every click is followed by the same one-second wait, so the next step sees the screen
        // the click led to.
        Screens.wait(1000);
    }

    /**
     * Returns the fragment that now fills the main container, to check which page a flow ended on.
     */
    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
