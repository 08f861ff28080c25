/*
 * Shows the final scores of a game, credits the current player's rewards and then leads back to
 * the main page. onCreateView first works out the current player id: from the game client online,
 * or 1 offline, where it also clears the activity's current letter, word map and round words. It
 * then binds the scores from the "finalResultMessage" argument to a one-column GameResultAdapter
 * list. On a fresh creation it also opens a GameStatDialog for that player and adds their coin
 * rewards to PlayerProfile. The exit button closes the network session or, offline, releases the
 * profile's holds, then replaces the fragment with the main page.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerProfile;
import app.game.session.GameClient;
import b.d.b.a.util.EmptyCheck;
import app.net.message2.ScoreListWithFlagMessage;

import com.brivavex.games.common.ui.TrackedFragment;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.PlayerScoreInfoDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.adapter.GameResultAdapter;
import com.brivavex.games.namefamily.ui.component.GameStatDialog;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;

import java.util.ArrayList;
import java.util.List;

public class FinalResultFragment extends TrackedFragment {
    Context context;
    private GameResultAdapter resultAdapter;
    private MainActivity mainActivity;
    /**
     * Stays null when the argument is missing, which skips binding the list.
     */
    List<PlayerScoreInfoDto> playerScores;


    /**
     * The name this screen reports to TrackedFragment.
     */
    @Override
    protected String getScreenName() {
        return "FinalGameResultsFragment";
    }

    /**
     * Finds the score whose player id equals currentPlayerId, shows it in a GameStatDialog and
     * credits it, stopping at the first match. A player who is not in the list gets neither the
     * dialog nor coins. currentPlayerId must be non-null, because equals is called on it.
     */
    private void showPlayerReward(ScoreListWithFlagMessage finalResultMessage, Integer currentPlayerId) {
        List<PlayerScoreInfoDto> scores = finalResultMessage.getScores();
        for (PlayerScoreInfoDto score : scores) {
            if (currentPlayerId.equals(score.getPlayerId())) {
                GameStatDialog alert = new GameStatDialog(context, mainActivity, score.getTotalScore(), score.getRank(), score.getRewardScoreSoftCurrency(), score.getRewardSoftCurrency(), MainActivity.cheatCost);
                alert.show();
                applyRewards(score);
                break;
            }
        }
    }

    /**
     * Settles both holds, then adds each reward that is above zero. For example, rewards of 50 and
     * 0 add only the 50, and negative values add nothing.
     */
    private void applyRewards(PlayerScoreInfoDto score) {
        PlayerProfile playerProfile = PlayerProfile.getInstance();
        playerProfile.settleHardHold(true);
        playerProfile.settleSoftHold(true);
        if (score.getRewardSoftCurrency() > 0)
            playerProfile.addCoins(score.getRewardSoftCurrency(), true);
        if (score.getRewardScoreSoftCurrency() > 0)
            playerProfile.addCoins(score.getRewardScoreSoftCurrency(), true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        if (EmptyCheck.isNotNull(mainActivity.currentDialog)) {
            //If the dialog is open, then close it.
            mainActivity.currentDialog.dismiss();
        }
        mainActivity.setProfileEnabled(false);
        View rootView = inflater.inflate(R.layout.game_results, container, false);
        context = rootView.getContext();
        NameFamilyButton gameResultNextRoundButton = rootView.findViewById(R.id.game_result_next_round_button);
        // This screen ends the game, so the layout's next-round button is hidden.
        gameResultNextRoundButton.setVisibility(View.GONE);

        TextView exitButton = rootView.findViewById(R.id.final_result_exit_btn);
        Integer currentPlayerId = null;
        // Online, the id stays null if the client or its player is missing, and that skips both
        // the list and the reward.
        if (!MainActivity.offlineMode) {
            GameClient gameClient = mainActivity.getGameClient();
            if (EmptyCheck.isNotNull(gameClient) && EmptyCheck.isNotNull(gameClient.getPlayer())) {
                currentPlayerId = gameClient.getPlayer().getPlayerId();
            }
        } else {
            // Offline, the local player is id 1, and the round state the activity keeps is
            // cleared.
            currentPlayerId = 1;
            mainActivity.currentLetter = "";
            mainActivity.setWordMap(null);
            mainActivity.roundWords = new ArrayList<>();
        }
        TextView gameResultPageTitle = rootView.findViewById(R.id.game_result_page_title);
        RecyclerView recyclerView = rootView.findViewById(R.id.game_results_items_recycler_view);
        ScoreListWithFlagMessage finalResultMessage = (ScoreListWithFlagMessage) getArguments().getSerializable("finalResultMessage");
        if (EmptyCheck.isNotNull(finalResultMessage)) {
            playerScores = finalResultMessage.getScores();
        }
        gameResultPageTitle.setText(R.string.fina_game_result_page_title);
        if (EmptyCheck.isNotNull(currentPlayerId) && EmptyCheck.isNotNull(playerScores)) {
            resultAdapter = new GameResultAdapter(mainActivity, context, playerScores, currentPlayerId, true);
            // A one-column grid lays the scores out as a single vertical list.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(resultAdapter);
        }

        exitButton.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(new BackToMainClickListener());

        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);

        // Runs after the list is bound, so the dialog opens over the populated screen. A view
        // recreated from saved state shows and credits no reward again.
        if (savedInstanceState == null && EmptyCheck.isNotNull(currentPlayerId) && EmptyCheck.isNotNull(finalResultMessage))
            showPlayerReward(finalResultMessage, currentPlayerId);


        return rootView;
    }


    private class BackToMainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dismisses any dialog the adapter opened before the screen is left.
            if (EmptyCheck.isNotNull(resultAdapter))
                resultAdapter.dismissDialog();

            if (!MainActivity.offlineMode) {
                GameClient client = mainActivity.getGameClient();
                if (EmptyCheck.isNotNull(client)) {
                    // When the client reports itself as local, the activity's server is closed
                    // before the client's close is scheduled.
                    if (client.isLocalClient()) {
                        mainActivity.getGameServer().close();
                    }
                    client.scheduleClose();
                }
                // Both references are cleared even when no client was found.
                mainActivity.setGameServer(null);
                mainActivity.setGameClient(null);
            } else {
                // Offline, the profile's holds are released and the activity's coin counts are
                // refreshed.
                PlayerProfile.getInstance().releaseHardHold();
                PlayerProfile.getInstance().releaseSoftHold();
                mainActivity.refreshCoinCounts();
            }

            List<String> states = new ArrayList<>();
            Fragment mainPageFragment = mainActivity.getOrCreateFragment("MainPageFragment", states);
            FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, mainPageFragment, "mainPageFragment");
            transaction.commitAllowingStateLoss();
        }
    }
}
