/*
 * Shows the host's waiting room for a created game. onCreateView fills a header from the
 * "serverInfo" settings map in the arguments, sets up a two-column grid of players and wires the
 * start button to the activity's GameServer. After that, the players field changes only inside
 * runnables that updatePlayerList, removePlayer and removeUnjoinedPlayers post to the UI thread.
 * Each change builds a new AddMemberAdapter and sets it on the RecyclerView instead of notifying
 * the old one. These public methods rely on the activity, adapter and playerList fields, so
 * onCreateView must have run before any of them is called.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.exception.NoPlayerConnectedException;
import app.game.session.GameServer;
import app.game.session.PlayerInfo;
import app.player.store.CurrencyType;
import b.d.b.a.util.EmptyCheck;
import app.text.persian.PersianDigits;
import app.game.GameConfig;
import app.game.setting.CheatState;
import app.game.setting.Difficulty;
import app.game.setting.RoomSetting;
import app.game.setting.Visibility;

import com.brivavex.games.common.android.App;
import com.brivavex.games.common.ui.TrackedFragment;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.adapter.AddMemberAdapter;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WaitingForPlayersFragment extends TrackedFragment {
    private AddMemberAdapter adapter;
    private MainActivity activity;
    private GameServer gameServer;
    private Context context;
    /**
     * Holds the list object most recently passed to updatePlayerList, not a copy, so the remove
     * runnables change that same object.
     */
    private List<PlayerInfo> players;
    private RecyclerView playerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_member_layout,
                container, false);
        context = rootView.getContext();
        activity = (MainActivity) getActivity();

        // Closes any dialog the activity still has open before the room is shown.
        if (EmptyCheck.isNotNull(activity.currentDialog))
            activity.currentDialog.dismiss();

        activity.showBackButton();
        activity.setProfileEnabled(false);

        NameFamilyTextView coinNumber = rootView.findViewById(R.id.servers_coin_number);
        NameFamilyTextView roundsNumber = rootView.findViewById(R.id.servers_rounds_number);
        NameFamilyTextView categoryNumber = rootView.findViewById(R.id.servers_items_number);
        AppCompatImageView lockImage = rootView.findViewById(R.id.server_lock_image);

        NameFamilyTextView serverName = rootView.findViewById(R.id.servers_name);
        AppCompatImageView serverImage = rootView.findViewById(R.id.server_image);

        // Stays null when there are no arguments or no "serverInfo" entry. The header text views
        // then keep their layout defaults, and the server image is not set further down.
        HashMap<String, String> settings = null;
        if (EmptyCheck.isNotNull(getArguments())) {
            settings = (HashMap<String, String>) getArguments().getSerializable("serverInfo");
            if (EmptyCheck.isNotNull(settings)) {
                serverName.setText(getArguments().getString("serverName"));
                // The map holds every value as a string, and each number is converted with
                // PersianDigits before display.
                coinNumber.setText(PersianDigits.toPersianDigits(settings.get(CurrencyType.GameCoinsCount.name())));
                roundsNumber.setText(PersianDigits.toPersianDigits(settings.get(RoomSetting.RoundCount.name())));
                String visibility = settings.get(RoomSetting.IsPrivate.name());
                String cheatState = settings.get(RoomSetting.CheatType.name());
                // The category count is the number of comma-separated entries, so "a,b,c" gives 3.
                List<String> filtersSelected = Arrays.asList(settings.get(RoomSetting.SelectedItems.name()).split(","));
                categoryNumber.setText(PersianDigits.toPersianDigits(String.valueOf(filtersSelected.size())));
                // The lock is shown only when IsPrivate equals the Private code. A null value or
                // any other value hides it.
                if (EmptyCheck.isNotNull(visibility) && visibility.equals(Visibility.Private.getCode())) {
                    lockImage.setVisibility(View.VISIBLE);
                } else {
                    lockImage.setVisibility(View.GONE);
                }

                RelativeLayout hardLayout = rootView.findViewById(R.id.hard_currency_layout);
                NameFamilyTextView hardNumber = rootView.findViewById(R.id.servers_hard_currency);
                // The hard currency row appears only for the notCheat code, and then shows
                // GameConfig.DEFAULT as its number.
                if (cheatState.equals(CheatState.notCheat.getCode())) {
                    hardLayout.setVisibility(View.VISIBLE);
                    hardNumber.setText(PersianDigits.toPersianDigits(GameConfig.DEFAULT.toString()));
                } else {
                    hardLayout.setVisibility(View.GONE);
                }
            }
        }

        playerList = rootView
                .findViewById(R.id.add_member_list_view);

        // Starts empty, and the server's players replace it at the updatePlayerList call below.
        players = new ArrayList<PlayerInfo>();
        adapter = new AddMemberAdapter(activity, players);
        // GridLayoutManager is a LinearLayoutManager, so this lays the players out in two columns.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        playerList.setLayoutManager(layoutManager);
        playerList.setAdapter(adapter);

        Button startBtn = rootView
                .findViewById(R.id.server_start_btn);
        startBtn.setText(getString(R.string.game_server_start));
        gameServer = activity.getGameServer();
        startBtn.setOnClickListener(new StartGameClickListener());
        // The level is matched against the Difficulty names. A value matching none of the four
        // leaves the layout's image in place.
        if (EmptyCheck.isNotNull(settings)) {
            String level = settings.get(RoomSetting.Level.name());
            if (level.equals(Difficulty.EASY.name())) {
                serverImage.setImageResource(R.drawable.taxi);
            } else if (level.equals(Difficulty.MEDIUM.name())) {
                serverImage.setImageResource(R.drawable.bus);
            } else if (level.equals(Difficulty.HARD.name())) {
                serverImage.setImageResource(R.drawable.truck);
            } else if (level.equals(Difficulty.CUSTOM.name())) {
                serverImage.setImageResource(R.drawable.cabinet);
            }
        }
        // onCreateView runs on the UI thread, and runOnUiThread runs the runnable at once on that
        // thread, so the adapter from above is replaced before the view is returned.
        updatePlayerList(gameServer.getPlayers());

        // Closes any soft keyboard still open on the window.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

        return rootView;
    }

    public void updatePlayerList(List<PlayerInfo> playersInfo) {
        // The list is swapped on the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new UpdatePlayerListRunnable(playersInfo));
    }

    public void removePlayer(int playerId) {
        activity.runOnUiThread(new RemovePlayerRunnable(playerId));
    }

    @Override
    protected String getScreenName() {
        return "WaitingForPlayersFragment";
    }

    private class UpdatePlayerListRunnable implements Runnable {
        private List<PlayerInfo> players;

        private UpdatePlayerListRunnable(List<PlayerInfo> players) {
            this.players = players;
        }

        @Override
        public void run() {
            // Adopts the caller's list rather than copying it.
            WaitingForPlayersFragment.this.players = players;
            adapter = new AddMemberAdapter(activity, WaitingForPlayersFragment.this.players);
            playerList.setAdapter(adapter);
        }
    }

    private class RemovePlayerRunnable implements Runnable {
        private int playerId;

        private RemovePlayerRunnable(int playerId) {
            this.playerId = playerId;
        }

        @Override
        public void run() {
            // Removes only the first player with a matching id. The break is needed because
            // continuing a for-each after removing from the list would throw a
            // ConcurrentModificationException. With no match the list is unchanged, but the
            // adapter is still rebuilt.
            for (PlayerInfo player : players) {
                if (player.getPlayerId().equals(playerId)) {
                    players.remove(player);
                    break;
                }
            }
            adapter = new AddMemberAdapter(activity, players);
            playerList.setAdapter(adapter);
        }
    }


    public void removeUnjoinedPlayers() {
        activity.runOnUiThread(new ResetPlayerListRunnable());
    }

    private class ResetPlayerListRunnable implements Runnable {
        @Override
        public void run() {
            // Removes through the iterator, since removing from the list inside a for-each throws.
            for (Iterator<PlayerInfo> it = players.iterator(); it.hasNext(); ) {
                // Keeps only entries whose id is -1, so ids [-1, 4, 7] become [-1].
                if (!it.next().getPlayerId().equals(-1))
                    it.remove();
            }
            adapter = new AddMemberAdapter(activity, players);
            playerList.setAdapter(adapter);
        }
    }

    private class StartGameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The success event is logged only when startGame returns without throwing.
                gameServer.startGame();
                App.getInstance().logEvent("gameServer", "startGame", "success", null);
            } catch (Exception e) {
                // Only NoPlayerConnectedException shows a message to the user, but every exception
                // is logged below.
                if (e instanceof NoPlayerConnectedException) {
                    String message = context.getString(R.string.NO_PLAYER_JOIN_TO_SERVER_EXCEPTION);
                    Spannable spannable = new SpannableString(message);
                    // Colours the whole message, from index 0 to its length, in hard_color.
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.hard_color)),
                            0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.showSnackbar(spannable);
                }
                App.getInstance().logException(e);
            }
        }
    }
}
