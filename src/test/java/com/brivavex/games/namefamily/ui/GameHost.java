package com.brivavex.games.namefamily.ui;

import android.app.Dialog;
import android.view.View;

import app.game.setting.RoomSetting;

import com.brivavex.games.namefamily.data.dto.CustomServerSettingDto;
import com.brivavex.games.namefamily.ui.fragments.GameLevelFragment;
import com.brivavex.games.namefamily.ui.fragments.MainPageFragment;
import com.brivavex.games.namefamily.ui.fragments.PreJoinGamePage;
import com.brivavex.games.namefamily.ui.fragments.WaitingForPlayersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.ConnectException;
import java.net.Socket;
import java.util.Map;

/**
 * The hosting device of the game between two devices (README, tools/game.sh): registers, creates
 * a game of two rounds, waits for the player, starts and plays to the final results. On Wi-Fi it
 * is an easy game that the player leaves in the last round, or in mode "end" one that the host
 * ends for all players in the last round; on the hotspot a custom private one, whose saved
 * settings it then starts a server from again and deletes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameDevice.HotspotWifiManager.class)
public class GameHost {

    @Test
    public void host() throws Exception {
        boolean custom = "hotspot".equals(System.getProperty("namefamily.mode"));
        boolean hostEnds = "end".equals(System.getProperty("namefamily.mode"));
        GameDevice host = new GameDevice("host");
        host.connect();
        host.start();
        host.register("Mina");
        if (custom) {
            host.createGame("Mina's room", 2, "2468", 0, 1, 4, 8, 11);
        } else {
            host.createGame("Mina's game", 2, null);
        }
        host.say("server started, waiting for a player");
        long end = System.currentTimeMillis() + 180_000;
        while (host.main.getGameServer().getPlayers().size() < 2) {
            host.pump();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("host: no player joined");
            }
        }
        host.pause(1000);
        host.show();
        host.say("a player joined, starting the game");
        host.click(R.id.server_start_btn);
        if (hostEnds) {
            host.leaveRound = 2;
        }
        host.play(true);
        if (custom) {
            reuseAndDelete(host, "2468");
        } else if (hostEnds) {
            closed(host);
        } else if (!host.main.getString(R.string.ALL_PLAYERS_LEFT_MESSAGE).equals(host.message)) {
            throw new AssertionError("host: not told that the player left");
        }
    }

    /** After the host ended the game: it saw the final results, and its server listens no more. */
    private static void closed(GameDevice host) throws Exception {
        if (host.main.getFinalResult() == null || host.main.getFinalResult().isFlag()) {
            throw new AssertionError("host: no final results of an ended game");
        }
        try (Socket socket = new Socket(System.getProperty("namefamily.device.address"), 1981)) {
            throw new AssertionError("host: the server still listens");
        } catch (ConnectException e) {
            host.say("the server is closed");
        }
    }

    /** Starts a server from the saved custom settings, leaves it, then deletes the settings. */
    private static void reuseAndDelete(GameDevice host, String password) {
        openLevels(host);
        host.say("starts the saved custom game again");
        host.click(R.id.custom_level_layout);
        host.await(WaitingForPlayersFragment.class, 10);
        Map<String, String> settings = host.main.getGameServer().getServerInfo().getSettings();
        host.say("server started from the saved settings: " + settings);
        if (!password.equals(settings.get(RoomSetting.ServerPassword.name()))) {
            throw new AssertionError("host: the saved password was not reused");
        }
        host.main.onBackPressed();
        host.pump();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_yes).performClick();
        host.await(MainPageFragment.class, 10);
        openLevels(host);
        host.click(R.id.three_dot_text);
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.delete_custom_level_item).performClick();
        host.pump();
        host.awaitNewScreen(10);
        boolean create = host.main.findViewById(R.id.your_custom_game_server_btn).getVisibility() == View.VISIBLE;
        long saved = com.orm.SugarRecord.count(CustomServerSettingDto.class, "SERVER_SETTING_TYPE=?",
                new String[]{"CUSTOM"});
        host.say("deleted the custom game: create button " + (create ? "shown" : "hidden")
                + ", saved custom settings " + saved);
        if (!create || saved != 0) {
            throw new AssertionError("host: the custom game was not deleted");
        }
    }

    private static void openLevels(GameDevice host) {
        host.startGame(false);
        host.await(PreJoinGamePage.class, 10);
        host.click(R.id.pre_join_game_confirm_btn);
        host.await(GameLevelFragment.class, 10);
    }
}
