package com.brivavex.games.namefamily.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.game.session.PlayerInfo;
import app.game.session.ServerInfo;
import app.game.setting.CheatState;
import app.game.setting.RoomSetting;
import app.player.PlayerProfile;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.fragments.AddMemberFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The test game's server list shows its test server although the search ends at once. Joining a
 * room from its row or from its details page: a join refused for too few coins, or a password
 * cancelled, keeps nothing held, and in the test game a room, private or without a privacy
 * setting, opens the waiting page. A waiting page's row reused for an ordinary player shows no
 * server icon.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinServerTest {

    private MainActivity activity;

    @After
    public void online() {
        MainActivity.offlineMode = false;
    }

    @Test
    public void joinsFromTheListOrTheDetailsPage() {
        // the server search's task runs within the code that starts it
        activity = Screens.startRegistered(30, 10);
        activity.findViewById(R.id.start_in_game_btn).performClick();
        Screens.wait(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.join_game_dialog_exam_btn).performClick();
        Screens.wait(5500);
        assertEquals("سرور آزمایشی", ((TextView) activity.findViewById(R.id.servers_name)).getText().toString());

        // a room without cheats that costs more coins than the player has
        ServerInfo dear = room(CheatState.notCheat.getCode(), "0");
        dear.getSettings().put(RoomSetting.GameCoinsCount.name(), "50");
        ServerAdapter.ServerViewHolder row = row(dear);
        row.startButton.performClick();
        assertEquals(10, PlayerProfile.getInstance().getAvailableStars());
        row.itemLayout.performClick();
        Screens.wait(100);
        activity.findViewById(R.id.server_start_btn).performClick();
        Screens.wait(100);
        assertEquals(10, PlayerProfile.getInstance().getAvailableStars());
        assertEquals(View.GONE, activity.findViewById(R.id.transparent_waiting_layout).getVisibility());

        // a private room whose password is cancelled keeps nothing held and no overlay up
        row(room(CheatState.notCheat.getCode(), "1")).startButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        Screens.wait(100);
        assertEquals(10, PlayerProfile.getInstance().getAvailableStars());
        assertEquals(30, PlayerProfile.getInstance().getAvailableCoins());
        assertEquals(View.GONE, activity.findViewById(R.id.transparent_waiting_layout).getVisibility());

        // in the test game, a room without a privacy setting, then a private one
        row(room(CheatState.hasCheat.getCode(), null)).startButton.performClick();
        Screens.wait(100);
        assertTrue(screen() instanceof AddMemberFragment);
        row(room(CheatState.hasCheat.getCode(), "1")).itemLayout.performClick();
        Screens.wait(100);
        activity.findViewById(R.id.server_start_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.server_password_edit_text)).setText("1234");
        dialog.findViewById(R.id.btn_yes).performClick();
        Screens.wait(100);
        assertTrue(screen() instanceof AddMemberFragment);

        // a waiting page's row that showed the server player, reused for an ordinary player
        AddMemberAdapter adapter = new AddMemberAdapter(activity, Arrays.asList(player(-1), player(1)));
        AddMemberAdapter.AddMemberViewHolder member = adapter.onCreateViewHolder((ViewGroup) activity.findViewById(R.id.fragment_container), 0);
        adapter.onBindViewHolder(member, 0);
        adapter.onBindViewHolder(member, 1);
        assertEquals(View.GONE, member.serverIcon.getVisibility());
    }

    /** The test game's room settings with the given cheat code and privacy code, if any. */
    private ServerInfo room(String cheat, String isPrivate) {
        Map<String, String> settings = activity.buildGameSettings();
        settings.put(RoomSetting.CheatType.name(), cheat);
        settings.remove(RoomSetting.IsPrivate.name());
        if (isPrivate != null) {
            settings.put(RoomSetting.IsPrivate.name(), isPrivate);
            settings.put(RoomSetting.ServerPassword.name(), "1234");
        }
        ServerInfo server = new ServerInfo();
        server.setGameName("Room");
        server.setSettings(settings);
        return server;
    }

    /** The server list's row for the room. */
    private ServerAdapter.ServerViewHolder row(ServerInfo server) {
        ServerAdapter adapter = new ServerAdapter(activity, Collections.singletonList(server), activity,
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        return null;
                    }
                });
        ServerAdapter.ServerViewHolder row = adapter.onCreateViewHolder((ViewGroup) activity.findViewById(R.id.fragment_container), 0);
        adapter.onBindViewHolder(row, 0);
        return row;
    }

    private PlayerInfo player(int id) {
        PlayerInfo player = new PlayerInfo();
        player.setPlayerId(id);
        player.setPlayerName("Player " + id);
        player.setProfileImage("sofa");
        return player;
    }

    private androidx.fragment.app.Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
